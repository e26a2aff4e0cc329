/*
 * Adds to BaseResponse the last invoice and last order, read from the keys "UltimaFactura" and
 * "UltimoPedido". Each stays null when its key is absent.
 */
package com.britenia.app.sifamcr.model_response;

public class HistoricoResponse extends BaseResponse {
    
    private UltimaFactura UltimaFactura;

    private UltimoPedido UltimoPedido;


    public UltimaFactura getUltimaFactura() {
        return UltimaFactura;
    }

    public void setUltimaFactura(UltimaFactura UltimaFactura) {
        this.UltimaFactura = UltimaFactura;
    }

    public UltimoPedido getUltimoPedido() {
        return UltimoPedido;
    }

    public void setUltimoPedido(UltimoPedido UltimoPedido) {
        this.UltimoPedido = UltimoPedido;
    }
}
