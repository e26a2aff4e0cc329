/*
 * Describes one photo record, with every value a string mapped by @SerializedName to its JSON key.
 * It does not extend BasePost, so it carries no token.
 */
package com.britenia.app.sifamcr.model_post;

import com.google.gson.annotations.SerializedName;

public class Foto {
    /**
     * The file content is held as a string; nothing here encodes it, decodes it or limits its
     * size, so a large image makes this object and its JSON correspondingly large.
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
     * Creation and modification dates are strings in whatever format the caller sets.
     */
    @SerializedName("fechaCreacion")
    private String mFechaCreacion;
    @SerializedName("fechaModificacion")
    private String mFechaModificacion;
    /**
     * These three keys start with upper-case Id while the other keys start lower-case; the
     * annotation values must keep this exact spelling because Gson matches keys case-sensitively.
     */
    @SerializedName("IdCliente")
    private String mIdCliente;
    @SerializedName("IdRegistroFoto")
    private String mIdRegistroFoto;
    @SerializedName("IdTipoImagen")
    private String mIdTipoImagen;
    @SerializedName("nombre")
    private String mNombre;
    /**
     * Size and extension are free strings and are not checked against the archivo content.
     */
    @SerializedName("tamano")
    private String mTamano;

    public String getArchivo() {
        return mArchivo;
    }

    public void setArchivo(String archivo) {
        this.mArchivo = archivo;
    }

    public String getDetalle() {
        return mDetalle;
    }

    public void setDetalle(String detalle) {
        this.mDetalle = detalle;
    }

    public String getEstado() {
        return mEstado;
    }

    public void setEstado(String estado) {
        this.mEstado = estado;
    }

    public String getExtension() {
        return mExtension;
    }

    public void setExtension(String extension) {
        this.mExtension = extension;
    }

    public String getFechaCreacion() {
        return mFechaCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.mFechaCreacion = fechaCreacion;
    }

    public String getFechaModificacion() {
        return mFechaModificacion;
    }

    public void setFechaModificacion(String fechaModificacion) {
        this.mFechaModificacion = fechaModificacion;
    }

    public String getIdCliente() {
        return mIdCliente;
    }

    public void setIdCliente(String idCliente) {
        this.mIdCliente = idCliente;
    }

    public String getIdRegistroFoto() {
        return mIdRegistroFoto;
    }

    public void setIdRegistroFoto(String idRegistroFoto) {
        this.mIdRegistroFoto = idRegistroFoto;
    }

    public String getIdTipoImagen() {
        return mIdTipoImagen;
    }

    public void setIdTipoImagen(String idTipoImagen) {
        this.mIdTipoImagen = idTipoImagen;
    }

    public String getNombre() {
        return mNombre;
    }

    public void setNombre(String nombre) {
        this.mNombre = nombre;
    }

    public String getTamano() {
        return mTamano;
    }

    public void setTamano(String tamano) {
        this.mTamano = tamano;
    }
}
