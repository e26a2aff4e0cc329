/*
 * Request body holding a list of Ubicaciones entries; the list starts empty, and the getter
 * returns the live list, so callers can add to it in place.
 */
package com.britenia.app.sifamcr.model_post;

import java.util.ArrayList;
import java.util.List;

public class ReportarUbicacion extends BasePost{

    List<Ubicaciones> Ubicaciones = new ArrayList<>();

    public List<com.britenia.app.sifamcr.model_post.Ubicaciones> getUbicaciones() {
        return Ubicaciones;
    }

    public void setUbicaciones(List<com.britenia.app.sifamcr.model_post.Ubicaciones> ubicaciones) {
        Ubicaciones = ubicaciones;
    }
}
