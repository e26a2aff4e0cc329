/*
 * Pairs a product id with a product state, plus the inherited token. Neither field has an
 * annotation, so both go out under their field names, and IDProducto keeps its upper-case key.
 */
package com.britenia.app.sifamcr.model_post;

public class DetalleCodigos extends BasePost {
    String IDProducto;
    String estadoProducto;

    public String getIDProducto() {
        return IDProducto;
    }

    public void setIDProducto(String IDProducto) {
        this.IDProducto = IDProducto;
    }

    public String getEstadoProducto() {
        return estadoProducto;
    }

    public void setEstadoProducto(String estadoProducto) {
        this.estadoProducto = estadoProducto;
    }
}
