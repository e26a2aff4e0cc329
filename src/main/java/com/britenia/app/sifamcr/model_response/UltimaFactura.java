/*
 * Read-only summary of one invoice, holding its id, amount, date and state. All four are strings
 * with getters only, so values can only be set by reflection.
 */
package com.britenia.app.sifamcr.model_response;

public class UltimaFactura {

    private String id_factura;
    private String monto_factura;
    private String fecha_factura;
    private String estado;

    public String getId_factura() {
        return id_factura;
    }

    public String getMonto_factura() {
        return monto_factura;
    }

    public String getFecha_factura() {
        return fecha_factura;
    }

    public String getEstado() {
        return estado;
    }
}
