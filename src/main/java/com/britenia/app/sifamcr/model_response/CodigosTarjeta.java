/*
 * Read-only record for one card code: eight string fields with getters and no setters or
 * constructor, so values can only be set by reflection. Any field whose key is absent reads as
 * null.
 */
package com.britenia.app.sifamcr.model_response;

/**
 * Sin anotaciones: los nombres de campo, con sus mayusculas, son las claves JSON.
 */
public class CodigosTarjeta {

    private String IDProducto;
    private String IDCodigosTarjetas;
    private String numeroTarjeta;
    private String estado;
    /**
     * All ids are strings, so callers compare them as text or parse them themselves.
     */
    private String IDTrabajador;
    private String marca;
    private String modelo;
    private String tipoProducto;

    public String getIDProducto() {
        return IDProducto;
    }

    public String getIDCodigosTarjetas() {
        return IDCodigosTarjetas;
    }

    public String getNumeroTarjeta() {
        return numeroTarjeta;
    }

    public String getEstado() {
        return estado;
    }

    public String getIDTrabajador() {
        return IDTrabajador;
    }

    public String getMarca() {
        return marca;
    }

    public String getModelo() {
        return modelo;
    }

    public String getTipoProducto() {
        return tipoProducto;
    }
}
