/*
 * Adds to BaseResponse one Mantenimiento object, read from the key "Mantenimiento", which is the
 * field name.
 */
package com.britenia.app.sifamcr.model_response;

public class MantenimientoResponse extends BaseResponse {
    private Mantenimiento Mantenimiento;

    public Mantenimiento getMantenimiento() {
        return Mantenimiento;
    }

    public void setMantenimiento(Mantenimiento mantenimiento) {
        Mantenimiento = mantenimiento;
    }
}
