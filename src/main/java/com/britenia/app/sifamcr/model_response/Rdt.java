/*
 * Holds five String values behind getters and setters that upper-case the field's prefix letter,
 * as getVIDResult does for vIDResult. There are no @SerializedName annotations, so any name-based
 * JSON mapping uses the field names exactly as written. Every field starts null, and each setter
 * stores its argument unchanged.
 */
package com.britenia.app.sifamcr.model_response;

public class Rdt {
    private String vIDResult;
    private String vStatus;
    private String vMessage;
    private String sUserPdv;
    private String sPassGen;

    public String getVIDResult() {
        return vIDResult;
    }

    public void setVIDResult(String vIDResult) {
        this.vIDResult = vIDResult;
    }

    public String getVStatus() {
        return vStatus;
    }

    public void setVStatus(String vStatus) {
        this.vStatus = vStatus;
    }

    public String getVMessage() {
        return vMessage;
    }

    public void setVMessage(String vMessage) {
        this.vMessage = vMessage;
    }

    public String getSUserPdv() {
        return sUserPdv;
    }

    public void setSUserPdv(String sUserPdv) {
        this.sUserPdv = sUserPdv;
    }

    public String getSPassGen(){
        return sPassGen;
    }

    public void setSPassGen(String sPassGen){
        this.sPassGen = sPassGen;
    }
}
