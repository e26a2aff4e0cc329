/*
 * Collects configuration catalogues from one response: a Configuraciones object and lists of
 * banks, days, activities, provinces, cantons, districts, point types and image types. With no
 * annotations, each JSON key equals its field name.
 */
package com.britenia.app.sifamcr.model_response;

import java.util.ArrayList;
import java.util.List;

public class GlobalConfigResponse extends BaseResponse {
    
    /**
     * The field shares its type's name. The key is "Configuraciones", and the field stays null if
     * the key is absent.
     */
    private Configuraciones Configuraciones;

    /**
     * Each list field starts empty, so an absent key leaves an empty list. A setter or an explicit
     * JSON null can still make it null.
     */
    private List<Banco> Bancos = new ArrayList<>();

    private List<Dia> Dias = new ArrayList<>();

    private List<Actividad> Actividades = new ArrayList<>();

    private List<Provincia> Provincias = new ArrayList<>();

    private List<Canton> Cantones = new ArrayList<>();

    private List<Distrito> Distritos = new ArrayList<>();

    private List<TipoPunto> TipoPuntos = new ArrayList<>();

    /**
     * The JSON key is "TipoImagenes" because it follows the field name, while the getter and
     * setter are named getTipoImagen and setTipoImagen.
     */
    private List<TipoImagen> TipoImagenes = new ArrayList<>();


    public Configuraciones getConfiguraciones() {
        return Configuraciones;
    }

    public void setConfiguraciones(Configuraciones configuraciones) {
        this.Configuraciones = configuraciones;
    }

    public List<Banco> getBancos() {
        return Bancos;
    }

    public void setBancos(List<Banco> Bancos) {
        this.Bancos = Bancos;
    }

    public List<Dia> getDias() {
        return Dias;
    }

    public void setDias(List<Dia> Dias) {
        this.Dias = Dias;
    }

    public List<Actividad> getActividades() {
        return Actividades;
    }

    public void setActividades(List<Actividad> Actividades) {
        this.Actividades = Actividades;
    }

    public List<Provincia> getProvincias() {
        return Provincias;
    }

    public void setProvincias(List<Provincia> Provincias) {
        this.Provincias = Provincias;
    }

    public List<Canton> getCantones() {
        return Cantones;
    }

    public void setCantones(List<Canton> Cantones) {
        this.Cantones = Cantones;
    }

    public List<Distrito> getDistritos() {
        return Distritos;
    }

    public void setDistritos(List<Distrito> Distritos) {
        this.Distritos = Distritos;
    }

    public List<TipoPunto> getTipoPuntos() {
        return TipoPuntos;
    }

    public void setTipoPuntos(List<TipoPunto> TipoPuntos) {
        this.TipoPuntos = TipoPuntos;
    }

    public List<TipoImagen> getTipoImagen() {
        return TipoImagenes;
    }

    public void setTipoImagen(List<TipoImagen> TipoImagenes) {
        this.TipoImagenes = TipoImagenes;
    }
}
