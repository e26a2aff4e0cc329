/*
 * Client record received from the service: thirty-six private String fields, each bound by Gson to
 * the JSON key in its @SerializedName. Each field has a getter and a setter that do nothing but
 * read or replace it. Gson works on the annotated fields, so renaming an accessor leaves the JSON
 * untouched, while changing an annotation key breaks the binding for that field. Nothing is parsed
 * or validated, so every numeric, date or coordinate value reaches callers as raw text or null.
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable lets a whole instance go through Java serialization; every field is a String, which
 * is itself serializable, so nothing else is needed for that.
 */
public class Cliente implements Serializable {

    /**
     * Keys mix camelCase with snake_case (numero_dia, semana_visita, tiposemana_visita,
     * visita_mensual). Each must match the service's spelling exactly, because Gson leaves a field
     * null when its key is absent.
     */
    @SerializedName("barrioCliente")
    private String mBarrioCliente;
    @SerializedName("cantonCliente")
    private String mCantonCliente;
    @SerializedName("cedCliente")
    private String mCedCliente;
    @SerializedName("codRecarga")
    private String mCodRecarga;
    @SerializedName("codTercero")
    private String mCodTercero;
    @SerializedName("contactoCliente")
    private String mContactoCliente;
    @SerializedName("cumpleCliente")
    private String mCumpleCliente;
    /**
     * Day counts such as diasCredito and diasGraciaCliente are text; adding them to a date needs
     * an integer parse that the caller must guard against null or non-numeric input.
     */
    @SerializedName("diasCredito")
    private String mDiasCredito;
    @SerializedName("diasGraciaCliente")
    private String mDiasGraciaCliente;
    @SerializedName("direccionCliente")
    private String mDireccionCliente;
    @SerializedName("distritoCliente")
    private String mDistritoCliente;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("fechaIngresoCliente")
    private String mFechaIngresoCliente;
    @SerializedName("frecuenciaCliente")
    private String mFrecuenciaCliente;
    /**
     * Example: parsing {"idCliente":"15"} fills only this field, so getIdCliente() returns "15"
     * and every other getter returns null.
     */
    @SerializedName("idCliente")
    private String mIdCliente;
    /**
     * idClienteRdt comes from its own key, separate from idCliente; nothing in this class ties one
     * value to the other.
     */
    @SerializedName("idClienteRdt")
    private String mIdClienteRdt;
    @SerializedName("idDia")
    private String mIdDia;
    @SerializedName("idListaPrecio")
    private String mIdListaPrecio;
    @SerializedName("idRuta")
    private String mIdRuta;
    @SerializedName("idTipoPunto")
    private String mIdTipoPunto;
    /**
     * Latitude and longitude stay as text, so a value like "9.93" keeps its exact digits.
     * Converting to double is the caller's job, and Double.parseDouble throws on null.
     */
    @SerializedName("latitudCliente")
    private String mLatitudCliente;
    /**
     * The credit limit is text too; comparing two limits as strings places "900" after "1000", so
     * parse before comparing.
     */
    @SerializedName("limiteCreditoCliente")
    private String mLimiteCreditoCliente;
    @SerializedName("longitudCliente")
    private String mLongitudCliente;
    @SerializedName("nombreCliente")
    private String mNombreCliente;
    @SerializedName("nombreDia")
    private String mNombreDia;
    /**
     * numNumFacturasCliente is a count held as text; comparing it with another count needs an
     * integer parse first, and a missing key leaves it null.
     */
    @SerializedName("numFacturasCliente")
    private String mNumFacturasCliente;
    /**
     * numero_dia and numero_semana use snake_case keys while the Java fields use camelCase;
     * changing the key, not the field, is what changes the JSON.
     */
    @SerializedName("numero_dia")
    private String mNumeroDia;
    @SerializedName("numero_semana")
    private String mNumeroSemana;
    @SerializedName("provinciaCliente")
    private String mProvinciaCliente;
    /**
     * secuencia is text, so sorting clients by it as strings puts "10" before "2"; parse it first
     * for numeric order.
     */
    @SerializedName("secuencia")
    private String mSecuencia;
    @SerializedName("semana_visita")
    private String mSemanaVisita;
    @SerializedName("telefonoCliente")
    private String mTelefonoCliente;
    @SerializedName("tipoCliente")
    private String mTipoCliente;
    @SerializedName("tiposemana_visita")
    private String mTiposemanaVisita;
    @SerializedName("verificadoCliente")
    private String mVerificadoCliente;
    @SerializedName("visita_mensual")
    private String mVisitaMensual;


    /**
     * Accessors drop the m prefix of their fields; since Gson reads the fields directly, these
     * method names can change without affecting the JSON.
     */
    public String getCantonCliente() {
        return mCantonCliente;
    }

    public void setCantonCliente(String cantonCliente) {
        this.mCantonCliente = cantonCliente;
    }

    public String getCedCliente() {
        return mCedCliente;
    }

    public void setCedCliente(String cedCliente) {
        this.mCedCliente = cedCliente;
    }

    public String getCodRecarga() {
        return mCodRecarga;
    }

    public void setCodRecarga(String codRecarga) {
        this.mCodRecarga = codRecarga;
    }

    public String getCodTercero() {
        return mCodTercero;
    }

    public void setCodTercero(String codTercero) {
        this.mCodTercero = codTercero;
    }

    public String getContactoCliente() {
        return mContactoCliente;
    }

    public void setContactoCliente(String contactoCliente) {
        this.mContactoCliente = contactoCliente;
    }

    public String getDiasCredito() {
        return mDiasCredito;
    }

