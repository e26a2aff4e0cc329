package com.britenia.app.sifamcr.model_post;

import com.google.gson.annotations.SerializedName;

public class CredixPinRequest extends BasePost{
    @SerializedName("cuotas")
    private String mCuotas;
    /**
     * The amount stays text, so its formatting is up to the caller.
     */
    @SerializedName("importe")
    private String mImporte;
    @SerializedName("moneda")
    private String mMoneda;
    @SerializedName("pin")
    private String mPin;
    @SerializedName("referencia")
    private String mReferencia;
    /**
     * The transaction type is a free string; this class enforces no set of allowed values.
     */
    @SerializedName("tipo_trans")
    private String mTipoTrans;

    public String getCuotas() {
        return mCuotas;
    }

    public void setCuotas(String cuotas) {
        mCuotas = cuotas;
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

    public String getPin() {
        return mPin;
    }

    public void setPin(String pin) {
        mPin = pin;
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
