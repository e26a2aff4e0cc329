/*
 * Read-only maintenance status: one string flag with a getter and no setter.
 */
package com.britenia.app.sifamcr.model_response;

public class Mantenimiento {

    /**
     * "1" indica mantenimiento, "0" ninguno.
     */
    private String estado;

    public String getEstado() {
        return estado;
    }
}
