/*
 * Adds to BaseResponse a lock status and a lock reason. With no annotations, the JSON keys are the
 * snake_case field names, even though the accessors use camelCase.
 */
package com.britenia.app.sifamcr.model_response;

public class EstadoBloqueoResponse extends BaseResponse {
    
    private String estado_bloqueo;

    private String motivo_bloqueo;

    public String getEstadoBloqueo() {
        return estado_bloqueo;
    }

    public void setEstadoBloqueo(String estado_bloqueo) {
        this.estado_bloqueo = estado_bloqueo;
    }

    public String getMotivoBloqueo() {
        return motivo_bloqueo;
    }

    public void setMotivoBloqueo(String motivo_bloqueo) {
        this.motivo_bloqueo = motivo_bloqueo;
    }

}
