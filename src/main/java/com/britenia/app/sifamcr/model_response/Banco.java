/*
 * Bank entry from a server response: an id and a name, both strings, read through getters only.
 */
package com.britenia.app.sifamcr.model_response;

public class Banco {

    private String idBanco;
    private String nombreBanco;

    public String getIdBanco() {
        return idBanco;
    }

    public String getNombreBanco() {
        return nombreBanco;
    }
}
