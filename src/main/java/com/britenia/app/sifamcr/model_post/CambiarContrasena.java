package com.britenia.app.sifamcr.model_post;

public class CambiarContrasena extends BasePost {
    /**
     * Nueva contrasena
     */
    String password;

    /**
     * Obtiene el password
     * @return password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Establece el password
     * @param password password del usuario
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
