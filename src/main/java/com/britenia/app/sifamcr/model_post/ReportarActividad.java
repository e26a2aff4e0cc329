/*
 * Request body for reporting an activity: six private String fields, each bound by Gson to the
 * JSON key in its @SerializedName, added to what BasePost declares. The accessors only read and
 * write these fields, so the JSON depends on the annotation keys and not on the accessor or field
 * names.
 */
package com.britenia.app.sifamcr.model_post;

import com.google.gson.annotations.SerializedName;

public class ReportarActividad extends BasePost {

    @SerializedName("fecha_creacion")
    private String mFechaCreacion;
    @SerializedName("idActividad")
    private String mIdActividad;
    @SerializedName("idCliente")
    private String mIdCliente;
    /**
     * Coordinates are carried as text, so no rounding or range check happens here; the caller
     * fixes their format before setting them.
     */
    @SerializedName("latitud")
    private String mLatitud;
    @SerializedName("longitud")
    private String mLongitud;
    @SerializedName("observacion")
    private String mObservacion;

    public String getFechaCreacion() {
        return mFechaCreacion;
    }

    public void setFechaCreacion(String mFechaCreacion) {
        this.mFechaCreacion = mFechaCreacion;
    }

    public String getIdActividad() {
        return mIdActividad;
    }

    public void setIdActividad(String mIdActividad) {
        this.mIdActividad = mIdActividad;
    }

    public String getLatitud() {
        return mLatitud;
    }

    public void setLatitud(String mLatitud) {
        this.mLatitud = mLatitud;
    }

    public String getLongitud() {
        return mLongitud;
    }

    public void setLongitud(String mLongitud) {
        this.mLongitud = mLongitud;
    }

    public String getObservacion() {
        return mObservacion;
    }

    public void setObservacion(String mObservacion) {
        this.mObservacion = mObservacion;
    }

    public String getIdCliente() {
        return mIdCliente;
    }

    public void setIdCliente(String mIdCliente) {
        this.mIdCliente = mIdCliente;
    }
}
