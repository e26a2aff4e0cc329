package com.britenia.app.sifamcr.model_post;

/**
 * Element of ReportarUbicacion's list. No code reads or writes its members, so it has none.
 */
public class Ubicaciones {
}
