/*
 * Request body that adds one client identifier string to what BasePost supplies; it stays null
 * until setId_cliente is called.
 */
package com.britenia.app.sifamcr.model_post;

public class RefrescarCliente extends BasePost{

    String id_cliente;

    public String getId_cliente() {
        return id_cliente;
    }

    public void setId_cliente(String id_cliente) {
        this.id_cliente = id_cliente;
    }
}
