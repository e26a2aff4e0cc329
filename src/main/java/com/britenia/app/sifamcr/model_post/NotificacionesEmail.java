/*
 * Wraps a list of Notificacion entries under the key Notificacion, plus the inherited token.
 */
package com.britenia.app.sifamcr.model_post;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Clase de parseo de las notificaciones de email
 */
public class NotificacionesEmail extends BasePost{
    /**
     * The list starts null, not empty, so a caller that never sets it sends no list.
     */
    @SerializedName("Notificacion")
    private List<Notificacion> mNotificaciones;

    public List<Notificacion> getNotificaciones() {
        return mNotificaciones;
    }

    public void setNotificaciones(List<Notificacion> notificacions) {
        mNotificaciones = notificacions;
    }
}
