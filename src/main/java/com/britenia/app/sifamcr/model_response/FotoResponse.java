/*
 * Wraps a Foto with its own status, message and error list.
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Unlike the other response classes here, it does not extend BaseResponse, so it declares status,
 * msg and errors itself under explicit JSON keys. A missing "errors" key leaves the list null, not
 * empty.
 */
public class FotoResponse {
    @SerializedName("errors")
    private List<String> mErrors;
    @SerializedName("Foto")
    private Foto mFoto;
    @SerializedName("msg")
    private String mMsg;
    @SerializedName("status")
    private String mStatus;

    public List<String> getErrors() {
        return mErrors;
    }

    public void setErrors(List<String> errors) {
        mErrors = errors;
    }

    public Foto getFoto() {
        return mFoto;
    }

    public void setFoto(Foto foto) {
        mFoto = foto;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

}
