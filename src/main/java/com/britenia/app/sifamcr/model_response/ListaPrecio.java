/*
 * Maps one price-list entry from JSON, with eight String fields bound by @SerializedName keys. It
 * ties a product and product type to a price list, a catalogue, a price name and a price. Every
 * value stays text, with no check that ids match other records.
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

public class ListaPrecio {

    /**
     * This flag is kept as a String rather than a boolean, so callers compare its text themselves,
     * and null means the key was absent.
     */
    @SerializedName("aplicaTodosClientes")
    private String mAplicaTodosClientes;
    @SerializedName("descripcion")
    private String mDescripcion;
    @SerializedName("idCatalogoPrecios")
    private String mIdCatalogoPrecios;
    @SerializedName("idListaPrecio")
    private String mIdListaPrecio;
    @SerializedName("idProducto")
    private String mIdProducto;
    @SerializedName("idTipoProducto")
    private String mIdTipoProducto;
    @SerializedName("nombrePrecio")
    private String mNombrePrecio;
    /**
     * The price is text. Any sum or discount calculation must parse it and decide what to do with
     * null or a non-numeric value.
     */
    @SerializedName("precio")
    private String mPrecio;

    public String getAplicaTodosClientes() {
        return mAplicaTodosClientes;
    }

    public void setAplicaTodosClientes(String aplicaTodosClientes) {
        mAplicaTodosClientes = aplicaTodosClientes;
    }

    public String getDescripcion() {
        return mDescripcion;
    }

    public void setDescripcion(String descripcion) {
        mDescripcion = descripcion;
    }

    public String getIdCatalogoPrecios() {
        return mIdCatalogoPrecios;
    }

    public void setIdCatalogoPrecios(String idCatalogoPrecios) {
        mIdCatalogoPrecios = idCatalogoPrecios;
    }

    public String getIdListaPrecio() {
        return mIdListaPrecio;
    }

    public void setIdListaPrecio(String idListaPrecio) {
        mIdListaPrecio = idListaPrecio;
    }

    public String getIdProducto() {
        return mIdProducto;
    }

    public void setIdProducto(String idProducto) {
        mIdProducto = idProducto;
    }

    public String getIdTipoProducto() {
        return mIdTipoProducto;
    }

    public void setIdTipoProducto(String idTipoProducto) {
        mIdTipoProducto = idTipoProducto;
    }

    public String getNombrePrecio() {
        return mNombrePrecio;
    }

    public void setNombrePrecio(String nombrePrecio) {
        mNombrePrecio = nombrePrecio;
    }

    public String getPrecio() {
        return mPrecio;
    }

    public void setPrecio(String precio) {
        mPrecio = precio;
    }

}
