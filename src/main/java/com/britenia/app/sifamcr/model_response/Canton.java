/*
 * Canton entry from a server response. Next to its own id and name it carries idProvincia, the id
 * of its province, all as strings.
 */
package com.britenia.app.sifamcr.model_response;

public class Canton {

    private String idCanton;
    private String idProvincia;
    private String nombreCanton;

    public String getIdCanton() {
        return idCanton;
    }

    public String getIdProvincia() {
        return idProvincia;
    }

    public String getNombreCanton() {
        return nombreCanton;
    }
}
