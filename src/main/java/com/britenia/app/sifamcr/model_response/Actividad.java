/*
 * Response model for one activity: six package-private String fields with plain accessors and no
 * annotations, so any mapper that fills it goes by the field names as written.
 */
package com.britenia.app.sifamcr.model_response;

public class Actividad {

    String idActividad;
    /**
     * idActividadPadre is stored as text beside idActividad; nothing here links the two or checks
     * that the parent exists.
     */
    String idActividadPadre;
    String nombreActividad;
    String observacion;
    String venta;
    /**
     * posicion is a String, so sorting by it compares text and puts "10" before "9" unless the
     * caller parses it first.
     */
    String posicion;

    public String getIdActividad() {
        return idActividad;
    }

    public void setIdActividad(String idActividad) {
        this.idActividad = idActividad;
    }

    public String getIdActividadPadre() {
        return idActividadPadre;
    }

    public void setIdActividadPadre(String idActividadPadre) {
        this.idActividadPadre = idActividadPadre;
    }

    public String getNombreActividad() {
        return nombreActividad;
    }

    public void setNombreActividad(String nombreActividad) {
        this.nombreActividad = nombreActividad;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public String getVenta() {
        return venta;
    }

    public void setVenta(String venta) {
        this.venta = venta;
    }

    public String getPosicion() {
        return posicion;
    }

    public void setPosicion(String posicion) {
        this.posicion = posicion;
    }
}