    public void setDiasCredito(String diasCredito) {
        this.mDiasCredito = diasCredito;
    }

    public String getDiasGraciaCliente() {
        return mDiasGraciaCliente;
    }

    public void setDiasGraciaCliente(String diasGraciaCliente) {
        this.mDiasGraciaCliente = diasGraciaCliente;
    }

    public String getDireccionCliente() {
        return mDireccionCliente;
    }

    public void setDireccionCliente(String direccionCliente) {
        this.mDireccionCliente = direccionCliente;
    }

    public String getDistritoCliente() {
        return mDistritoCliente;
    }

    public void setDistritoCliente(String distritoCliente) {
        this.mDistritoCliente = distritoCliente;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getFechaIngresoCliente() {
        return mFechaIngresoCliente;
    }

    public void setFechaIngresoCliente(String fechaIngresoCliente) {
        this.mFechaIngresoCliente = fechaIngresoCliente;
    }

    public String getFrecuenciaCliente() {
        return mFrecuenciaCliente;
    }

    public void setFrecuenciaCliente(String frecuenciaCliente) {
        this.mFrecuenciaCliente = frecuenciaCliente;
    }

    public String getIdCliente() {
        return mIdCliente;
    }

    public void setIdCliente(String idCliente) {
        this.mIdCliente = idCliente;
    }

    public String getIdClienteRdt() {
        return mIdClienteRdt;
    }

    public void setIdClienteRdt(String idClienteRdt) {
        this.mIdClienteRdt = idClienteRdt;
    }

    public String getIdDia() {
        return mIdDia;
    }

    public void setIdDia(String idDia) {
        this.mIdDia = idDia;
    }

    public String getIdRuta() {
        return mIdRuta;
    }

    public void setIdRuta(String idRuta) {
        this.mIdRuta = idRuta;
    }

    /**
     * Returns the raw text Gson stored, or null if the response had no latitudCliente key.
     */
    public String getLatitudCliente() {
        return mLatitudCliente;
    }

    public void setLatitudCliente(String latitudCliente) {
        this.mLatitudCliente = latitudCliente;
    }

    public String getLimiteCreditoCliente() {
        return mLimiteCreditoCliente;
    }

    public void setLimiteCreditoCliente(String limiteCreditoCliente) {
        this.mLimiteCreditoCliente = limiteCreditoCliente;
    }

    public String getLongitudCliente() {
        return mLongitudCliente;
    }

    public void setLongitudCliente(String longitudCliente) {
        this.mLongitudCliente = longitudCliente;
    }

    public String getNombreCliente() {
        return mNombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.mNombreCliente = nombreCliente;
    }

    public String getNombreDia() {
        return mNombreDia;
    }

    public void setNombreDia(String nombreDia) {
        this.mNombreDia = nombreDia;
    }

    public String getNumFacturasCliente() {
        return mNumFacturasCliente;
    }

    public void setNumFacturasCliente(String numFacturasCliente) {
        this.mNumFacturasCliente = numFacturasCliente;
    }

    public String getNumeroDia() {
        return mNumeroDia;
    }

    public void setNumeroDia(String numeroDia) {
        this.mNumeroDia = numeroDia;
    }

    public String getNumeroSemana() {
        return mNumeroSemana;
    }

    public void setNumeroSemana(String numeroSemana) {
        this.mNumeroSemana = numeroSemana;
    }

    public String getProvinciaCliente() {
        return mProvinciaCliente;
    }

    public void setProvinciaCliente(String provinciaCliente) {
        this.mProvinciaCliente = provinciaCliente;
    }

    public String getSecuencia() {
        return mSecuencia;
    }

    public void setSecuencia(String secuencia) {
        this.mSecuencia = secuencia;
    }

    public String getSemanaVisita() {
        return mSemanaVisita;
    }

    public void setSemanaVisita(String semanaVisita) {
        this.mSemanaVisita = semanaVisita;
    }

    public String getTelefonoCliente() {
        return mTelefonoCliente;
    }

    public void setTelefonoCliente(String telefonoCliente) {
        this.mTelefonoCliente = telefonoCliente;
    }

    public String getTipoCliente() {
        return mTipoCliente;
    }

    public void setTipoCliente(String tipoCliente) {
        this.mTipoCliente = tipoCliente;
    }

    public String getTiposemanaVisita() {
        return mTiposemanaVisita;
    }

    public void setTiposemanaVisita(String tiposemanaVisita) {
        this.mTiposemanaVisita = tiposemanaVisita;
    }

    public String getVerificadoCliente() {
        return mVerificadoCliente;
    }

    public void setVerificadoCliente(String verificadoCliente) {
        this.mVerificadoCliente = verificadoCliente;
    }

    public String getVisitaMensual() {
        return mVisitaMensual;
    }

    public void setVisitaMensual(String visitaMensual) {
        this.mVisitaMensual = visitaMensual;
    }

    public String getIdTipoPunto() {
        return mIdTipoPunto;
    }

    public void setIdTipoPunto(String idTipoPunto) {
        this.mIdTipoPunto = idTipoPunto;
    }

    public String getBarrioCliente() {
        return mBarrioCliente;
    }

    public void setBarrioCliente(String barrioCliente) {
        this.mBarrioCliente = barrioCliente;
    }

    public String getCumpleCliente() {
        return mCumpleCliente;
    }

    public void setCumpleCliente(String cumpleCliente) {
        this.mCumpleCliente = cumpleCliente;
    }

    public String getIdListaPrecio() {
        return mIdListaPrecio;
    }

    public void setIdListaPrecio(String idListaPrecio) {
        this.mIdListaPrecio = idListaPrecio;
    }
}
