/*
 * Response adding to BaseResponse one string that Gson reads from its annotated JSON key; it stays
 * null when that key is absent.
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

public class CredixCodeResponse extends BaseResponse {

    @SerializedName("credixResultCode")
    private String mCredixResultCode;

    public String getCredixResultCode() {
        return mCredixResultCode;
    }

    public void setCredixResultCode(String mCredixResultCode) {
        this.mCredixResultCode = mCredixResultCode;
    }
}
