/*
 * Pairs a route id with its route name, bound from the JSON keys "idRuta" and "nombreRuta" by Gson
 * and exposed through plain getters and setters.
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

public class RutasSupervisor {

    @SerializedName("idRuta")
    private String mIdRuta;
    @SerializedName("nombreRuta")
    private String mNombreRuta;

    public String getIdRuta() {
        return mIdRuta;
    }

    public void setIdRuta(String idRuta) {
        mIdRuta = idRuta;
    }

    public String getNombreRuta() {
        return mNombreRuta;
    }

    public void setNombreRuta(String nombreRuta) {
        mNombreRuta = nombreRuta;
    }

}
