/*
 * Adds to BaseResponse the order id, read from the key id_pedido.
 */
package com.britenia.app.sifamcr.model_response;

public class PedidoClienteResponse extends BaseResponse {

    String id_pedido;

    public String getId_pedido() {
        return id_pedido;
    }

    public void setId_pedido(String id_pedido) {
        this.id_pedido = id_pedido;
    }

}
