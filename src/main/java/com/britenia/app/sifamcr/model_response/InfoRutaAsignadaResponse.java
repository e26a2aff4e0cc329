/*
 * Adds to BaseResponse one Ruta object read from the key "Ruta"; an absent key leaves it null.
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

public class InfoRutaAsignadaResponse extends BaseResponse {

    @SerializedName("Ruta")
    private Ruta mRuta;

    public Ruta getRuta() {
        return mRuta;
    }

    public void setRuta(Ruta ruta) {
        mRuta = ruta;
    }

}
