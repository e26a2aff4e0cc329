/*
 * Request body for Api.agregarClienteCall. On top of the BasePost fields it holds the new client's
 * identity, contact, address parts, coordinates, frecuencia, credit limit and other attributes as
 * strings, plus a list of DiaCliente entries. It has setters only: the caller fills it and
 * Retrofit serialises it when the call runs.
 */
package com.britenia.app.sifamcr.model_post;

import java.util.ArrayList;
import java.util.List;

/**
 * Cliente nuevo. Los nombres de campo son las claves JSON, incluida la lista Dias.
 */
public class AgregarCliente extends BasePost {

    private String tipoCliente;
    private String nombreCliente;
    private String cedulaCliente;
    private String contactoCliente;
    private String telefonoCliente;
    private String direccionCliente;
    private String provinciaCliente;
    private String cantonCliente;
    private String distritoCliente;
    private String frecuencia;
    /**
     * Numbers, dates and coordinates such as limiteCredito, fechaIngreso and latitudCliente are
     * kept as strings, so their format is exactly what the caller passes, e.g. a credit limit of
     * 50000 is set as "50000".
     */
    private String limiteCredito;
    private String fechaIngreso;
    private String longitudCliente;
    private String latitudCliente;
    private String nickrdt;
    /**
     * "true" pide crear el cliente tambien en RDT.
     */
    private String rdt;
    private String email;
    private String idtipopunto;
    private String barrio;
    private String fechacumple;
    private String proveedor;
    /**
     * Starts as an empty list, so a request built without setDias still carries an empty day list
     * rather than null.
     */
    private List<DiaCliente> Dias = new ArrayList<>();

    public void setTipoCliente(String tipoCliente) {
        this.tipoCliente = tipoCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public void setCedulaCliente(String cedulaCliente) {
        this.cedulaCliente = cedulaCliente;
    }

    public void setContactoCliente(String contactoCliente) {
        this.contactoCliente = contactoCliente;
    }

    public void setTelefonoCliente(String telefonoCliente) {
        this.telefonoCliente = telefonoCliente;
    }

    public void setDireccionCliente(String direccionCliente) {
        this.direccionCliente = direccionCliente;
    }

    public void setProvinciaCliente(String provinciaCliente) {
        this.provinciaCliente = provinciaCliente;
    }

    public void setCantonCliente(String cantonCliente) {
        this.cantonCliente = cantonCliente;
    }

    public void setDistritoCliente(String distritoCliente) {
        this.distritoCliente = distritoCliente;
    }

    public void setFrecuencia(String frecuencia) {
        this.frecuencia = frecuencia;
    }

    public void setLimiteCredito(String limiteCredito) {
        this.limiteCredito = limiteCredito;
    }

    public void setFechaIngreso(String fechaIngreso) {
        this.fechaIngreso = fechaIngreso;
    }

    public void setLongitudCliente(String longitudCliente) {
        this.longitudCliente = longitudCliente;
    }

    public void setLatitudCliente(String latitudCliente) {
        this.latitudCliente = latitudCliente;
    }

    public void setNickrdt(String nickrdt) {
        this.nickrdt = nickrdt;
    }

    public void setRdt(String rdt) {
        this.rdt = rdt;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIdtipopunto(String idtipopunto) {
        this.idtipopunto = idtipopunto;
    }

    public void setBarrio(String barrio) {
        this.barrio = barrio;
    }

    public void setFechacumple(String fechacumple) {
        this.fechacumple = fechacumple;
    }

    public void setProveedor(String proveedor) {
        this.proveedor = proveedor;
    }

    /**
     * Stores the caller's list itself, not a copy, so entries added to it afterwards still become
     * part of the request. Passing null replaces the empty default with null.
     */
    public void setDias(List<DiaCliente> dias) {
        Dias = dias;
    }
}
