/*
 * Read-only point-type entry: a string id and a name, with no setters.
 */
package com.britenia.app.sifamcr.model_response;

public class TipoPunto {

    private String idTipoPunto;
    private String nombre;

    public String getIdTipoPunto() {
        return idTipoPunto;
    }

    public String getNombre() {
        return nombre;
    }
}
