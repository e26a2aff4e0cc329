/*
 * Read-only day entry: a string id and a day name, with no setters.
 */
package com.britenia.app.sifamcr.model_response;

public class Dia {

    private String idDia;
    private String nombreDia;

    public String getIdDia() {
        return idDia;
    }

    public String getNombreDia() {
        return nombreDia;
    }
}
