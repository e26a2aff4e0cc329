/*
 * Response adding four invoice-related strings to BaseResponse, each with a plain getter and
 * setter.
 */
package com.britenia.app.sifamcr.model_response;

public class AgregarReciboResponse extends BaseResponse {


    String ID_factura;
    String monto_factura;
    /**
     * monto_pendiente is stored apart from monto_factura and nothing here recomputes it; both keep
     * the text they were given and need parsing before any subtraction.
     */
    String monto_pendiente;
    String estado_factura;

    public String getID_factura() {
        return ID_factura;
    }

    public void setID_factura(String ID_factura) {
        this.ID_factura = ID_factura;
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

    public String getEstado_factura() {
        return estado_factura;
    }

    public void setEstado_factura(String estado_factura) {
        this.estado_factura = estado_factura;
    }
}
