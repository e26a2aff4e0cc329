/*
 * Request body for Api.productosTrabajadorCall: an option code string that selects the operation,
 * sent with the caller's longitude and latitude on top of the BasePost fields.
 */
package com.britenia.app.sifamcr.model_post;

public class ProductosTrabajador extends BasePost {

    /**
     * Operacion pedida: "0" consultar, "1" aceptar, "2" rechazar, "3" reiniciar, "4" y "5" extras.
     */
    private String option;
    private String longitude;
    private String latitude;

    public void setOption(String option) {
        this.option = option;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
