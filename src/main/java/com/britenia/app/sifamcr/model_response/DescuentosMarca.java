/*
 * Maps one brand discount entry from JSON through @SerializedName keys in camelCase into six
 * String fields. Values are stored as received with no conversion, and an absent key leaves its
 * getter returning null.
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

public class DescuentosMarca {

    /**
     * The maximum discount is text. Applying it to a price means parsing it first and handling
     * null or malformed input at that point.
     */
    @SerializedName("descuentoMax")
    private String mDescuentoMax;
    @SerializedName("estadoDescuentoMarca")
    private String mEstadoDescuentoMarca;
    @SerializedName("idCliente")
    private String mIdCliente;
    @SerializedName("idDescuentoCliente")
    private String mIdDescuentoCliente;
    @SerializedName("idMarca")
    private String mIdMarca;
    @SerializedName("nombreMarca")
    private String mNombreMarca;

    public String getDescuentoMax() {
        return mDescuentoMax;
    }

    public void setDescuentoMax(String descuentoMax) {
        mDescuentoMax = descuentoMax;
    }

    public String getEstadoDescuentoMarca() {
        return mEstadoDescuentoMarca;
    }

    public void setEstadoDescuentoMarca(String estadoDescuentoMarca) {
        mEstadoDescuentoMarca = estadoDescuentoMarca;
    }

    public String getIdCliente() {
        return mIdCliente;
    }

    public void setIdCliente(String idCliente) {
        mIdCliente = idCliente;
    }

    public String getIdDescuentoCliente() {
        return mIdDescuentoCliente;
    }

    public void setIdDescuentoCliente(String idDescuentoCliente) {
        mIdDescuentoCliente = idDescuentoCliente;
    }

    public String getIdMarca() {
        return mIdMarca;
    }

    public void setIdMarca(String idMarca) {
        mIdMarca = idMarca;
    }

    public String getNombreMarca() {
        return mNombreMarca;
    }

    public void setNombreMarca(String nombreMarca) {
        mNombreMarca = nombreMarca;
    }

}
