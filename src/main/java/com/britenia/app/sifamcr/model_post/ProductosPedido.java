/*
 * Plain holder for one product line of an order: eight package-private String fields, each with a
 * getter and setter that only read or replace it. Nothing is parsed, checked or derived. Fields
 * such as cantidad_producto and precio_total therefore stay as text, and every field is null until
 * it is set.
 */
package com.britenia.app.sifamcr.model_post;

public class ProductosPedido {

    /**
     * Fields are package-private, so any class in model_post can write them directly and skip the
     * setters.
     */
    String fecha_producto;
    String cantidad_producto;
    String id_producto;
    String nombre_producto;
    /**
     * precio_total is stored on its own and is not recomputed from cantidad_producto here, so the
     * two can disagree if they are set independently.
     */
    String precio_total;
    String descuento_producto;
    String iva_producto;
    String tipo_producto;

    /**
     * Returns the stored text as is; a caller doing arithmetic must parse it and handle null or
     * non-numeric input itself.
     */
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


    public String getFecha_producto() {
        return fecha_producto;
    }

    public void setFecha_producto(String fecha_producto) {
        this.fecha_producto = fecha_producto;
    }

    public String getId_producto() {
        return id_producto;
    }

    public void setId_producto(String id_producto) {
        this.id_producto = id_producto;
    }

    public String getIva_producto() {
        return iva_producto;
    }

    public void setIva_producto(String iva_producto) {
        this.iva_producto = iva_producto;
    }

    public String getNombre_producto() {
        return nombre_producto;
    }

    public void setNombre_producto(String nombre_producto) {
        this.nombre_producto = nombre_producto;
    }

    public String getPrecio_total() {
        return precio_total;
    }

    public void setPrecio_total(String precio_total) {
        this.precio_total = precio_total;
    }

    public String getTipo_producto() {
        return tipo_producto;
    }

    public void setTipo_producto(String tipo_producto) {
        this.tipo_producto = tipo_producto;
    }
}
