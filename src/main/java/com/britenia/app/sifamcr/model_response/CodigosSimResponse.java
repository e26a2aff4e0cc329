/*
 * Response that adds a list of CodigosSim to BaseResponse; it starts empty, and setCodigosSim
 * replaces the reference rather than copying it.
 */
package com.britenia.app.sifamcr.model_response;

import java.util.ArrayList;
import java.util.List;

public class CodigosSimResponse extends BaseResponse{


    private List<CodigosSim> CodigosSim = new ArrayList<>();

    public List<CodigosSim> getCodigosSim() {
        return CodigosSim;
    }

    public void setCodigosSim(List<CodigosSim> codigosSim) {
        CodigosSim = codigosSim;
    }
}
