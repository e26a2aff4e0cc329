/*
 * Response adding an Rdt object and a list of Cliente to BaseResponse; the list starts empty, so
 * getCliente returns null only after setCliente is passed null.
 */
package com.britenia.app.sifamcr.model_response;

import java.util.ArrayList;
import java.util.List;

public class AgregarClienteResponse extends BaseResponse{

    private Rdt rdt;
    private List<Cliente> Cliente = new ArrayList<>();

    public List<Cliente> getCliente() {
        return Cliente;
    }

    public void setCliente(List<Cliente> cliente) {
        Cliente = cliente;
    }

    public Rdt getRdt() {
        return rdt;
    }

    public void setRdt(Rdt rdt) {
        this.rdt = rdt;
    }
}
