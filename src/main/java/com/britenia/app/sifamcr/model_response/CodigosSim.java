/*
 * Response item describing one code entry: nine private strings with plain accessors and no
 * annotations. A field-based mapper keys them by the exact field names, including the upper-case
 * IDProducto, IDCodigoSim and IDTrabajador.
 */
package com.britenia.app.sifamcr.model_response;

public class CodigosSim {

    private String IDProducto;
    private String IDCodigoSim;
    /**
     * imeiSim and serialSim are kept as text, so leading zeros survive; turning them into numbers
     * would drop those zeros.
     */
    private String imeiSim;
    private String serialSim;
    /**
     * estado is free text; this class enforces no set of allowed values.
     */
    private String estado;
    private String IDTrabajador;
    private String marca;
    private String modelo;
    private String tipoProducto;

    public String getIDProducto() {
        return IDProducto;
    }

    public void setIDProducto(String IDProducto) {
        this.IDProducto = IDProducto;
    }

    public String getIDCodigoSim() {
        return IDCodigoSim;
    }

    public void setIDCodigoSim(String IDCodigoSim) {
        this.IDCodigoSim = IDCodigoSim;
    }

    public String getImeiSim() {
        return imeiSim;
    }

    public void setImeiSim(String imeiSim) {
        this.imeiSim = imeiSim;
    }

    public String getSerialSim() {
        return serialSim;
    }

    public void setSerialSim(String serialSim) {
        this.serialSim = serialSim;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getIDTrabajador() {
        return IDTrabajador;
    }

    public void setIDTrabajador(String IDTrabajador) {
        this.IDTrabajador = IDTrabajador;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getTipoProducto() {
        return tipoProducto;
    }

    public void setTipoProducto(String tipoProducto) {
        this.tipoProducto = tipoProducto;
    }
}
