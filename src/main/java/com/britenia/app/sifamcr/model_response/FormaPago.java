package com.britenia.app.sifamcr.model_response;

/**
 * Forma de pago de la configuracion global. Las mismas tres claves que las demas listas de
 * Configuraciones; nombre es Contado, Credito, Transferencia o Credix.
 */
public class FormaPago {

    private String tipoValor;
    private String nombre;
    private String valor;

    public String getTipoValor() {
        return tipoValor;
    }

    public void setTipoValor(String tipoValor) {
        this.tipoValor = tipoValor;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
