/*
 * Read-only district entry with its own id, a canton id and a name, all strings with no setters.
 */
package com.britenia.app.sifamcr.model_response;

public class Distrito {

    private String idDistrito;
    private String idCanton;
    private String nombreDistrito;

    public String getIdDistrito() {
        return idDistrito;
    }

    public String getIdCanton() {
        return idCanton;
    }

    public String getNombreDistrito() {
        return nombreDistrito;
    }
}
