/*
 * Holds one day id; it does not extend BasePost, so it carries no token.
 */
package com.britenia.app.sifamcr.model_post;

public class DiaCliente {

    private String IDDia;

    public String getIDDia() {
        return IDDia;
    }

    public void setIDDia(String IDDia) {
        this.IDDia = IDDia;
    }
}
