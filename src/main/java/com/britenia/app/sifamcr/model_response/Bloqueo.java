/*
 * Holds two private strings whose accessors use camelCase names while the fields use underscores;
 * a field-based mapper follows estado_bloqueo and motivo_bloqueo, not the getter names.
 */
package com.britenia.app.sifamcr.model_response;

public class Bloqueo {

    private String estado_bloqueo;
    private String motivo_bloqueo;

    public String getEstadoBloqueo() {
        return estado_bloqueo;
    }

    public void setEstadoBloqueo(String estado) {
        this.estado_bloqueo = estado;
    }

    public String getMotivoBloqueo() {
        return motivo_bloqueo;
    }

    public void setMotivoBloqueo(String motivo) {
        this.motivo_bloqueo = motivo;
    }
}
