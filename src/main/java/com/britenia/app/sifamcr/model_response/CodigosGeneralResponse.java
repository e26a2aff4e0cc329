/*
 * Response adding a list of CodigosGeneral to BaseResponse; the list starts empty, and the getter
 * hands back the live list, not a copy.
 */
package com.britenia.app.sifamcr.model_response;

import java.util.ArrayList;
import java.util.List;

public class CodigosGeneralResponse extends BaseResponse{

    private List<CodigosGeneral> CodigosGeneral = new ArrayList<>();

    public List<CodigosGeneral> getCodigosGeneral() {
        return CodigosGeneral;
    }

    public void setCodigosGeneral(List<CodigosGeneral> codigosGeneral) {
        CodigosGeneral = codigosGeneral;
    }
}
