/*
 * Response part holding one estado string, exposed through a getter only.
 */
package com.britenia.app.sifamcr.model_response;

public class AppVersion {

    private String estado;

    public String getEstado() {
        return estado;
    }
}
