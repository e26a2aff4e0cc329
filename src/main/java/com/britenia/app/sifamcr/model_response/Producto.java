/*
 * Carries one product record read from JSON by Gson. Each @SerializedName binds a JSON key to an
 * m-prefixed field that has a plain getter and setter. Every value is stored as a String,
 * quantities, prices and identifiers included, and the class does no parsing, validation or
 * defaulting of its own. An absent key leaves its field null, and any arithmetic on these values
 * has to convert them at the call site. No field depends on another, so the setters may be called
 * in any order.
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

public class Producto {

    /**
     * The annotation value, not the field name, is the JSON key Gson reads and writes. Keys are
     * matched case-sensitively, so renaming the field keeps the wire format but changing this
     * string changes it.
     */
    @SerializedName("calcCantidad")
    private String mCalcCantidad;
    /**
     * Kept as text: a JSON number such as 3 arrives here as the string "3". A caller comparing or
     * summing quantities must parse it and handle null or non-numeric text itself.
     */
    @SerializedName("cantidad")
    private String mCantidad;
    @SerializedName("cod_tercero")
    private String mCodTercero;
    @SerializedName("descripcion")
    private String mDescripcion;
    @SerializedName("estadoCategoria")
    private String mEstadoCategoria;
    @SerializedName("estadoProducto")
    private String mEstadoProducto;
    @SerializedName("facturable")
    private String mFacturable;
    @SerializedName("fechaCreacion")
    private String mFechaCreacion;
    @SerializedName("fechaProducto")
    private String mFechaProducto;
    /**
     * These two keys begin with uppercase ID, while the category, brand and subcategory keys begin
     * with lowercase id. Each must match the payload's spelling exactly, or the field stays null.
     */
    @SerializedName("IDProducto")
    private String mIDProducto;
    @SerializedName("IDTipoProducto")
    private String mIDTipoProducto;
    @SerializedName("idCategoria")
    private String mIdCategoria;
    @SerializedName("idMarca")
    private String mIdMarca;
    @SerializedName("idSubcategoria")
    private String mIdSubcategoria;
    @SerializedName("idSubcategoriapadre")
    private String mIdSubcategoriapadre;
    /**
     * Like the price, this value is left as raw text, and no rounding or percentage conversion
     * happens in this class.
     */
    @SerializedName("iva")
    private String mIva;
    @SerializedName("marca")
    private String mMarca;
    @SerializedName("modelo")
    private String mModelo;
    @SerializedName("nombreCategoria")
    private String mNombreCategoria;
    @SerializedName("nombreSubcategoria")
    private String mNombreSubcategoria;
    @SerializedName("pedido")
    private String mPedido;
    /**
     * The price is not converted to a number here, so a value such as "1500.50" keeps its exact
     * textual form until a caller parses it.
     */
    @SerializedName("precio")
    private String mPrecio;
    @SerializedName("recargaProducto")
    private String mRecargaProducto;
    @SerializedName("serializado")
    private String mSerializado;
    @SerializedName("tipoProducto")
    private String mTipoProducto;

    /**
     * Getters return the stored reference unchanged, so null comes back for any key the payload
     * lacked.
     */
    public String getCalcCantidad() {
        return mCalcCantidad;
    }

    /**
     * Setters overwrite the field with whatever is passed, null included, with no trimming or
     * checks.
     */
    public void setCalcCantidad(String calcCantidad) {
        mCalcCantidad = calcCantidad;
    }

    public String getCantidad() {
        return mCantidad;
    }

    public void setCantidad(String cantidad) {
        mCantidad = cantidad;
    }

    public String getCodTercero() {
        return mCodTercero;
    }

    public void setCodTercero(String codTercero) {
        mCodTercero = codTercero;
    }

    public String getDescripcion() {
        return mDescripcion;
    }

    public void setDescripcion(String descripcion) {
        mDescripcion = descripcion;
    }

    public String getEstadoCategoria() {
        return mEstadoCategoria;
    }

    public void setEstadoCategoria(String estadoCategoria) {
        mEstadoCategoria = estadoCategoria;
    }

    public String getEstadoProducto() {
        return mEstadoProducto;
    }

    public void setEstadoProducto(String estadoProducto) {
        mEstadoProducto = estadoProducto;
    }

    public String getFacturable() {
        return mFacturable;
    }

    public void setFacturable(String facturable) {
        mFacturable = facturable;
    }

    public String getFechaCreacion() {
        return mFechaCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        mFechaCreacion = fechaCreacion;
    }

    public String getFechaProducto() {
        return mFechaProducto;
    }

    public void setFechaProducto(String fechaProducto) {
        mFechaProducto = fechaProducto;
    }

    public String getIDProducto() {
        return mIDProducto;
    }

    public void setIDProducto(String IDProducto) {
        mIDProducto = IDProducto;
    }

    public String getIDTipoProducto() {
        return mIDTipoProducto;
    }

    public void setIDTipoProducto(String IDTipoProducto) {
        mIDTipoProducto = IDTipoProducto;
    }

    public String getIdCategoria() {
        return mIdCategoria;
    }

    public void setIdCategoria(String idCategoria) {
        mIdCategoria = idCategoria;
    }

    public String getIdMarca() {
        return mIdMarca;
    }

    public void setIdMarca(String idMarca) {
        mIdMarca = idMarca;
    }

    public String getIdSubcategoria() {
        return mIdSubcategoria;
    }

    public void setIdSubcategoria(String idSubcategoria) {
        mIdSubcategoria = idSubcategoria;
    }

    public String getIdSubcategoriapadre() {
        return mIdSubcategoriapadre;
    }

    public void setIdSubcategoriapadre(String idSubcategoriapadre) {
        mIdSubcategoriapadre = idSubcategoriapadre;
    }

    public String getIva() {
        return mIva;
    }

    public void setIva(String iva) {
        mIva = iva;
    }

    public String getMarca() {
        return mMarca;
    }

    public void setMarca(String marca) {
        mMarca = marca;
    }

    public String getModelo() {
        return mModelo;
    }

    public void setModelo(String modelo) {
        mModelo = modelo;
    }

    public String getNombreCategoria() {
        return mNombreCategoria;
    }

    public void setNombreCategoria(String nombreCategoria) {
        mNombreCategoria = nombreCategoria;
    }

    public String getNombreSubcategoria() {
        return mNombreSubcategoria;
    }

    public void setNombreSubcategoria(String nombreSubcategoria) {
        mNombreSubcategoria = nombreSubcategoria;
    }

    public String getPedido() {
        return mPedido;
    }

    public void setPedido(String pedido) {
        mPedido = pedido;
    }

    public String getPrecio() {
        return mPrecio;
    }

    public void setPrecio(String precio) {
        mPrecio = precio;
    }

    public String getRecargaProducto() {
        return mRecargaProducto;
    }

    public void setRecargaProducto(String recargaProducto) {
        mRecargaProducto = recargaProducto;
    }

    public String getSerializado() {
        return mSerializado;
    }

    public void setSerializado(String serializado) {
        mSerializado = serializado;
    }

    public String getTipoProducto() {
        return mTipoProducto;
    }

    public void setTipoProducto(String tipoProducto) {
        mTipoProducto = tipoProducto;
    }

}
