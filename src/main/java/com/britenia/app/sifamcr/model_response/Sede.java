/*
 * Holds one Sede record from JSON, binding twelve keys through Gson's @SerializedName to
 * m-prefixed String fields, each with a getter and setter. Accessors only store and return values.
 * No value is parsed, trimmed or checked, and any key absent from the payload leaves its field
 * null.
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

public class Sede {

    /**
     * Canton, district and province are independent strings, and nothing checks that they fit
     * together.
     */
    @SerializedName("cantonSede")
    private String mCantonSede;
    @SerializedName("cedJuridica")
    private String mCedJuridica;
    /**
     * The code and the indicativo value are separate fields with no link enforced between them.
     */
    @SerializedName("codigoSede")
    private String mCodigoSede;
    @SerializedName("direccionSede")
    private String mDireccionSede;
    @SerializedName("distritoSede")
    private String mDistritoSede;
    @SerializedName("estadoHacienda")
    private String mEstadoHacienda;
    /**
     * Only this key begins with an uppercase I. Gson matches keys case-sensitively, so a payload
     * sending idSucursalHacienda would leave this field null.
     */
    @SerializedName("IdSucursalHacienda")
    private String mIdSucursalHacienda;
    @SerializedName("indicativoSede")
    private String mIndicativoSede;
    @SerializedName("nombreSede")
    private String mNombreSede;
    @SerializedName("provinciaSede")
    private String mProvinciaSede;
    @SerializedName("resolucionTributacion")
    private String mResolucionTributacion;
    /**
     * Kept as text, so separators or a leading plus sign in the payload survive unchanged.
     */
    @SerializedName("telefonoSede")
    private String mTelefonoSede;


    public String getCantonSede() {
        return mCantonSede;
    }

    public void setCantonSede(String cantonSede) {
        mCantonSede = cantonSede;
    }

    /**
     * Getters return exactly what was stored, null included.
     */
    public String getCedJuridica() {
        return mCedJuridica;
    }

    public void setCedJuridica(String cedJuridica) {
        mCedJuridica = cedJuridica;
    }

    public String getCodigoSede() {
        return mCodigoSede;
    }

    public void setCodigoSede(String codigoSede) {
        mCodigoSede = codigoSede;
    }

    public String getDireccionSede() {
        return mDireccionSede;
    }

    public void setDireccionSede(String direccionSede) {
        mDireccionSede = direccionSede;
    }

    public String getDistritoSede() {
        return mDistritoSede;
    }

    public void setDistritoSede(String distritoSede) {
        mDistritoSede = distritoSede;
    }

    public String getEstadoHacienda() {
        return mEstadoHacienda;
    }

    /**
     * Setters replace the value outright, so passing null clears a field that deserialization had
     * filled.
     */
    public void setEstadoHacienda(String estadoHacienda) {
        mEstadoHacienda = estadoHacienda;
    }

    public String getIdSucursalHacienda() {
        return mIdSucursalHacienda;
    }

    public void setIdSucursalHacienda(String idSucursalHacienda) {
        mIdSucursalHacienda = idSucursalHacienda;
    }

    public String getIndicativoSede() {
        return mIndicativoSede;
    }

    public void setIndicativoSede(String indicativoSede) {
        mIndicativoSede = indicativoSede;
    }

    public String getNombreSede() {
        return mNombreSede;
    }

    public void setNombreSede(String nombreSede) {
        mNombreSede = nombreSede;
    }

    public String getProvinciaSede() {
        return mProvinciaSede;
    }

    public void setProvinciaSede(String provinciaSede) {
        mProvinciaSede = provinciaSede;
    }

    public String getResolucionTributacion() {
        return mResolucionTributacion;
    }

    public void setResolucionTributacion(String resolucionTributacion) {
        mResolucionTributacion = resolucionTributacion;
    }

    public String getTelefonoSede() {
        return mTelefonoSede;
    }

    public void setTelefonoSede(String telefonoSede) {
        mTelefonoSede = telefonoSede;
    }

}
