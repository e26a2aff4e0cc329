/*
 * Holds one line of the invoice built by FacturarCliente, all as strings. It does not extend
 * BasePost, so it carries no token of its own. Field names serve as JSON keys under Gson's default
 * naming.
 */
package com.britenia.app.sifamcr.model_post;

public class ProductosFactura {
    /**
     * Quantity is text, so fractional or zero values pass through unchecked.
     */
    private String cantidad_producto;
    private String descuento_producto;
    /**
     * Each line has its own date string, separate from the invoice date on the parent.
     */
    private String fecha_producto;
    private String id_producto;
    private String iva_producto;
    private String nombre_producto;
    /**
     * precio_total is stored as given, not derived: nothing here combines cantidad_producto,
     * precio_unitario, descuento_producto or iva_producto, so any agreement among them depends on
     * the caller.
     */
    private String precio_total;
    private String precio_unitario;
    /**
     * recarga and tipo_producto are free strings, with no fixed set of values checked here.
     */
    private String recarga;
    private String tipo_producto;

    public String getId_producto() {
        return id_producto;
    }

    public void setId_producto(String id_producto) {
        this.id_producto = id_producto;
    }

    public String getNombre_producto() {
        return nombre_producto;
    }

    public void setNombre_producto(String nombre_producto) {
        this.nombre_producto = nombre_producto;
    }

    public String getCantidad_producto() {
        return cantidad_producto;
    }

    public void setCantidad_producto(String cantidad_producto) {
        this.cantidad_producto = cantidad_producto;
    }

    public String getDescuento_producto() {
        return descuento_producto;
    }

    public void setDescuento_producto(String descuento_producto) {
        this.descuento_producto = descuento_producto;
    }

    public String getIva_producto() {
        return iva_producto;
    }

    public void setIva_producto(String iva_producto) {
        this.iva_producto = iva_producto;
    }

    public String getPrecio_total() {
        return precio_total;
    }

    public void setPrecio_total(String precio_total) {
        this.precio_total = precio_total;
    }

    public String getFecha_producto() {
        return fecha_producto;
    }

    public void setFecha_producto(String fecha_producto) {
        this.fecha_producto = fecha_producto;
    }

    public String getTipo_producto() {
        return tipo_producto;
    }

    public void setTipo_producto(String tipo_producto) {
        this.tipo_producto = tipo_producto;
    }

    public String getRecarga() {
        return recarga;
    }

    public void setRecarga(String recarga) {
        this.recarga = recarga;
    }

    public String getPrecio_unitario() {
        return precio_unitario;
    }

    public void setPrecio_unitario(String precio_unitario) {
        this.precio_unitario = precio_unitario;
    }
}
