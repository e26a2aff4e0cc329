/*
 * Extends BaseResponse with a Usuario object bound to the JSON key "Usuario" and an Estado string,
 * both null until set or deserialized.
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

public class RefreshUsuarioResponse extends BaseResponse{

    @SerializedName("Usuario")
    private Usuario Usuario;

    private String Estado;

    /**
     * The return type is written fully qualified and names the same Usuario class in this package.
     */
    public com.britenia.app.sifamcr.model_response.Usuario getUsuario() {
        return Usuario;
    }

    public void setUsuario(com.britenia.app.sifamcr.model_response.Usuario usuario) {
        Usuario = usuario;
    }

    public String getEstado() {
        return Estado;
    }

    public void setEstado(String estado) {
        Estado = estado;
    }

}
