/*
 * Asks for a voucher by invoice id, sending the inherited token plus the id under the key
 * idFactura.
 */
package com.britenia.app.sifamcr.model_post;

import com.google.gson.annotations.SerializedName;

public class CredixVoucherRequest extends BasePost {
    @SerializedName("idFactura")
    private String midFactura;

    public String getIdFactura() {
        return midFactura;
    }

    public void setIdFactura(String idFactura) {
        midFactura = idFactura;
    }
}
