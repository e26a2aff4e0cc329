/*
 * Holds one worker record as exchanged in JSON through Gson: each field is bound by
 * @SerializedName to a key spelled the same way, and every value is typed String, so anything the
 * payload carries is kept as text and any conversion is left to callers. Gson fills instances
 * through the no-argument constructor and direct field access, while other code can build them
 * with the full constructor or the plain accessors.
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

public class Usuario {
    /**
     * The JSON key matches the field name exactly, so the field can be renamed without changing
     * the wire format only while this annotation stays.
     */
    @SerializedName("ID_trabajador")
    private String ID_trabajador;
    @SerializedName("nombre_trabajador")
    private String nombre_trabajador;
    @SerializedName("apellido_trabajador")
    private String apellido_trabajador;
    @SerializedName("usuario_trabajador")
    private String usuario_trabajador;
    @SerializedName("password_trabajador")
    private String password_trabajador;
    @SerializedName("email")
    private String email;
    @SerializedName("pin")
    private String pin;
    @SerializedName("ID_sede")
    private String ID_sede;
    @SerializedName("estado")
    private String estado;
    @SerializedName("cant_max_efect")
    private String cant_max_efect;
    @SerializedName("creditos")
    private String creditos;
    @SerializedName("transferencias")
    private String transferencias;
    @SerializedName("credix")
    private String credix;
    @SerializedName("web")
    private String web;
    @SerializedName("app")
    private String app;

    /**
     * Gson uses this no-argument constructor before it sets fields by reflection, so any key
     * missing from the JSON leaves its field null.
     */
    public Usuario() {
    }

    /**
     * Takes all fifteen values by position: app comes before web in the parameter list even though
     * the fields declare web first, so callers must pass them in this order. Values are stored as
     * given, with no check for null or empty strings.
     */
    public Usuario(String idTrabajador, String nombre_trabajador, String apellido_trabajador, String usuario_trabajador, String password_trabajador, String email, String pin, String idSede, String estado, String cant_max_efect, String creditos, String transferencias, String credix, String app, String web) {
        // The parameter name differs from the field, so no this qualifier is needed; the same
        // holds for ID_sede below.
        ID_trabajador = idTrabajador;
        this.nombre_trabajador = nombre_trabajador;
        this.apellido_trabajador = apellido_trabajador;
        this.usuario_trabajador = usuario_trabajador;
        this.password_trabajador = password_trabajador;
        this.email = email;
        this.pin = pin;
        ID_sede = idSede;
        this.estado = estado;
        this.cant_max_efect = cant_max_efect;
        this.creditos = creditos;
        this.transferencias = transferencias;
        this.credix = credix;
        this.web = web;
        this.app = app;
    }

    /**
     * Accessors only read and write fields; Gson does not call them, so their names have no effect
     * on the JSON keys.
     */
    public String getID_trabajador() {
        return ID_trabajador;
    }

    public void setID_trabajador(String idTrabajador) {
        ID_trabajador = idTrabajador;
    }

    public String getnombre_trabajador() {
        return nombre_trabajador;
    }

    public void setnombre_trabajador(String nombre_trabajador) {
        this.nombre_trabajador = nombre_trabajador;
    }

    public String getapellido_trabajador() {
        return apellido_trabajador;
    }

    public void setapellido_trabajador(String apellido_trabajador) {
        this.apellido_trabajador = apellido_trabajador;
    }

    public String getusuario_trabajador() {
        return usuario_trabajador;
    }

    public void setusuario_trabajador(String usuario_trabajador) {
        this.usuario_trabajador = usuario_trabajador;
    }

    public String getpassword_trabajador() {
        return password_trabajador;
    }

    public void setpassword_trabajador(String password_trabajador) {
        this.password_trabajador = password_trabajador;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * This pair exposes ID_sede as getId_sede/setId_sede, so its casing matches neither the field
     * nor the JSON key.
     */
    public String getId_sede() {
        return ID_sede;
    }

    public void setId_sede(String idSede) {
        ID_sede = idSede;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getcant_max_efect() {
        return cant_max_efect;
    }

    public void setcant_max_efect(String cant_max_efect) {
        this.cant_max_efect = cant_max_efect;
    }

    public String getCreditos() {
        return creditos;
    }

    public void setCreditos(String creditos) {
        this.creditos = creditos;
    }

    public String getTransferencias() {
        return transferencias;
    }

    public void setTransferencias(String transferencias) {
        this.transferencias = transferencias;
    }

    public String getCredix() {
        return credix;
    }

    public void setCredix(String credix) {
        this.credix = credix;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }
}
