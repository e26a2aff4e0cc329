/*
 * Holds the voucher fields that Gson fills from a JSON object, one String for each key named in a
 * @SerializedName annotation, with a plain getter and setter for each. Nothing is parsed or
 * checked. A key missing from the JSON leaves its field null, and numbers or dates stay as the
 * text the server sent. CredixVoucherResponse nests one instance of this class under its
 * "CredixVoucher" key.
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

public class CredixVoucher {

    /**
     * The annotation string is the JSON key, not the Java field name. The m-prefixed names can be
     * renamed freely, but the annotation text must match the server's key exactly or the field
     * stays null.
     */
    @SerializedName("autorizacion_etiqueta")
    private String mAutorizacionEtiqueta;
    @SerializedName("autorizacion_valor")
    private String mAutorizacionValor;
    @SerializedName("cuota_etiqueta")
    private String mCuotaEtiqueta;
    @SerializedName("cuota_valor")
    private String mCuotaValor;
    @SerializedName("fecha_etiqueta")
    private String mFechaEtiqueta;
    @SerializedName("fecha_valor")
    private String mFechaValor;
    @SerializedName("nombre_cliente")
    private String mNombreCliente;
    @SerializedName("nombre_sucursal")
    private String mNombreSucursal;
    @SerializedName("tarjeta")
    private String mTarjeta;
    @SerializedName("tipo_transaccion")
    private String mTipoTransaccion;
    @SerializedName("titulo1")
    private String mTitulo1;
    @SerializedName("titulo2")
    private String mTitulo2;
    /**
     * Both label and amount are kept as text. Any arithmetic on the total means the caller parses
     * it first and handles a null or non-numeric value there.
     */
    @SerializedName("total_etiqueta")
    private String mTotalEtiqueta;
    @SerializedName("total_monto")
    private String mTotalMonto;

    public String getAutorizacionEtiqueta() {
        return mAutorizacionEtiqueta;
    }

    public void setAutorizacionEtiqueta(String autorizacionEtiqueta) {
        mAutorizacionEtiqueta = autorizacionEtiqueta;
    }

    public String getAutorizacionValor() {
        return mAutorizacionValor;
    }

    public void setAutorizacionValor(String autorizacionValor) {
        mAutorizacionValor = autorizacionValor;
    }

    public String getCuotaEtiqueta() {
        return mCuotaEtiqueta;
    }

    public void setCuotaEtiqueta(String cuotaEtiqueta) {
        mCuotaEtiqueta = cuotaEtiqueta;
    }

    public String getCuotaValor() {
        return mCuotaValor;
    }

    public void setCuotaValor(String cuotaValor) {
        mCuotaValor = cuotaValor;
    }

    public String getFechaEtiqueta() {
        return mFechaEtiqueta;
    }

    public void setFechaEtiqueta(String fechaEtiqueta) {
        mFechaEtiqueta = fechaEtiqueta;
    }

    public String getFechaValor() {
        return mFechaValor;
    }

    public void setFechaValor(String fechaValor) {
        mFechaValor = fechaValor;
    }

    public String getNombreCliente() {
        return mNombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        mNombreCliente = nombreCliente;
    }

    public String getNombreSucursal() {
        return mNombreSucursal;
    }

    public void setNombreSucursal(String nombreSucursal) {
        mNombreSucursal = nombreSucursal;
    }

    public String getTarjeta() {
        return mTarjeta;
    }

    public void setTarjeta(String tarjeta) {
        mTarjeta = tarjeta;
    }

    public String getTipoTransaccion() {
        return mTipoTransaccion;
    }

    public void setTipoTransaccion(String tipoTransaccion) {
        mTipoTransaccion = tipoTransaccion;
    }

    public String getTitulo1() {
        return mTitulo1;
    }

    public void setTitulo1(String titulo1) {
        mTitulo1 = titulo1;
    }

    public String getTitulo2() {
        return mTitulo2;
    }

    public void setTitulo2(String titulo2) {
        mTitulo2 = titulo2;
    }

    public String getTotalEtiqueta() {
        return mTotalEtiqueta;
    }

    public void setTotalEtiqueta(String totalEtiqueta) {
        mTotalEtiqueta = totalEtiqueta;
    }

    public String getTotalMonto() {
        return mTotalMonto;
    }

    public void setTotalMonto(String totalMonto) {
        mTotalMonto = totalMonto;
    }

}
