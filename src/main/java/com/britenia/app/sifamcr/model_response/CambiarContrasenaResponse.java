/*
 * Extends BaseResponse with one package-private string field and no accessors.
 */
package com.britenia.app.sifamcr.model_response;

public class CambiarContrasenaResponse extends BaseResponse {

    String password;
}
