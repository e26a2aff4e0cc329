/*
 * Request body wrapping one Foto object, written and read by Gson under the capitalised JSON key
 * "Foto", alongside whatever BasePost declares.
 */
package com.britenia.app.sifamcr.model_post;

import com.google.gson.annotations.SerializedName;

public class RegistroFoto extends BasePost {

    @SerializedName("Foto")
    private Foto mFoto;

    public Foto getFoto() {
        return mFoto;
    }

    public void setFoto(Foto mFoto) {
        this.mFoto = mFoto;
    }
}
