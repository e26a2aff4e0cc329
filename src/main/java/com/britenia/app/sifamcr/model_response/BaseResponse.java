package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

/**
 * Parent of the responses. status is "SUCCESS" when the server accepted the request; otherwise
 * msg says why.
 */
public class BaseResponse {
    @SerializedName("msg")
    private String mMsg;
    @SerializedName("status")
    private String mStatus;

    public String getMsg() {
        return mMsg;
    }

    public String getStatus() {
        return mStatus;
    }
}
