/*
 * Describes one photo record bound from JSON through Gson, each @SerializedName key mapping onto
 * an m-prefixed String field with its own getter and setter. Nothing is converted or checked: the
 * size, dates, status and identifiers all stay as the text received. A key missing from the
 * payload leaves its field null.
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

public class RegistroFoto {

    /**
     * The archivo value is held as an unprocessed String; nothing in this class decodes, loads or
     * validates it.
     */
    @SerializedName("archivo")
    private String mArchivo;
    @SerializedName("detalle")
    private String mDetalle;
    @SerializedName("estado")
    private String mEstado;
    @SerializedName("extension")
    private String mExtension;
    /**
     * Creation and modification dates are plain strings with no format imposed, so ordering them
     * requires the caller to parse them first.
     */
    @SerializedName("fechaCreacion")
    private String mFechaCreacion;
    @SerializedName("fechaModificacion")
    private String mFechaModificacion;
    @SerializedName("idCliente")
    private String mIdCliente;
    @SerializedName("idRegistroFoto")
    private String mIdRegistroFoto;
    /**
     * The image-type id and its name are separate fields with no link enforced between them, and
     * setting one never updates the other.
     */
    @SerializedName("idTipoImagen")
    private String mIdTipoImagen;
    @SerializedName("nombre")
    private String mNombre;
    @SerializedName("nombreTipoImagen")
    private String mNombreTipoImagen;
    /**
     * The size is text, so a JSON number like 2048 is read as "2048". Compare it numerically only
     * after parsing.
     */
    @SerializedName("tamano")
    private String mTamano;

    public String getArchivo() {
        return mArchivo;
    }

    public void setArchivo(String archivo) {
        mArchivo = archivo;
    }

    public String getDetalle() {
        return mDetalle;
    }

    public void setDetalle(String detalle) {
        mDetalle = detalle;
    }

    public String getEstado() {
        return mEstado;
    }

    public void setEstado(String estado) {
        mEstado = estado;
    }

    public String getExtension() {
        return mExtension;
    }

    public void setExtension(String extension) {
        mExtension = extension;
    }

    public String getFechaCreacion() {
        return mFechaCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        mFechaCreacion = fechaCreacion;
    }

    public String getFechaModificacion() {
        return mFechaModificacion;
    }

    public void setFechaModificacion(String fechaModificacion) {
        mFechaModificacion = fechaModificacion;
    }

    public String getIdCliente() {
        return mIdCliente;
    }

    public void setIdCliente(String idCliente) {
        mIdCliente = idCliente;
    }

    public String getIdRegistroFoto() {
        return mIdRegistroFoto;
    }

    public void setIdRegistroFoto(String idRegistroFoto) {
        mIdRegistroFoto = idRegistroFoto;
    }

    public String getIdTipoImagen() {
        return mIdTipoImagen;
    }

    public void setIdTipoImagen(String idTipoImagen) {
        mIdTipoImagen = idTipoImagen;
    }

    public String getNombre() {
        return mNombre;
    }

    public void setNombre(String nombre) {
        mNombre = nombre;
    }

    public String getNombreTipoImagen() {
        return mNombreTipoImagen;
    }

    public void setNombreTipoImagen(String nombreTipoImagen) {
        mNombreTipoImagen = nombreTipoImagen;
    }

    public String getTamano() {
        return mTamano;
    }

    public void setTamano(String tamano) {
        mTamano = tamano;
    }

}
