/*
 * Adds to BaseResponse the one voucher object read from the JSON key "CredixVoucher". If that key
 * is absent, getCredixVoucher returns null.
 */
package com.britenia.app.sifamcr.model_response;

import com.google.gson.annotations.SerializedName;

public class CredixVoucherResponse extends BaseResponse {

    @SerializedName("CredixVoucher")
    private CredixVoucher mCredixVoucher;

    public CredixVoucher getCredixVoucher() {
        return mCredixVoucher;
    }

    public void setCredixVoucher(CredixVoucher credixVoucher) {
        mCredixVoucher = credixVoucher;
    }
}
