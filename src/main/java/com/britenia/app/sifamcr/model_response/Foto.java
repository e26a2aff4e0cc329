/*
 * Describes one uploaded photo read from JSON: its name, extension, URL, a status and message, and
 * a size value under the key "tama". Each field follows its annotation key, and an absent key
 * leaves it null.
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

public class Foto {
    @SerializedName("extension")
    private String mExtension;
    @SerializedName("msg")
    private String mMsg;
    @SerializedName("nombre")
    private String mNombre;
    @SerializedName("status")
    private String mStatus;
    /**
     * A boxed Long, so a missing key gives null. Unboxing it into a long without a null check
     * throws NullPointerException.
     */
    @SerializedName("tama")
    private Long mTama;
    @SerializedName("URL")
    private String mURL;

    public String getExtension() {
        return mExtension;
    }

    public void setExtension(String extension) {
        mExtension = extension;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public String getNombre() {
        return mNombre;
    }

    public void setNombre(String nombre) {
        mNombre = nombre;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public Long getTama() {
        return mTama;
    }

    public void setTama(Long tama) {
        mTama = tama;
    }

    public String getURL() {
        return mURL;
    }

    public void setURL(String URL) {
        mURL = URL;
    }

}
