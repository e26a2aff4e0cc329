/*
 * Extends BaseResponse with a Bloqueo, a Mantenimiento, an AppVersion and a fechaActual string,
 * each null until set. The class only stores and returns them, and any decision based on these
 * values is left to callers. The date stays as text, so comparing it requires parsing first.
 */
package com.britenia.app.sifamcr.model_response;

public class StatusAppResponse extends BaseResponse {

    private Bloqueo bloqueo;

    private Mantenimiento mantenimiento;

    private AppVersion appVersion;

    private String fechaActual;

    public Bloqueo getBloqueo() {
        return bloqueo;
    }

    public void setBloqueo(Bloqueo bloqueo) {
        this.bloqueo = bloqueo;
    }

    public Mantenimiento getMantenimiento() {
        return mantenimiento;
    }

    public void setMantenimiento(Mantenimiento mantenimiento) {
        this.mantenimiento = mantenimiento;
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    public String getFechaActual() {
        return fechaActual;
    }

    public void setFechaActual(String fechaActual) {
        this.fechaActual = fechaActual;
    }
}
