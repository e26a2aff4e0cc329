/*
 * Sends a worker state string with the inherited token; under Gson's default naming the JSON key
 * is the field name estado_trabajador.
 */
package com.britenia.app.sifamcr.model_post;

public class EstadoTrabajador extends BasePost {
    /**
     * Estado trabajador
     */
    String estado_trabajador;

    public String getEstado_trabajador() {
        return estado_trabajador;
    }

    public void setEstado_trabajador(String estado_trabajador) {
        this.estado_trabajador = estado_trabajador;
    }
}
