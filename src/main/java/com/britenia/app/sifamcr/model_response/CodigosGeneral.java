/*
 * One code record from a server response, read-only through getters: the code with its product,
 * code and worker ids, plus its estado, marca, modelo and tipoCodigo. Every value stays a string,
 * ids included, so callers compare them as text, e.g. "12".equals(getIDProducto()).
 */
package com.britenia.app.sifamcr.model_response;

/**
 * Sin anotaciones: los nombres de campo, con sus mayusculas, son las claves JSON.
 */
public class CodigosGeneral {

    private String IDProducto;
    private String IDCodigo;
    private String codigo;
    private String estado;
    private String IDTrabajador;
    private String marca;
    private String modelo;
    private String tipoCodigo;

    public String getIDProducto() {
        return IDProducto;
    }

    public String getIDCodigo() {
        return IDCodigo;
    }

    public String getCodigo() {
        return codigo;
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

    public String getTipoCodigo() {
        return tipoCodigo;
    }
}
