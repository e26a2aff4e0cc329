/*
 * Extends BaseResponse with a list of DetalleCodigo entries bound to the JSON key
 * "DetalleCodigos", which is the field name.
 */
package com.britenia.app.sifamcr.model_response;

import java.util.ArrayList;
import java.util.List;

public class DetalleCodigosResponse extends BaseResponse {

    /**
     * Starts as an empty list, so a response without this key yields an empty list rather than
     * null. The setter can still store null.
     */
    private List<DetalleCodigo> DetalleCodigos = new ArrayList<>();

    public List<DetalleCodigo> getDetalleCodigos() {
        return DetalleCodigos;
    }

    public void setDetalleCodigos(List<DetalleCodigo> _DetalleCodigos) {
        this.DetalleCodigos = _DetalleCodigos;
    }
}
