/*
 * Requests a client's history by sending only id_cliente and the inherited token.
 */
package com.britenia.app.sifamcr.model_post;

public class HistoricoCliente extends BasePost {

    String id_cliente;

    public String getId_cliente() {
        return id_cliente;
    }

    public void setId_cliente(String id_cliente) {
        this.id_cliente = id_cliente;
    }
}
