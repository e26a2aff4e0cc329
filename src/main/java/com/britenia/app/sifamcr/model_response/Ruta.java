/*
 * Holds one route record from JSON: route and site identifiers, the worker's name parts, a
 * supervisor, several consecutivo values and Hacienda-related values. All are bound by Gson's
 * @SerializedName to String fields. Getters and setters only store and return these values. The
 * consecutivo values stay as text, so nothing here increments or parses them.
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

public class Ruta {

    @SerializedName("apellidoTrabajador")
    private String mApellidoTrabajador;
    @SerializedName("consecutivoFactura")
    private String mConsecutivoFactura;
    @SerializedName("consecutivoHacienda")
    private String mConsecutivoHacienda;
    @SerializedName("consecutivoPedido")
    private String mConsecutivoPedido;
    @SerializedName("estadoHacienda")
    private String mEstadoHacienda;
    @SerializedName("idPdvHacienda")
    private String mIdPdvHacienda;
    @SerializedName("idRuta")
    private String mIdRuta;
    @SerializedName("idSede")
    private String mIdSede;
    @SerializedName("nombreRuta")
    private String mNombreRuta;
    @SerializedName("nombreTrabajador")
    private String mNombreTrabajador;
    @SerializedName("supervisor")
    private String mSupervisor;
    /**
     * The field name begins with a lowercase f, unlike its neighbours, but the annotation fixes
     * the JSON key. The payload key "fechaAsignacion" is what matters.
     */
    @SerializedName("fechaAsignacion")
    private String mfechaAsignacion;


    public String getApellidoTrabajador() {
        return mApellidoTrabajador;
    }

    public void setApellidoTrabajador(String apellidoTrabajador) {
        mApellidoTrabajador = apellidoTrabajador;
    }

    /**
     * The invoice and order consecutivo values are independent fields: setting one does not change
     * the other, and neither is incremented here.
     */
    public String getConsecutivoFactura() {
        return mConsecutivoFactura;
    }

    public void setConsecutivoFactura(String consecutivoFactura) {
        mConsecutivoFactura = consecutivoFactura;
    }

    public String getConsecutivoPedido() {
        return mConsecutivoPedido;
    }

    public void setConsecutivoPedido(String consecutivoPedido) {
        mConsecutivoPedido = consecutivoPedido;
    }

    public String getIdRuta() {
        return mIdRuta;
    }

    public void setIdRuta(String idRuta) {
        mIdRuta = idRuta;
    }

    public String getIdSede() {
        return mIdSede;
    }

    public void setIdSede(String idSede) {
        mIdSede = idSede;
    }

    public String getNombreRuta() {
        return mNombreRuta;
    }

    public void setNombreRuta(String nombreRuta) {
        mNombreRuta = nombreRuta;
    }

    public String getNombreTrabajador() {
        return mNombreTrabajador;
    }

    public void setNombreTrabajador(String nombreTrabajador) {
        mNombreTrabajador = nombreTrabajador;
    }

    public String getSupervisor() {
        return mSupervisor;
    }

    public void setSupervisor(String supervisor) {
        mSupervisor = supervisor;
    }

    public String getFechaAsignacion() {return mfechaAsignacion; }

    /**
     * The parameter shares the field's name, so this. is required. Without it the assignment would
     * set the parameter to itself, and the field would stay null.
     */
    public void setFechaAsignacion(String mfechaAsignacion) { this.mfechaAsignacion = mfechaAsignacion; }

    public String getConsecutivoHacienda() { return mConsecutivoHacienda; }

    /**
     * The same shadowing applies to these compact setters, and each one relies on this. to reach
     * the field.
     */
    public void setConsecutivoHacienda(String mConsecutivoHacienda) { this.mConsecutivoHacienda = mConsecutivoHacienda; }

    public String getEstadoHacienda() { return mEstadoHacienda; }

    public void setEstadoHacienda(String mEstadoHacienda) { this.mEstadoHacienda = mEstadoHacienda; }

    public String getIdPdvHacienda() { return mIdPdvHacienda; }

    public void setIdPdvHacienda(String mIdPdvHacienda) { this.mIdPdvHacienda = mIdPdvHacienda; }
}
