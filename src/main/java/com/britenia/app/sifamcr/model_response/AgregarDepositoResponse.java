/*
 * Response that adds one Deposito object to BaseResponse; it is null until set.
 */
package com.britenia.app.sifamcr.model_response;

public class AgregarDepositoResponse extends BaseResponse {

    Deposito Deposito;

    public Deposito getDeposito() {
        return Deposito;
    }

    public void setDeposito(Deposito deposito) {
        Deposito = deposito;
    }
}
