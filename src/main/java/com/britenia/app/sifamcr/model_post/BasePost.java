package com.britenia.app.sifamcr.model_post;

import com.google.gson.annotations.SerializedName;

/**
 * Parent of most request bodies. Gson includes this inherited field, so every subclass carries the
 * token key.
 */
public class BasePost {
    /**
     * Token del usuario
     */
    @SerializedName("token")
    String mToken;

    /**
     * Obtiene el token
     *
     * @return token
     */
    public String getToken() {
        return mToken;
    }

    /**
     * Establece el token
     *
     * @param token token
     */
    public void setToken(String token) {
        mToken = token;
    }
}
