package com.britenia.app.sifamcr.model_response;

/**
 * Entrada de configuracion; va a la misma tabla configuraciones que FormaPago.
 */
public class General {

    private String tipoValor;
    private String nombre;
    private String valor;

    public String getTipoValor() {
        return tipoValor;
    }

    public String getNombre() {
        return nombre;
    }

    public String getValor() {
        return valor;
    }
}
