package com.britenia.app.sifamcr.model_response;

/**
 * Entrada de configuracion; va a la misma tabla configuraciones que FormaPago, con sus tres claves.
 */
public class EstadoFactura extends FormaPago {
}
