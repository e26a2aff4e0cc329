/*
 * Holds the app's in-memory session data in one shared object: the worker's login response, the
 * product, code and route responses, the selected client and payment form, the global config, the
 * chosen Bluetooth printer, a note and an auto-recharge flag. Callers reach it through
 * getInstance, which builds it on first use, and resetInstance swaps in a fresh object, so a
 * reference kept from before a reset still points at the old data. Most setters store an empty
 * object in place of a null argument. Fields whose setter has never run stay null, and nothing
 * here is persisted.
 */
package com.britenia.app.sifamcr.utils;

import android.bluetooth.BluetoothDevice;

import com.britenia.app.sifamcr.model_response.Cliente;
import com.britenia.app.sifamcr.model_response.CodigosGeneralResponse;
import com.britenia.app.sifamcr.model_response.CodigosSimResponse;
import com.britenia.app.sifamcr.model_response.CodigosTarjetasResponse;
import com.britenia.app.sifamcr.model_response.DetalleCodigo;
import com.britenia.app.sifamcr.model_response.FormaPago;
import com.britenia.app.sifamcr.model_response.GlobalConfigResponse;
import com.britenia.app.sifamcr.model_response.Login;
import com.britenia.app.sifamcr.model_response.ProductoResponse;
import com.britenia.app.sifamcr.model_response.RutaTrabajadorResponse;

import java.util.ArrayList;
import java.util.List;

public class SessionInfo {
    private static SessionInfo instance;
    private Cliente vCliente;
    private FormaPago vFormaPago;
    private Boolean vRecargaAuto;
    private Login LoginResponse;
    private ProductoResponse vProductosResponse;
    private CodigosTarjetasResponse vCodigosTarjetasResponse;
    private CodigosSimResponse vCodigosSimResponse;
    private CodigosGeneralResponse vCodigosGeneralResponse;
    private RutaTrabajadorResponse vRutaTrabajadorResponse;
    /**
     * Held by reference: the setter stores the caller's list itself, so later changes to that list
     * show through the getter.
     */
    private List<DetalleCodigo> vDetalleCodigos;
    private GlobalConfigResponse vGlobalConfigResponse;
    /**
     * Null here means no printer is chosen; the setter keeps null rather than building an empty
     * object.
     */
    private BluetoothDevice vGlobalConfigPrinter;
    private String vObservacion;


