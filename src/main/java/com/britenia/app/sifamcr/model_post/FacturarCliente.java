/*
 * Builds an invoice payload from header fields as strings, the inherited token, and two lists of
 * line items that the caller fills before sending. Both lists start as empty ArrayLists, and their
 * getters return the live list, so callers can add to them directly instead of building a list and
 * calling the setter. No field carries @SerializedName, so field names double as JSON keys under
 * Gson's default naming.
 */
package com.britenia.app.sifamcr.model_post;

import java.util.ArrayList;
import java.util.List;

public class FacturarCliente extends BasePost {
    /**
     * clave_numerica and consecutivo_hacienda are plain strings; this class neither generates them
     * nor checks their length or format.
     */
    private String clave_numerica;
    private String consecutivo;
    private String consecutivo_hacienda;
    private String estado_factura;
    private String exactitud_factura;
    /**
     * Dates are strings with no format enforced here, so the caller must use whatever format the
     * receiver parses. fecha_cancelada and fecha_modificacion can stay null, and by Gson's default
     * they are then left out.
     */
    private String fecha_cancelada;
    private String fecha_factura;
    private String fecha_modificacion;
    private String fecha_vencimiento;
    private String forma_pago;
    private String id_cliente;
    private String id_factura;
    private String latitud_factura;
    private String longitud_factura;
    /**
     * monto_factura and monto_pendiente are independent strings. Nothing here keeps the pending
     * amount at or below the total, or recomputes it when lines change.
     */
    private String monto_factura;
    private String monto_pendiente;
    private String observaciones;
    /**
     * The field is capitalized like its element type, and that exact name is the JSON key, so a
     * Java-style rename would change the payload. Because it starts as an empty list, an invoice
     * with no lines serializes as an empty array rather than being dropped.
     */
    List<ProductosFactura> ProductosFactura = new ArrayList<>();
    List<CodigosProductoFactura> CodigosProductoFactura = new ArrayList<>();

    public String getConsecutivo() {
        return consecutivo;
    }

    public void setConsecutivo(String consecutivo) {
        this.consecutivo = consecutivo;
    }

    public String getId_factura() {
        return id_factura;
    }

    public void setId_factura(String id_factura) {
        this.id_factura = id_factura;
    }

    public String getId_cliente() {
        return id_cliente;
    }

    public void setId_cliente(String id_cliente) {
        this.id_cliente = id_cliente;
    }

    public String getFecha_factura() {
        return fecha_factura;
    }

    public void setFecha_factura(String fecha_factura) {
        this.fecha_factura = fecha_factura;
    }

    public String getMonto_factura() {
        return monto_factura;
    }

    public void setMonto_factura(String monto_factura) {
        this.monto_factura = monto_factura;
    }

    public String getMonto_pendiente() {
        return monto_pendiente;
    }

    public void setMonto_pendiente(String monto_pendiente) {
        this.monto_pendiente = monto_pendiente;
    }

    public String getFecha_cancelada() {
        return fecha_cancelada;
    }

    public void setFecha_cancelada(String fecha_cancelada) {
        this.fecha_cancelada = fecha_cancelada;
    }

    public String getFecha_modificacion() {
        return fecha_modificacion;
    }

    public void setFecha_modificacion(String fecha_modificacion) {
        this.fecha_modificacion = fecha_modificacion;
    }

    public String getEstado_factura() {
        return estado_factura;
    }

    public void setEstado_factura(String estado_factura) {
        this.estado_factura = estado_factura;
    }

    public String getForma_pago() {
        return forma_pago;
    }

    public void setForma_pago(String forma_pago) {
        this.forma_pago = forma_pago;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getLongitud_factura() {
        return longitud_factura;
    }

    public void setLongitud_factura(String longitud_factura) {
        this.longitud_factura = longitud_factura;
    }

    public String getLatitud_factura() {
        return latitud_factura;
    }

    public void setLatitud_factura(String latitud_factura) {
        this.latitud_factura = latitud_factura;
    }

    public String getExactitud_factura() {
        return exactitud_factura;
    }

    public void setExactitud_factura(String exactitud_factura) {
        this.exactitud_factura = exactitud_factura;
    }

    public List<ProductosFactura> getProductosFactura() {
        return ProductosFactura;
    }

    /**
     * Replaces the list reference outright. Passing null leaves the list out of the JSON by
     * default, and later getter calls return null, so code that adds to it would throw.
     */
    public void setProductosFactura(List<ProductosFactura> productosFactura) {
        ProductosFactura = productosFactura;
    }

    public List<CodigosProductoFactura> getCodigosProductoFactura() {
        return CodigosProductoFactura;
    }

    public void setCodigosProductoFactura(List<CodigosProductoFactura> codigosProductoFactura) {
        CodigosProductoFactura = codigosProductoFactura;
    }

    public String getFecha_vencimiento() {
        return fecha_vencimiento;
    }

    public void setFecha_vencimiento(String fecha_vencimiento) {
        this.fecha_vencimiento = fecha_vencimiento;
    }

    public String getClave_numerica() {
        return clave_numerica;
    }

    public void setClave_numerica(String clave_numerica) {
        this.clave_numerica = clave_numerica;
    }

    public String getConsecutivo_hacienda() {
        return consecutivo_hacienda;
    }

    public void setConsecutivo_hacienda(String consecutivo_hacienda) {
        this.consecutivo_hacienda = consecutivo_hacienda;
    }
}
