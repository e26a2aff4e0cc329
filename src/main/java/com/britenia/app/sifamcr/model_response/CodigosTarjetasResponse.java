/*
 * Response adding a list of CodigosTarjeta to BaseResponse under the field name CodigosTarjetas;
 * the list starts empty and is returned live.
 */
package com.britenia.app.sifamcr.model_response;

import java.util.ArrayList;
import java.util.List;

public class CodigosTarjetasResponse extends BaseResponse{

    private List<CodigosTarjeta> CodigosTarjetas = new ArrayList<>();

    public List<CodigosTarjeta> getCodigosTarjetas() {
        return CodigosTarjetas;
    }

    public void setCodigosTarjetas(List<CodigosTarjeta> codigosTarjetas) {
        CodigosTarjetas = codigosTarjetas;
    }
}
