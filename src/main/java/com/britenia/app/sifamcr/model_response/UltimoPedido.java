/*
 * Read-only summary of one order, holding its id, amount, date and state. All four are strings
 * with getters only, so any absent key reads as null.
 */
package com.britenia.app.sifamcr.model_response;

public class UltimoPedido {

    private String id_pedido;
    private String monto_pedido;
    private String fecha_pedido;
    private String estado_pedido;

    public String getId_pedido() {
        return id_pedido;
    }

    public String getMonto_pedido() {
        return monto_pedido;
    }

    public String getFecha_pedido() {
        return fecha_pedido;
    }

    public String getEstado_pedido() {
        return estado_pedido;
    }
}
