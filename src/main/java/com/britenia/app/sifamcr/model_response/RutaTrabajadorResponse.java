/*
 * Extends BaseResponse with one Ruta plus Clientes, FacturasPendientes, RegistroFoto,
 * DescuentosMarcas and ListaPrecios lists. The lists start as empty ArrayLists, so callers can
 * iterate them without a null check unless a setter or deserializer has replaced one with null.
 * Ruta has no initializer and starts null.
 */
package com.britenia.app.sifamcr.model_response;

import java.util.ArrayList;
import java.util.List;

public class RutaTrabajadorResponse extends BaseResponse {

    private Ruta Ruta;

    private List<Cliente> Clientes = new ArrayList<>();

    private List<FacturasPendientes> FacturasPendientes = new ArrayList<>();

    private List<RegistroFoto> RegistroFoto = new ArrayList<>();

    private List<DescuentosMarca> DescuentosMarcas = new ArrayList<>();

    private List<ListaPrecio> ListaPrecios = new ArrayList<>();

    public Ruta getRuta() {
        return Ruta;
    }

    public void setRuta(Ruta ruta) {
        Ruta = ruta;
    }

    /**
     * Getters hand back the live list, so adding to or clearing the returned list changes this
     * response's contents.
     */
    public List<Cliente> getClientes() {
        return Clientes;
    }

    public void setClientes(List<Cliente> clientes) {
        Clientes = clientes;
    }

    public List<FacturasPendientes> getFacturasPendientes() {
        return FacturasPendientes;
    }

    public void setFacturasPendientes(List<FacturasPendientes> facturasPendientes) {
        FacturasPendientes = facturasPendientes;
    }

    public List<RegistroFoto> getRegistroFoto() {
        return RegistroFoto;
    }

    public void setRegistroFoto(List<RegistroFoto> registroFoto) {
        RegistroFoto = registroFoto;
    }

    /**
     * The accessor name is singular but reads the DescuentosMarcas field, and that field name is
     * what a name-based JSON mapping would use.
     */
    public List<DescuentosMarca> getDescuentosMarca() {
        return DescuentosMarcas;
    }

    public void setDescuentosMarca(List<DescuentosMarca> descuentosMarcas) {
        DescuentosMarcas = descuentosMarcas;
    }

    public List<ListaPrecio> getListaPrecios() {
        return ListaPrecios;
    }

    public void setListaPrecios(List<ListaPrecio> listaPrecios) {
        ListaPrecios = listaPrecios;
    }
}
