/*
 * Holds a deposit record as plain strings and, by extending BasePost, carries the user token with
 * it. No field has @SerializedName, so under Gson's default naming each field's own name becomes
 * its JSON key, and renaming a field changes what is sent. The getters and setters only read and
 * store values; they do no parsing or checks.
 */
package com.britenia.app.sifamcr.model_post;

public class AgregarDeposito extends BasePost {
    String banco;
    String exactitud_deposito;
    String fecha_deposito;
    String fecha_producto;
    String id_deposito;
    /**
     * Latitude, longitude and the accuracy value are also strings, so the caller sets their
     * precision and format.
     */
    String latitud_deposito;
    String longitud_deposito;
    /**
     * The amount is kept as text, so no numeric format, rounding or range is enforced here;
     * whatever string the caller sets is sent unchanged.
     */
    String monto_deposito;
    String numero_deposito;

    public String getBanco() {
        return banco;
    }

    public void setBanco(String banco) {
        this.banco = banco;
    }

    public String getExactitud_deposito() {
        return exactitud_deposito;
    }

    public void setExactitud_deposito(String exactitud_deposito) {
        this.exactitud_deposito = exactitud_deposito;
    }

    public String getFecha_deposito() {
        return fecha_deposito;
    }

    public void setFecha_deposito(String fecha_deposito) {
        this.fecha_deposito = fecha_deposito;
    }

    public String getFecha_producto() {
        return fecha_producto;
    }

    public void setFecha_producto(String fecha_producto) {
        this.fecha_producto = fecha_producto;
    }

    public String getId_deposito() {
        return id_deposito;
    }

    public void setId_deposito(String id_deposito) {
        this.id_deposito = id_deposito;
    }

    public String getLatitud_deposito() {
        return latitud_deposito;
    }

    public void setLatitud_deposito(String latitud_deposito) {
        this.latitud_deposito = latitud_deposito;
    }

    public String getLongitud_deposito() {
        return longitud_deposito;
    }

    public void setLongitud_deposito(String longitud_deposito) {
        this.longitud_deposito = longitud_deposito;
    }

    public String getMonto_deposito() {
        return monto_deposito;
    }

    public void setMonto_deposito(String monto_deposito) {
        this.monto_deposito = monto_deposito;
    }

    public String getNumero_deposito() {
        return numero_deposito;
    }

    public void setNumero_deposito(String numero_deposito) {
        this.numero_deposito = numero_deposito;
    }
}
