/*
 * Describes an image type with six String fields and no @SerializedName annotations. Any
 * name-based JSON mapping therefore uses the field names as written, such as idTipoImagenPadre.
 */
package com.britenia.app.sifamcr.model_response;

public class TipoImagen {

    private String idTipoImagen;
    /**
     * Only the id text is held: no object is looked up from it, and its value is not checked.
     */
    private String idTipoImagenPadre;
    private String nombreTipoImagen;
    private String descripcionTipoImagen;
    /**
     * Kept as raw text rather than a boolean, so a caller must decide which strings count as true.
     * Null means it was never set.
     */
    private String requerido;
    private String estado;

    public String getIdTipoImagen() {
        return idTipoImagen;
    }

    public void setIdTipoImagen(String idTipoImagen) {
        this.idTipoImagen = idTipoImagen;
    }

    public String getIdTipoImagenPadre() {
        return idTipoImagenPadre;
    }

    public void setIdTipoImagenPadre(String idTipoImagenPadre) {
        this.idTipoImagenPadre = idTipoImagenPadre;
    }

    public String getNombreTipoImagen() {
        return nombreTipoImagen;
    }

    public void setNombreTipoImagen(String nombreTipoImagen) {
        this.nombreTipoImagen = nombreTipoImagen;
    }

    public String getDescripcionTipoImagen() {
        return descripcionTipoImagen;
    }

    public void setDescripcionTipoImagen(String descripcionTipoImagen) {
        this.descripcionTipoImagen = descripcionTipoImagen;
    }

    public String getRequerido() {
        return requerido;
    }

    public void setRequerido(String requerido) {
        this.requerido = requerido;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }
}
