/*
 * Read-only province entry: a string id and a name, with no setters.
 */
package com.britenia.app.sifamcr.model_response;

public class Provincia {

    private String idProvincia;
    private String nombreProvincia;

    public String getIdProvincia() {
        return idProvincia;
    }

    public String getNombreProvincia() {
        return nombreProvincia;
    }
}
