/*
 * Request body for Api.cerrarDiaTrabajador, adding latitude and longitude strings to the BasePost
 * fields.
 */
package com.britenia.app.sifamcr.model_post;

public class CerrarDiaTrabajador extends BasePost {

    private String latitude;
    private String longitude;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
