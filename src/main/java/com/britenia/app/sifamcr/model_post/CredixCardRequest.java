/*
 * Describes a card charge request as strings, with the token added through BasePost. Each private
 * field is mapped by @SerializedName to a fixed JSON key, so Java field and accessor names can
 * change without altering the payload. The annotation values, however, must match what the
 * receiver expects.
 */
package com.britenia.app.sifamcr.model_post;

import com.google.gson.annotations.SerializedName;

public class CredixCardRequest extends BasePost{
    /**
     * The installment count is text, so the caller must supply it already formatted.
     */
    @SerializedName("cuotas")
    private String mCuotas;
    @SerializedName("cvv")
    private String mCvv;
    @SerializedName("fecha_venc")
    private String mFechaVenc;
    /**
     * Amount and currency are separate strings; nothing here checks that the amount suits the
     * currency or has a given number of decimals.
     */
    @SerializedName("importe")
    private String mImporte;
    @SerializedName("moneda")
    private String mMoneda;
    @SerializedName("numtar")
    private String mNumtar;
    @SerializedName("referencia")
    private String mReferencia;
    @SerializedName("tipo_trans")
    private String mTipoTrans;

    public String getCuotas() {
        return mCuotas;
    }

    public void setCuotas(String cuotas) {
        mCuotas = cuotas;
    }

    public String getCvv() {
        return mCvv;
    }

    public void setCvv(String cvv) {
        mCvv = cvv;
    }

    public String getFechaVenc() {
        return mFechaVenc;
    }

    public void setFechaVenc(String fechaVenc) {
        mFechaVenc = fechaVenc;
    }

    public String getImporte() {
        return mImporte;
    }

    public void setImporte(String importe) {
        mImporte = importe;
    }

    public String getMoneda() {
        return mMoneda;
    }

    public void setMoneda(String moneda) {
        mMoneda = moneda;
    }

    public String getNumtar() {
        return mNumtar;
    }

    public void setNumtar(String numtar) {
        mNumtar = numtar;
    }

    public String getReferencia() {
        return mReferencia;
    }

    public void setReferencia(String referencia) {
        mReferencia = referencia;
    }

    public String getTipoTrans() {
        return mTipoTrans;
    }

    public void setTipoTrans(String tipoTrans) {
        mTipoTrans = tipoTrans;
    }
}
