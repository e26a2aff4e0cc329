/*
 * Persists the worker's login, branch (sede) data and assorted device and app settings as strings
 * and booleans in one private SharedPreferences file, and stores the worker's password as a salted
 * PBKDF2 hash. Each instance opens that file and holds one Editor for its lifetime.
 * createLoginSession, createSedeSession and updateLoginSession write batches of keys, each
 * single-value setter writes one key, and every write method commits before returning. logoutUser
 * drops the login and sede keys but leaves settings such as the endpoint, route name, location and
 * printer type in place. Getters read straight from the file and fall back to per-key defaults
 * such as "none", "0" or null.
 */
package com.britenia.app.sifamcr.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SessionManager {
    /**
     * The methods below pass these same strings as literals, so the key actually stored is the
     * literal written in each call.
     */
    private static final String KEY_END_POINT_SETTINGS = "endpoint";
    private static final String KEY_IDTRABAJADOR = "idtrabajador";
    private static final String KEY_NOMBRETRABAJADOR = "nombretrabajador";
    private static final String KEY_APELLIDOTRABAJADOR = "apellidotrabajador";
    private static final String KEY_USUARIOTRABAJADOR = "usuariotrabajador";
    private static final String KEY_PASSWORDTRABAJADOR = "passwordtrabajador";
    private static final String KEY_EMAIL = "emailtrabajador";
    private static final String KEY_PIN = "pintrabajador";
    private static final String KEY_CANTMAXEFECT = "cantmaxefecttrabajador";
    private static final String KEY_CREDITOS = "creditotrabajador";
    private static final String KEY_TRANSFERENCIAS = "transferenciastrabajador";
    private static final String KEY_ESTADO = "estadotrabajador";
    private static final String KEY_START_DAY = "startday";
    private static final String KEY_STATUS_LOCK = "statuslock";
    private static final String KEY_MONEY_LOCK = "moneylock";
    private static final String KEY_DEVICE_TOKEN = "deviceToken";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SEDE_CED = "cedjuridica";
    private static final String KEY_SEDE_COD = "codigosede";
    private static final String KEY_SEDE_NAME = "nombresede";
    private static final String KEY_SEDE_PROVINCIA = "provinciasede";
    private static final String KEY_SEDE_CANTON = "cantonsede";
    private static final String KEY_SEDE_DISTRITO = "distritosede";
    private static final String KEY_SEDE_ADDRESS = "direccionsede";
    private static final String KEY_SEDE_PHONE = "telefonosede";
    private static final String KEY_SEDE_TRIBUTACION = "resoluciontributacion";
    private static final String KEY_RUTA_ASIGNADA = "nombreruta";
    private static final String KEY_MANTENIMIENTO = "mantenimiento";
    private static final String KEY_CREDIX = "credix";
    private static final String KEY_WEB = "web";
    private static final String KEY_APP = "app";
    private static final String KEY_EXTRA_PRODUCT = "extraproducto";
    private static final String KEY_LAST_LATITUD = "latitud";
    private static final String KEY_LAST_LONGITUD = "longitud";
    private static final String KEY_LAST_SPEED = "velocidad";
    private static final String KEY_LAST_ACCU = "exactitud";
    private static final String KEY_PRINTER_TYPE = "printertype";
    private static final String KEY_PLAY_SERVICES = "play";
    private static final String KEY_NOTIFY_STATUS = "notifystatus";
    private static final String KEY_APP_VERSION = "appversion";
    private static final String KEY_PRINT_END = "endprint";
    private static final String KEY_STATUS_TIME = "statustime";
    private static final String KEY_FECHA_PRODUCTO = "fechaproducto";
    private static final String KEY_STATUS_HACIENDA_RUTA = "statusHaciendaPdv";
    private static final String KEY_STATUS_HACIENDA = "statusHacienda";
    private static final String KEY_INDICATIVO = "indicativo";
    private static final String KEY_ID_SUCURSAL_HACIENDA = "idSucursal";
    private static final String KEY_IS_SUPERVISOR_ROUTE = "issupervisor";
    private static final String KEY_SUPERVISOR_ROUTE_LOADED = "supervisorload";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String MY_PREFS_NAME = "MY_SIFAM_PREFERENCES";
    /**
     * One Editor is reused by every write method, so any put not yet committed is saved by the
     * next commit from any method.
     */
    private SharedPreferences.Editor editor;
    private Context _context;
    private SharedPreferences pref;
    /**
     * Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app alone.
     */
    private int PRIVATE_MODE;

    public SessionManager(Context context) {
        this.PRIVATE_MODE = 0;
        this._context = context;
        // Every SessionManager reads and writes this same named file, so instances made in
        // different screens see each other's committed values.
        this.pref = this._context.getSharedPreferences("MY_SIFAM_PREFERENCES", this.PRIVATE_MODE);
        this.editor = this.pref.edit();
        // A password that an earlier version kept as plain text is replaced by its hash
        String storedPassword = this.pref.getString("passwordtrabajador", "none");
        // A hashed value already starts with "pbkdf2:" and is left alone, so building a
        // SessionManager many times hashes a plain-text password only once. A stored value of
        // exactly "none" cannot be told from a missing key and is kept.
        if (!storedPassword.equals("none") && !storedPassword.startsWith("pbkdf2:")) {
            setKeyPasswordtrabajador(storedPassword);
        }
    }

    /**
     * The worker's password is kept only as a salted PBKDF2 hash, "pbkdf2:salt:hash" in Base64;
     * a null password stays null, so the key is removed as before.
     */
    private static String hashPassword(String password, byte[] salt) {
        if (password == null) {
            return null;
        }
        try {
            // PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key length yields 32 hash
            // bytes. With the 16-byte salt, the result is "pbkdf2:" plus 24 Base64 characters,
            // then ":" and 44 Base64 characters, 76 characters in all.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            // NO_WRAP keeps line breaks out, and Base64 output never contains ':', so splitting
            // the result on ':' gives exactly three parts.
            return "pbkdf2:" + Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wrapped as unchecked, so the setters and login methods need no throws clause; it is
            // raised if the algorithm or the key spec is rejected.
            throw new IllegalStateException(e);
        }
    }

    private static String hashPassword(String password) {
        // A fresh random 16-byte salt per call means the same password gives a different stored
        // string each time. A check must therefore recompute with the stored salt rather than hash
        // again and compare.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return hashPassword(password, salt);
    }

    /** Whether password is the one whose hash is stored. */
    public boolean matchesKeyPasswordtrabajador(String password) {
        // With no password stored this is "none", which splits into one part, so the && stops
        // before any Base64 decoding and the method returns false.
        String stored = getKeyPasswordtrabajador();
        String[] parts = stored.split(":");
        // Rebuilds the full "pbkdf2:salt:hash" string from the candidate and the stored salt in
        // parts[1], then compares it with the stored string; MessageDigest.isEqual compares the
        // two byte arrays by content.
        return parts.length == 3 && MessageDigest.isEqual(stored.getBytes(),
                hashPassword(password, Base64.decode(parts[1], Base64.NO_WRAP)).getBytes());
    }

    public void createLoginSession(String deviceToken, String token, String idTrabajador, String nombreTrabajador, String apellidoTrabajador, String usuarioTrabajador, String passwordTrabajador, String emailTrabajador, String pinTrabajador, String cantMaxEfect, String creditos, String transferencias, String estado, String start_day, String statusLock, String MoneyLock, String credix, boolean isLoggedIn, String web, String app) {
        // Has the same effect as storing isLoggedIn directly; the flag is written even when it is
        // false.
        if (isLoggedIn) {
            this.editor.putBoolean("IsLoggedIn", true);
        } else {
            this.editor.putBoolean("IsLoggedIn", false);
        }
        this.editor.putString("deviceToken", deviceToken);
        this.editor.putString("token", token);
        this.editor.putString("idtrabajador", idTrabajador);
        this.editor.putString("nombretrabajador", nombreTrabajador);
        this.editor.putString("apellidotrabajador", apellidoTrabajador);
        this.editor.putString("usuariotrabajador", usuarioTrabajador);
        // Hashed with a new salt, so the stored string changes on every login even for the same
        // password.
        this.editor.putString("passwordtrabajador", hashPassword(passwordTrabajador));
        this.editor.putString("emailtrabajador", emailTrabajador);
        this.editor.putString("pintrabajador", pinTrabajador);
        this.editor.putString("cantmaxefecttrabajador", cantMaxEfect);
        this.editor.putString("creditotrabajador", creditos);
        this.editor.putString("transferenciastrabajador", transferencias);
        this.editor.putString("estadotrabajador", estado);
        this.editor.putString("startday", start_day);
        this.editor.putString("statuslock", statusLock);
        this.editor.putString("moneylock", MoneyLock);
        this.editor.putString("credix", credix);
        this.editor.putString("web", web);
        this.editor.putString("app", app);
        // commit writes synchronously, so the values are saved before the caller continues.
        this.editor.commit();
        this.editor.apply();
    }

    /**
     * Writes the twelve branch keys in one commit. createLoginSession and updateLoginSession never
     * touch them, and logoutUser removes all twelve.
     */
    public void createSedeSession(String nombreSede, String cedJuridica, String codigoSede, String provinciaSede, String cantonSede, String distritoSede, String direccionSede, String telefonoSede, String resolucionTributacion, String idSucursal, String indicativo, String statusHacienda) {
        this.editor.putString("nombresede", nombreSede);
        this.editor.putString("cedjuridica", cedJuridica);
        this.editor.putString("codigosede", codigoSede);
        this.editor.putString("provinciasede", provinciaSede);
        this.editor.putString("cantonsede", cantonSede);
        this.editor.putString("distritosede", distritoSede);
        this.editor.putString("direccionsede", direccionSede);
        this.editor.putString("telefonosede", telefonoSede);
        this.editor.putString("resoluciontributacion", resolucionTributacion);
        this.editor.putString("idSucursal", idSucursal);
        this.editor.putString("indicativo", indicativo);
        this.editor.putString("statusHacienda", statusHacienda);
        this.editor.commit();
        this.editor.apply();
    }

    /**
     * Rewrites the profile fields only: IsLoggedIn, both tokens, the worker id, estado, startday,
     * moneylock, web and app keep their stored values.
     */
    public void updateLoginSession(String nombretrabajador, String apellidotrabajador, String usuariotrabajador, String passwordtrabajador, String emailtrabajador, String pintrabajador, String cantmaxefecttrabajador, String creditotrabajador, String transferenciastrabajador, String statuslock, String credix) {
        this.editor.putString("nombretrabajador", nombretrabajador);
        this.editor.putString("apellidotrabajador", apellidotrabajador);
        this.editor.putString("usuariotrabajador", usuariotrabajador);
        // Rehashed with a new salt on each update, so the plain password is expected here, not the
        // value from getKeyPasswordtrabajador, which is already a hash.
        this.editor.putString("passwordtrabajador", hashPassword(passwordtrabajador));
        this.editor.putString("emailtrabajador", emailtrabajador);
        this.editor.putString("pintrabajador", pintrabajador);
        this.editor.putString("cantmaxefecttrabajador", cantmaxefecttrabajador);
        this.editor.putString("creditotrabajador", creditotrabajador);
        this.editor.putString("transferenciastrabajador", transferenciastrabajador);
        this.editor.putString("statuslock", statuslock);
        this.editor.putString("credix", credix);
        this.editor.commit();
        this.editor.apply();
    }

    /**
     * Removes the login keys and the twelve branch keys and sets IsLoggedIn to false. The
     * endpoint, route name, product date, location, printer, supervisor and other setting keys
     * survive, so their getters keep returning values after logout. The removed keys fall back to
     * defaults such as "none", null or "506".
     */
    public void logoutUser() {
        this.editor.putBoolean("IsLoggedIn", false);
        this.editor.remove("deviceToken");
        this.editor.remove("token");
        this.editor.remove("idtrabajador");
        this.editor.remove("nombretrabajador");
        this.editor.remove("apellidotrabajador");
        this.editor.remove("usuariotrabajador");
        this.editor.remove("passwordtrabajador");
        this.editor.remove("emailtrabajador");
        this.editor.remove("pintrabajador");
        this.editor.remove("cantmaxefecttrabajador");
        this.editor.remove("creditotrabajador");
        this.editor.remove("transferenciastrabajador");
        this.editor.remove("estadotrabajador");
        this.editor.remove("startday");
        this.editor.remove("statuslock");
        this.editor.remove("moneylock");
        this.editor.remove("nombresede");
        this.editor.remove("cedjuridica");
        this.editor.remove("codigosede");
        this.editor.remove("provinciasede");
        this.editor.remove("cantonsede");
        this.editor.remove("distritosede");
        this.editor.remove("direccionsede");
        this.editor.remove("telefonosede");
        this.editor.remove("resoluciontributacion");
        this.editor.remove("credix");
        this.editor.remove("web");
        this.editor.remove("app");
        this.editor.remove("idSucursal");
        this.editor.remove("statusHacienda");
        this.editor.remove("indicativo");
        this.editor.commit();
        this.editor.apply();
    }

    /**
     * Each single-value setter commits at once, and that commit also saves anything left
     * uncommitted on the shared editor.
     */
    public void setDeviceToken(String value) {
        this.editor.putString("deviceToken", value);
        this.editor.commit();
        this.editor.apply();
    }

    public void setTokenUser(String value) {
        this.editor.putString("token", value);
        this.editor.commit();
    }

    public void setKeyStartDay(String value) {
        this.editor.putString("startday", value);
        this.editor.commit();
    }

    public void setKeyStatusLock(String value) {
        this.editor.putString("statuslock", value);
        this.editor.commit();
    }

    public void setKeyMoneyLock(String value) {
        this.editor.putString("moneylock", value);
        this.editor.commit();
    }

    public void setNombreRutaAsignada(String value) {
        this.editor.putString("nombreruta", value);
        this.editor.commit();
    }

    public void setKeyCantMaxEfect(String value) {
        this.editor.putString("cantmaxefecttrabajador", value);
        this.editor.commit();
    }

    public void setFechaProducto(String value) {
        this.editor.putString("fechaproducto", value);
        this.editor.commit();
    }

    /**
     * Always hashes its argument, so it expects the plain password. Passing a value that already
     * reads "pbkdf2:..." would store a hash of that hash, which matchesKeyPasswordtrabajador could
     * no longer match.
     */
    public void setKeyPasswordtrabajador(String value) {
        this.editor.putString("passwordtrabajador", hashPassword(value));
        this.editor.commit();
    }

    public void setKeyMantenimiento(String value) {
        this.editor.putString("mantenimiento", value);
        this.editor.commit();
    }

    public void setKeyEndPointSettings(String value) {
        this.editor.putString("endpoint", value);
        this.editor.commit();
    }

    public void setKeyLastLongitud(String value) {
        this.editor.putString("longitud", value);
        this.editor.commit();
    }

    public void setKeyLastLatitud(String value) {
        this.editor.putString("latitud", value);
        this.editor.commit();
    }

    public void setKeyLastSpeed(String value) {
        this.editor.putString("velocidad", value);
        this.editor.commit();
    }

    public void setKeyLastAccu(String value) {
        this.editor.putString("exactitud", value);
        this.editor.commit();
    }

    public void setKeyExtraProduct(String value) {
        this.editor.putString("extraproducto", value);
        this.editor.commit();
    }

    public void setKeyPlayServices(String value) {
        this.editor.putString("play", value);
        this.editor.commit();
    }

    /**
     * putBoolean takes a primitive boolean, so a null Boolean fails on unboxing here and in the
     * other Boolean setters.
     */
    public void setKeyNotifyStatus(Boolean value) {
        this.editor.putBoolean("notifystatus", value);
        this.editor.commit();
    }

    public void setKeyPrintEnd(String value) {
        this.editor.putString("endprint", value);
        this.editor.commit();
    }

    public void setKeyAppVersion(String value) {
        this.editor.putString("appversion", value);
        this.editor.commit();
    }

    public void setKeyStatusTime(Boolean value) {
        this.editor.putBoolean("statustime", value);
        this.editor.commit();
    }

    public void setKeyPrinterType(String value) {
        this.editor.putString("printertype", value);
        this.editor.commit();
    }

    public void setKeySupervisorRouteLoaded(Boolean value) {
        this.editor.putBoolean("supervisorload", value);
        this.editor.commit();
    }

    public void setKeyIsSupervisorRoute(Boolean value) {
        this.editor.putBoolean("issupervisor", value);
        this.editor.commit();
    }

    public void setKeyStatusHaciendaRuta(String value) {
        this.editor.putString("statusHaciendaPdv", value);
        this.editor.commit();
    }

    /**
     * Reads the flag from the file, so it reflects the last commit from any SessionManager; it is
     * false when the flag was never set.
     */
    public boolean isLoggedIn() {
        return this.pref.getBoolean("IsLoggedIn", false);
    }

    /**
     * Gives the same result as isLoggedIn, since it only reads the flag.
     */
    public boolean checkLogin() {
        return this.isLoggedIn();
    }

    public String getKeyDeviceToken() {
        return this.pref.getString("deviceToken", "none");
    }

    public String getKeyToken() {
        return this.pref.getString("token", "none");
    }

    public String getKeyCredix() {
        return this.pref.getString("credix", "0");
    }

    public String getKeyIdtrabajador() {
        return this.pref.getString("idtrabajador", "none");
    }

    public String getKeyNombretrabajador() {
        return this.pref.getString("nombretrabajador", "none");
    }

    public String getKeyApellidotrabajador() {
        return this.pref.getString("apellidotrabajador", "none");
    }

    public String getKeyUsuariotrabajador() {
        return this.pref.getString("usuariotrabajador", "none");
    }

    /**
     * Returns the stored "pbkdf2:salt:hash" string or "none" rather than the password;
     * matchesKeyPasswordtrabajador is the way to test a candidate.
     */
    public String getKeyPasswordtrabajador() {
        return this.pref.getString("passwordtrabajador", "none");
    }

    public String getKeyEmail() {
        return this.pref.getString("emailtrabajador", "none");
    }

    public String getKeyPin() {
        return this.pref.getString("pintrabajador", "none");
    }

    /**
     * Defaults to "1", not "0" like the other numeric keys.
     */
    public String getKeyCantmaxefect() {
        return this.pref.getString("cantmaxefecttrabajador", "1");
    }

    public String getKeyCreditos() {
        return this.pref.getString("creditotrabajador", "none");
    }

    public String getKeyTransferencias() {
        return this.pref.getString("transferenciastrabajador", "none");
    }

    public String getKeyEstado() {
        return this.pref.getString("estadotrabajador", "0");
    }

    public String getKeyStartDay() {
        return this.pref.getString("startday", "0");
    }

    public String getKeyStatusLock() {
        return this.pref.getString("statuslock", "0");
    }

    public String getKeyMoneyLock() {
        return this.pref.getString("moneylock", "0");
    }

    /**
     * The branch getters default to null, not "none". Callers must check for null, for example
     * before createSedeSession has run or after logoutUser.
     */
    public String getKeySedeName() {
        return this.pref.getString("nombresede", null);
    }

    public String getKeySedeCed() {
        return this.pref.getString("cedjuridica", null);
    }

    public String getKeySedeCod() {
        return this.pref.getString("codigosede", null);
    }

    public String getKeySedeProvincia() {
        return this.pref.getString("provinciasede", null);
    }

    public String getKeySedeCanton() {
        return this.pref.getString("cantonsede", null);
    }

    public String getKeySedeDistrito() {
        return this.pref.getString("distritosede", null);
    }

    public String getKeySedeAddress() {
        return this.pref.getString("direccionsede", null);
    }

    public String getKeySedePhone() {
        return this.pref.getString("telefonosede", null);
    }

    public String getKeySedeTributacion() {
        return this.pref.getString("resoluciontributacion", null);
    }

    /**
     * Returns this default text when no route name was set; logoutUser keeps this key.
     */
    public String getKeyNombreRutaAsignada() {
        return this.pref.getString("nombreruta", "Ruta sin definir");
    }

    public String getKeyFechaProducto() {
        return this.pref.getString("fechaproducto", "fecha sin definir");
    }

    public String getKeyMantenimiento() {
        return this.pref.getString("mantenimiento", "0");
    }

    public String getKeyExtraProduct() {
        return this.pref.getString("extraproducto", "0");
    }

    /**
     * Location values are stored as strings. Coordinates default to "0.0", and speed and accuracy
     * default to "0".
     */
    public String getKeyLastLatitud() {
        return this.pref.getString("latitud", "0.0");
    }

    public String getKeyLastLongitud() {
        return this.pref.getString("longitud", "0.0");
    }

    public String getKeyLastSpeed() {
        return this.pref.getString("velocidad", "0");
    }

    public String getKeyLastAccu() {
        return this.pref.getString("exactitud", "0");
    }

    public String getKeyPlayServices() {
        return this.pref.getString("play", "0");
    }

    public Boolean getKeyNotifyStatus() {
        return this.pref.getBoolean("notifystatus", false);
    }

    /**
     * Returns "none" until setKeyEndPointSettings runs; the endpoint survives logoutUser.
     */
    public String getKeyEndPointSettings() {
        return this.pref.getString("endpoint", "none");
    }

    public String getKeyPrintEnd() {
        return this.pref.getString("endprint", "0");
    }

    public String getKeyAppVersion() {
        return this.pref.getString("appversion", "0");
    }

    /**
     * Defaults to true, unlike the other boolean flags here, which default to false.
     */
    public Boolean getKeyStatusTime() {
        return this.pref.getBoolean("statustime", true);
    }

    public String getKeyPrintType() {
        return this.pref.getString("printertype", "");
    }

    public Boolean getKeySupervisorRouteLoaded() {
        return this.pref.getBoolean("supervisorload", false);
    }

    public boolean getKeyIsSupervisorRoute() {
        return this.pref.getBoolean("issupervisor", false);
    }

    /**
     * Defaults to "506" when no branch session has set it, including after logoutUser.
     */
    public String getKeyIndicativo() {
        return this.pref.getString("indicativo", "506");
    }

    public String getKeyIdSucursalHacienda() {
        return this.pref.getString("idSucursal", "0");
    }

    public String getKeyStatusHaciendaSede() {
        return this.pref.getString("statusHacienda", "0");
    }

    /**
     * Reads the key written by setKeyStatusHaciendaRuta, which logoutUser keeps, unlike the
     * statusHacienda key read just above.
     */
    public String getKeyStatusHaciendaRuta() {
        return this.pref.getString("statusHaciendaPdv", "0");
    }

    public String getKeyApp() {
        return this.pref.getString("app", "0");
    }

    public String getKeyWeb() {
        return this.pref.getString("web", "0");
    }

    // Legal id without dashes or spaces
    public String getKeyCedClave() {
        // Reads with an empty-string default so the replace calls never run on null. For example,
        // a stored "3-101 123" becomes "3101123", and a missing key gives "".
        return this.pref.getString("cedjuridica", "").replace("-", "").replace(" ", "");
    }
}
