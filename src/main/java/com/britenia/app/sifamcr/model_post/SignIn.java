/*
 * Login request body with two Gson-mapped string fields; unlike the sibling request classes it
 * extends only Object.
 */
package com.britenia.app.sifamcr.model_post;

import com.google.gson.annotations.SerializedName;

public class SignIn {

    @SerializedName("password_trabajador")
    private String password_trabajador;

    @SerializedName("usuario_trabajador")
    private String usuario_trabajador;

    public SignIn(){}

    /**
     * The password comes first, then the user. Both are String, so swapping the arguments still
     * compiles but sends each value under the other's key.
     */
    public SignIn(String password_trabajador, String usuario_trabajador) {
        this.password_trabajador = password_trabajador;
        this.usuario_trabajador = usuario_trabajador;
    }

    public String getPassword_trabajador() {
        return password_trabajador;
    }

    public void setPassword_trabajador(String password_trabajador) {
        this.password_trabajador = password_trabajador;
    }

    public String getUsuario_trabajador() {
        return usuario_trabajador;
    }

    public void setUsuario_trabajador(String usuario_trabajador) {
        this.usuario_trabajador = usuario_trabajador;
    }
}
