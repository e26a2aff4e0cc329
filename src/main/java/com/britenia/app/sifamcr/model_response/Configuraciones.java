/*
 * Groups five lookup lists, FormaPago, EstadoFactura, EstadoDeposito, Credito and General. Each
 * starts empty and has a getter that returns the live list and a setter that swaps the reference.
 * A fresh instance therefore reports empty lists rather than null, but passing null to a setter
 * makes the matching getter return null.
 */
package com.britenia.app.sifamcr.model_response;

import java.util.ArrayList;
import java.util.List;

public class Configuraciones {

    private List<FormaPago> FormaPago = new ArrayList<>();
    private List<EstadoFactura> EstadoFactura = new ArrayList<>();
    private List<EstadoDeposito> EstadoDeposito = new ArrayList<>();
    private List<Credito> Credito = new ArrayList<>();
    private List<General> General = new ArrayList<>();

    /**
     * Each field shares its name with its element type, and the accessors spell the type with its
     * full package; both name the same class.
     */
    public List<com.britenia.app.sifamcr.model_response.FormaPago> getFormaPago() {
        return FormaPago;
    }

    public void setFormaPago(List<com.britenia.app.sifamcr.model_response.FormaPago> formaPago) {
        FormaPago = formaPago;
    }

    public List<com.britenia.app.sifamcr.model_response.EstadoFactura> getEstadoFactura() {
        return EstadoFactura;
    }

    public void setEstadoFactura(List<com.britenia.app.sifamcr.model_response.EstadoFactura> estadoFactura) {
        EstadoFactura = estadoFactura;
    }

    public List<com.britenia.app.sifamcr.model_response.EstadoDeposito> getEstadoDeposito() {
        return EstadoDeposito;
    }

    public void setEstadoDeposito(List<com.britenia.app.sifamcr.model_response.EstadoDeposito> estadoDeposito) {
        EstadoDeposito = estadoDeposito;
    }

    public List<Credito> getCredito() {
        return Credito;
    }

    public void setCredito(List<com.britenia.app.sifamcr.model_response.Credito> credito) {
        Credito = credito;
    }

    public List<General> getGeneral() {
        return General;
    }

    public void setGeneral(List<com.britenia.app.sifamcr.model_response.General> general) {
        General = general;
    }
}
