/*
 * Carries one deposit record as eleven String fields with getters and setters. No field has
 * @SerializedName, so Gson binds each JSON key to the field with the same name. That is why the
 * fields keep their snake_case names, and renaming one silently breaks its binding.
 */
package com.britenia.app.sifamcr.model_response;

public class Deposito {

    /**
     * The fields have package access, so other classes in model_response can read or write them
     * directly, bypassing the setters.
     */
    String id_deposito;
    String banco_deposito;
    /**
     * The amount is text, not a number, so totals or comparisons need parsing by the caller, and
     * an empty or null value reaches that parse unchanged.
     */
    String monto_deposito;
    String numero_deposito;
    String estado_deposito;
    String fecha_deposito;
    String aprobado_usuario;
    String diatrabajo_deposito;
    /**
     * Longitude, latitude and accuracy are also plain Strings. Any code that plots or compares
     * positions must convert them, and a null arrives when the key is absent.
     */
    String longitud_deposito;
    String latitud_deposito;
    String exactitud_deposito;

    public String getId_deposito() {
        return id_deposito;
    }

    public void setId_deposito(String id_deposito) {
        this.id_deposito = id_deposito;
    }

    public String getBanco_deposito() {
        return banco_deposito;
    }

    public void setBanco_deposito(String banco_deposito) {
        this.banco_deposito = banco_deposito;
    }

    public String getMonto_deposito() {
        return monto_deposito;
    }

    public void setMonto_deposito(String monto_deposito) {
        this.monto_deposito = monto_deposito;
    }

    public String getNumero_deposito() {
        return numero_deposito;
    }

    public void setNumero_deposito(String numero_deposito) {
        this.numero_deposito = numero_deposito;
    }

    public String getEstado_deposito() {
        return estado_deposito;
    }

    public void setEstado_deposito(String estado_deposito) {
        this.estado_deposito = estado_deposito;
    }

    public String getFecha_deposito() {
        return fecha_deposito;
    }

    public void setFecha_deposito(String fecha_deposito) {
        this.fecha_deposito = fecha_deposito;
    }

    public String getAprobado_usuario() {
        return aprobado_usuario;
    }

    public void setAprobado_usuario(String aprobado_usuario) {
        this.aprobado_usuario = aprobado_usuario;
    }

    public String getDiatrabajo_deposito() {
        return diatrabajo_deposito;
    }

    public void setDiatrabajo_deposito(String diatrabajo_deposito) {
        this.diatrabajo_deposito = diatrabajo_deposito;
    }

    public String getLongitud_deposito() {
        return longitud_deposito;
    }

    public void setLongitud_deposito(String longitud_deposito) {
        this.longitud_deposito = longitud_deposito;
    }

    public String getLatitud_deposito() {
        return latitud_deposito;
    }

    public void setLatitud_deposito(String latitud_deposito) {
        this.latitud_deposito = latitud_deposito;
    }

    public String getExactitud_deposito() {
        return exactitud_deposito;
    }

    public void setExactitud_deposito(String exactitud_deposito) {
        this.exactitud_deposito = exactitud_deposito;
    }

}