    /**
     * Only the login and product responses get empty objects here, through their setters. The
     * client, payment form, code responses, route, config, note and recharge flag stay null until
     * their setters run.
     */
    public SessionInfo() {
        this.vGlobalConfigPrinter = null;
        this.vDetalleCodigos = null;
        this.setLoginResponse(null);
        this.setProductosResponse(null);
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, until
     * resetInstance replaces it.
     */
    public static SessionInfo getInstance() {
        if (SessionInfo.instance == null) {
            SessionInfo.instance = new SessionInfo();
        }
        return SessionInfo.instance;
    }

    /**
     * Replaces the shared instance outright instead of clearing fields, so all data returns to the
     * constructor's state: empty login and product responses, with everything else null.
     */
    public static void resetInstance() {
        SessionInfo.instance = new SessionInfo();
    }


    public Login getLoginResponse() {
        return this.LoginResponse;
    }

    /**
     * A null argument stores a new empty Login, and the constructor goes through here, so
     * getLoginResponse never returns null.
     */
    public void setLoginResponse(final Login LoginResponse) {
        if (LoginResponse == null) {
            this.LoginResponse = new Login();
        } else {
            this.LoginResponse = LoginResponse;
        }
    }

    public ProductoResponse getProductosResponse() {
        return this.vProductosResponse;
    }

    public void setProductosResponse(final ProductoResponse vProductosResponse) {
        if (vProductosResponse == null) {
            this.vProductosResponse = new ProductoResponse();
        } else {
            this.vProductosResponse = vProductosResponse;
        }
    }

    public CodigosTarjetasResponse getCodigosTarjetasResponse() {
        return this.vCodigosTarjetasResponse;
    }

    public void setCodigosTarjetasResponse(final CodigosTarjetasResponse vCodigosTarjetasResponse) {
        if (vCodigosTarjetasResponse == null) {
            this.vCodigosTarjetasResponse = new CodigosTarjetasResponse();
        } else {
            this.vCodigosTarjetasResponse = vCodigosTarjetasResponse;
        }
    }


    public CodigosSimResponse getCodigosSimResponse() {
        return this.vCodigosSimResponse;
    }

    public void setCodigosSimResponse(final CodigosSimResponse vCodigosSimResponse) {
        if (vCodigosSimResponse == null) {
            this.vCodigosSimResponse = new CodigosSimResponse();
        } else {
            this.vCodigosSimResponse = vCodigosSimResponse;
        }
    }

    public CodigosGeneralResponse getCodigosGeneralResponse() {
        return this.vCodigosGeneralResponse;
    }

    public void setCodigosGeneralResponse(final CodigosGeneralResponse vCodigosGeneralResponse) {
        if (vCodigosGeneralResponse == null) {
            this.vCodigosGeneralResponse = new CodigosGeneralResponse();
        } else {
            this.vCodigosGeneralResponse = vCodigosGeneralResponse;
        }
    }

    public RutaTrabajadorResponse getRutaTrabajadorResponse() {
        return this.vRutaTrabajadorResponse;
    }

    public void setRutaTrabajadorResponse(final RutaTrabajadorResponse vRutaTrabajadorResponse) {
        if (vRutaTrabajadorResponse == null) {
            this.vRutaTrabajadorResponse = new RutaTrabajadorResponse();
        } else {
            this.vRutaTrabajadorResponse = vRutaTrabajadorResponse;
        }
    }

    /**
     * Returns null until the setter has run, since the constructor leaves the list null; after
     * setvDetalleCodigosResponse(null) it returns an empty ArrayList.
     */
    public List<DetalleCodigo> getvDetalleCodigosResponse() {
        return this.vDetalleCodigos;
    }

    public void setvDetalleCodigosResponse(final List<DetalleCodigo> vDetalleCodigos) {
        if (vDetalleCodigos == null) {
            this.vDetalleCodigos = new ArrayList<>();
        } else {
            this.vDetalleCodigos = vDetalleCodigos;
        }
    }

    public GlobalConfigResponse getGlobalConfigResponse() {
        return this.vGlobalConfigResponse;
    }

    public void setGlobalConfigResponse(final GlobalConfigResponse vGlobalConfigResponse) {
        if (vGlobalConfigResponse == null) {
            this.vGlobalConfigResponse = new GlobalConfigResponse();
        } else {
            this.vGlobalConfigResponse = vGlobalConfigResponse;
        }
    }

    public Cliente getCliente() {
        return this.vCliente;
    }

    /**
     * setCliente(null) stores an empty Cliente while resetCliente stores null, so code reading
     * getCliente can meet either state.
     */
    public void setCliente(final Cliente vCliente) {
        if (vCliente == null) {
            this.vCliente = new Cliente();
        } else {
            this.vCliente = vCliente;
        }
    }

    /**
     * Puts the client back to null, the same state as a new session.
     */
    public void resetCliente() {
        vCliente = null;
    }

    public FormaPago getFormaPago() {
        return this.vFormaPago;
    }

    public void setFormaPago(final FormaPago vFormaPago) {
        if (vFormaPago == null) {
            this.vFormaPago = new FormaPago();
        } else {
            this.vFormaPago = vFormaPago;
        }
    }


    public BluetoothDevice getPrinterSettings() {
        return this.vGlobalConfigPrinter;
    }

    /**
     * Both branches end with the argument stored, so null clears the printer just as
     * resetPrinterSettings does.
     */
    public void setPrinterSettings(final BluetoothDevice vGlobalConfigPrinter) {
        if (vGlobalConfigPrinter == null) {
            this.vGlobalConfigPrinter = null;
        } else {
            this.vGlobalConfigPrinter = vGlobalConfigPrinter;
        }
    }

    public void resetPrinterSettings() {
        vGlobalConfigPrinter = null;
    }


    public String getvObservacion() {
        return vObservacion;
    }

    /**
     * Null becomes the empty string; before any call the getter returns null.
     */
    public void setvObservacion(String vObservacion) {
        if (vObservacion == null) {
            this.vObservacion = "";
        } else {
            this.vObservacion = vObservacion;
        }
    }

    public Boolean getvRecargaAuto() {
        return vRecargaAuto;
    }

    /**
     * Null becomes false, but before any call getvRecargaAuto returns null, so unboxing its result
     * straight into a boolean would throw.
     */
    public void setvRecargaAuto(Boolean vRecargaAuto) {
        if (vRecargaAuto == null) {
            this.vRecargaAuto = false;
        } else {
            this.vRecargaAuto = vRecargaAuto;
        }
    }
}
