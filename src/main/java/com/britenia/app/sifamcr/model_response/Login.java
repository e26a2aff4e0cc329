/*
 * Holds a login result on top of BaseResponse: a Sede, a Usuario and a token string, each under
 * its annotated key. Gson can build it through the empty constructor.
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

public class Login extends BaseResponse {

    @SerializedName("Sede")
    private Sede Sede;
    @SerializedName("Usuario")
    private Usuario Usuario;
    @SerializedName("token")
    private String token;

    /**
     * Sets only the user and the token. Sede stays null until setSede is called.
     */
    public Login(com.britenia.app.sifamcr.model_response.Usuario usuario, String status, String msg, String token) {
        this.Usuario = usuario;
        this.token = token;
    }

    public Login() { }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public com.britenia.app.sifamcr.model_response.Usuario getUsuario() {
        return Usuario;
    }

    public void setUsuario(com.britenia.app.sifamcr.model_response.Usuario usuario) {
        Usuario = usuario;
    }

    public Sede getSede() {
        return Sede;
    }

    public void setSede(Sede sede) {
        Sede = sede;
    }
}
