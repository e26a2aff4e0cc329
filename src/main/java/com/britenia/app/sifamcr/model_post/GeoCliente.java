/*
 * Sends new coordinates for a client: longitude, latitude and client id as strings, with the
 * inherited token, each keyed by its field name.
 */
package com.britenia.app.sifamcr.model_post;

public class GeoCliente extends BasePost {
    /**
     *    Longitud del cliente
     */
    String longitud_cliente;

    /**
     *     Latitud del cliente
     */
    String latitud_cliente;

    /**
     *  ID del cliente
     */
    String id_cliente;

    public String getLongitud_cliente() {
        return longitud_cliente;
    }

    /**
     * Coordinates are text, so their precision and sign convention come from whoever calls the
     * setters.
     */
    public void setLongitud_cliente(String longitud_cliente) {
        this.longitud_cliente = longitud_cliente;
    }

    public String getLatitud_cliente() {
        return latitud_cliente;
    }

    public void setLatitud_cliente(String latitud_cliente) {
        this.latitud_cliente = latitud_cliente;
    }

    public String getId_cliente() {
        return id_cliente;
    }

    public void setId_cliente(String id_cliente) {
        this.id_cliente = id_cliente;
    }
}
