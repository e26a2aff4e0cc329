/*
 * Carries a receipt record as strings, plus the user token inherited from BasePost. No field has
 * @SerializedName, so each is sent under its exact field name, including the upper-case prefix of
 * ID_cliente and ID_factura; a rename in Java silently changes the JSON key. The accessors store
 * and return values as given, with no validation.
 */
package com.britenia.app.sifamcr.model_post;

public class AgregarRecibo extends BasePost {
    /**
     * The key keeps this capitalization, so a Java-style rename to idCliente would change the
     * payload under default naming.
     */
    String ID_cliente;

    String ID_factura;

    String exactitud_recibo;

    String fecha_producto;

    String fecha_recibo;

    String forma_pago;

    String latitud_recibo;

    String longitud_recibo;

    /**
     * The received amount stays as text; nothing here parses it, checks that it is positive or
     * fixes its decimal places.
     */
    String monto_recibido;

    /**
     * Free-text notes; a null value is left out of the JSON, since Gson skips nulls by default.
     */
    String observaciones_recibo;

    public String getID_factura() {
        return ID_factura;
    }

    public void setID_factura(String ID_factura) {
        this.ID_factura = ID_factura;
    }

    public String getID_cliente() {
        return ID_cliente;
    }

    public void setID_cliente(String ID_cliente) {
        this.ID_cliente = ID_cliente;
    }

    public String getMonto_recibido() {
        return monto_recibido;
    }

    public void setMonto_recibido(String monto_recibido) {
        this.monto_recibido = monto_recibido;
    }

    public String getForma_pago() {
        return forma_pago;
    }

    public void setForma_pago(String forma_pago) {
        this.forma_pago = forma_pago;
    }

    public String getObservaciones_recibo() {
        return observaciones_recibo;
    }

    public void setObservaciones_recibo(String observaciones_recibo) {
        this.observaciones_recibo = observaciones_recibo;
    }

    public String getFecha_recibo() {
        return fecha_recibo;
    }

    public void setFecha_recibo(String fecha_recibo) {
        this.fecha_recibo = fecha_recibo;
    }

    public String getFecha_producto() {
        return fecha_producto;
    }

    public void setFecha_producto(String fecha_producto) {
        this.fecha_producto = fecha_producto;
    }

    public String getLongitud_recibo() {
        return longitud_recibo;
    }

    public void setLongitud_recibo(String longitud_recibo) {
        this.longitud_recibo = longitud_recibo;
    }

    public String getLatitud_recibo() {
        return latitud_recibo;
    }

    public void setLatitud_recibo(String latitud_recibo) {
        this.latitud_recibo = latitud_recibo;
    }

    public String getExactitud_recibo() {
        return exactitud_recibo;
    }

    public void setExactitud_recibo(String exactitud_recibo) {
        this.exactitud_recibo = exactitud_recibo;
    }
}
