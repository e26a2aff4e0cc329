package com.britenia.app.sifamcr.model_response;

import java.util.ArrayList;
import java.util.List;

public class ProductoResponse extends BaseResponse {

    /**
     * Capitalized to match its key "Productos". Starts empty when the key is absent.
     */
    private List<Producto> Productos = new ArrayList<>();

    public List<Producto> getProductos() {
        return Productos;
    }
}
