/*
 * Adds to BaseResponse the list of supervisor routes under the key "RutasSupervisor".
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListadoRutasResponse extends BaseResponse {

    /**
     * Unlike the lists in GlobalConfigResponse, this one has no initializer, so an absent key
     * leaves the getter returning null.
     */
    @SerializedName("RutasSupervisor")
    private List<RutasSupervisor> mRutasSupervisor;

    public List<RutasSupervisor> getRutasSupervisor() {
        return mRutasSupervisor;
    }

    public void setRutasSupervisor(List<RutasSupervisor> rutasSupervisor) {
        mRutasSupervisor = rutasSupervisor;
    }

}
