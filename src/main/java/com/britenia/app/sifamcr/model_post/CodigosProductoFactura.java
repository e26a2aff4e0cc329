package com.britenia.app.sifamcr.model_post;

/**
 * Codigo de un producto facturado, anidado en FacturarCliente, por eso sin token.
 */
public class CodigosProductoFactura {

    private String id_codigo;
    private String codigo;
    private String tipo_codigo;

    public void setId_codigo(String id_codigo) {
        this.id_codigo = id_codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setTipo_codigo(String tipo_codigo) {
        this.tipo_codigo = tipo_codigo;
    }
}
