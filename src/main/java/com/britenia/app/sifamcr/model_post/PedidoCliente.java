/*
 * Builds an order payload from order header fields as strings, the inherited token, and a list of
 * order lines. The list begins as an empty ArrayList and its getter returns that same list, so
 * lines can be added in place; the setter swaps in another list instead. No field has
 * @SerializedName, so under Gson's default naming each field name is its JSON key.
 */
package com.britenia.app.sifamcr.model_post;

import java.util.ArrayList;
import java.util.List;

public class PedidoCliente extends BasePost {
    String consecutivo;
    /**
     * The order state is a free string; no allowed values are enforced here.
     */
    String estado_pedido;
    String exactitud_pedido;
    String fecha_pedido;
    String forma_pago;
    String id_cliente;
    String id_pedido;
    String latitud_pedido;
    String longitud_pedido;
    /**
     * The order amount is not computed from the lines; it is sent exactly as set, so it matches
     * the lines only if the caller keeps it in step.
     */
    String monto_pedido;
    String observaciones;
    /**
     * The field is capitalized to match its element type, and that capitalized name is the JSON
     * key, so renaming it changes the payload.
     */
    List<ProductosPedido> ProductosPedido = new ArrayList<>();

    public String getConsecutivo() {
        return consecutivo;
    }

    public void setConsecutivo(String consecutivo) {
        this.consecutivo = consecutivo;
    }

    public String getEstado_pedido() {
        return estado_pedido;
    }

    public void setEstado_pedido(String estado_pedido) {
        this.estado_pedido = estado_pedido;
    }

    public String getExactitud_pedido() {
        return exactitud_pedido;
    }

    public void setExactitud_pedido(String exactitud_pedido) {
        this.exactitud_pedido = exactitud_pedido;
    }

    public String getFecha_pedido() {
        return fecha_pedido;
    }

    public void setFecha_pedido(String fecha_pedido) {
        this.fecha_pedido = fecha_pedido;
    }

    public String getForma_pago() {
        return forma_pago;
    }

    public void setForma_pago(String forma_pago) {
        this.forma_pago = forma_pago;
    }

    public String getId_cliente() {
        return id_cliente;
    }

    public void setId_cliente(String id_cliente) {
        this.id_cliente = id_cliente;
    }

    public String getId_pedido() {
        return id_pedido;
    }

    public void setId_pedido(String id_pedido) {
        this.id_pedido = id_pedido;
    }

    public String getLatitud_pedido() {
        return latitud_pedido;
    }

    public void setLatitud_pedido(String latitud_pedido) {
        this.latitud_pedido = latitud_pedido;
    }

    public String getLongitud_pedido() {
        return longitud_pedido;
    }

    public void setLongitud_pedido(String longitud_pedido) {
        this.longitud_pedido = longitud_pedido;
    }

    public String getMonto_pedido() {
        return monto_pedido;
    }

    public void setMonto_pedido(String monto_pedido) {
        this.monto_pedido = monto_pedido;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public List<ProductosPedido> getProductosPedido() {
        return ProductosPedido;
    }

    public void setProductosPedido(List<ProductosPedido> productosPedido) {
        ProductosPedido = productosPedido;
    }
}
