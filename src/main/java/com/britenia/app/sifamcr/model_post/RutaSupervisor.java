/*
 * Request body shared by rutaTrabajadorSupervisorCall and infoRutaAsignadaCall. It carries a
 * route's id and name plus latitude and longitude strings on top of the BasePost fields.
 */
package com.britenia.app.sifamcr.model_post;

public class RutaSupervisor extends BasePost {

    private String idRuta;
    private String nombreRuta;
    private String latitude;
    private String longitude;

    public void setIdRuta(String idRuta) {
        this.idRuta = idRuta;
    }

    public void setNombreRuta(String nombreRuta) {
        this.nombreRuta = nombreRuta;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
