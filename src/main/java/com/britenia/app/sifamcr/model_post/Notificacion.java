/*
 * One email entry for a notification request. @SerializedName maps each m-prefixed field to a
 * fixed JSON key, so the Java fields can be renamed without changing the names sent. tipoEmail can
 * be set but has no getter.
 */
package com.britenia.app.sifamcr.model_post;

import com.google.gson.annotations.SerializedName;

/**
 * Correo a notificar, anidado en NotificacionesEmail, por eso sin token.
 */
public class Notificacion {
    @SerializedName("email")
    private String mEmail;
    @SerializedName("id")
    private String mId;
    @SerializedName("idCliente")
    private String mIdCliente;
    @SerializedName("idFactura")
    private String mIdFactura;
    @SerializedName("tipoEmail")
    private String mTipoEmail;

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getIdCliente() {
        return mIdCliente;
    }

    public void setIdCliente(String idCliente) {
        mIdCliente = idCliente;
    }

    public String getIdFactura() {
        return mIdFactura;
    }

    public void setIdFactura(String idFactura) {
        mIdFactura = idFactura;
    }

    public void setTipoEmail(String tipoEmail) {
        mTipoEmail = tipoEmail;
    }
}
