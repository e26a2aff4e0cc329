/*
 * Read-only pair of a detail text and its quantity, both kept as strings.
 */
package com.britenia.app.sifamcr.model_response;

public class DetalleCodigo {

    private String detalle;
    private String cantidad;

    public String getDetalle() {
        return detalle;
    }

    public String getCantidad() {
        return cantidad;
    }
}
