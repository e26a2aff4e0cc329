/*
 * Read-only record of one pending invoice: fifteen string fields with getters only, so values can
 * only arrive by reflection. Any absent key leaves its getter returning null.
 */
package com.britenia.app.sifamcr.model_response;

/**
 * Factura pendiente de la ruta. Los nombres de campo son las claves JSON.
 */
public class FacturasPendientes {

    private String id_factura;
    private String id_cliente;
    private String id_trabajador;
    /**
     * Dates are plain strings. Utils.convertStringToDate parses them only if they start with the
     * yyyy-MM-dd HH:mm:ss pattern, and throws ParseException otherwise.
     */
    private String fecha_factura;
    /**
     * Amounts stay as text, so a caller that needs arithmetic must parse them. Utils.isNumeric can
     * test the text first.
     */
    private String monto_factura;
    private String monto_pendiente;
    private String fecha_cancelada;
    private String fecha_modificacion;
    private String estado;
    private String forma_pago;
    private String observaciones;
    /**
     * Coordinates and accuracy are text too. Utils.meterDistanceBetweenPoints takes longitude
     * before latitude, so keep that order when passing these.
     */
    private String longitud_factura;
    private String latitud_factura;
    private String exactitud_factura;
    private String fecha_vencimiento;

    public String getId_factura() {
        return id_factura;
    }

    public String getId_cliente() {
        return id_cliente;
    }

    public String getId_trabajador() {
        return id_trabajador;
    }

    public String getFecha_factura() {
        return fecha_factura;
    }

    public String getMonto_factura() {
        return monto_factura;
    }

    public String getMonto_pendiente() {
        return monto_pendiente;
    }

    public String getFecha_cancelada() {
        return fecha_cancelada;
    }

    public String getFecha_modificacion() {
        return fecha_modificacion;
    }

    public String getEstado() {
        return estado;
    }

    public String getForma_pago() {
        return forma_pago;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public String getLongitud_factura() {
        return longitud_factura;
    }

    public String getLatitud_factura() {
        return latitud_factura;
    }

    public String getExactitud_factura() {
        return exactitud_factura;
    }

    public String getFecha_vencimiento() {
        return fecha_vencimiento;
    }
}
