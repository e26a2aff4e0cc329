package com.britenia.app.sifamcr.model_post;

/**
 * Codigo de borrado del dispositivo. No extiende BasePost: se envia sin token.
 */
public class Code {

    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
