/*
 * Adds to BaseResponse the invoice and receipt identifiers. Gson reads them from the keys
 * id_factura and id_recibo, which are the field names.
 */
package com.britenia.app.sifamcr.model_response;

public class FacturarClienteResponse extends BaseResponse {
    
    String id_factura;
    String id_recibo;

    public String getId_factura() {
        return id_factura;
    }

    public void setId_factura(String id_factura) {
        this.id_factura = id_factura;
    }

    public String getId_recibo() {
        return id_recibo;
    }

    public void setId_recibo(String id_recibo) {
        this.id_recibo = id_recibo;
    }
}
