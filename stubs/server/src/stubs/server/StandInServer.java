/*
 * Stand-in for the company's backend: the app's REST API (End-Point and company check), its photo,
 * Credix and close-day hosts and the ping URL. Plain JDK HttpServer/HttpsServer plus Gson, in its
 * own JVM:  java -cp <gson + these classes> stubs.server.StandInServer [dataFile]
 * Listens on 127.0.0.1 only (another loopback address with stub.address), ports 80/443 (system
 * properties stub.http.port / stub.https.port);
 * TLS key from stub.keystore (default stubs/server/stub-keystore.p12, password changeit, made by
 * stubs/server/make-keystore.sh). Every API call is routed by the last path segment (the Api method
 * name), answers HTTP 200 with JSON, and works on the data file plus what earlier calls stored;
 * the company-check host (CODE.company.example) answers checkEndPoint only.
 * Admin read-out for tests: GET /__state (whole in-memory state), POST /__reset (reload the data
 * file; issued tokens stay valid). Logins: vendedor/1234 and supervisor/1234 (see data.json).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    static final Gson GSON = new Gson();
    static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().create();
    static final String OK = "SUCCESS", ERR = "ERROR";
    /** The company-check host is CODE + this domain (WelcomeActivity). */
    static final String COMPANY_DOMAIN = ".company.example";
    static final String[] USUARIO = {"ID_trabajador", "nombre_trabajador", "apellido_trabajador", "usuario_trabajador",
            "password_trabajador", "email", "pin", "ID_sede", "estado", "cant_max_efect", "creditos", "transferencias",
            "credix", "web", "app"};
    static final String[] SEDE = {"nombreSede", "cedJuridica", "codigoSede", "provinciaSede", "cantonSede", "distritoSede",
            "direccionSede", "telefonoSede", "resolucionTributacion", "IdSucursalHacienda", "indicativoSede", "estadoHacienda"};
    static final String[] RUTA = {"idRuta", "idSede", "nombreRuta", "consecutivoFactura", "consecutivoPedido",
            "consecutivoHacienda", "supervisor", "estadoHacienda", "idPdvHacienda", "fechaAsignacion"};
    static final String[] CLIENTE = {"idCliente", "idRuta", "tipoCliente", "nombreCliente", "cedCliente", "contactoCliente",
            "telefonoCliente", "direccionCliente", "provinciaCliente", "cantonCliente", "distritoCliente", "frecuenciaCliente",
            "limiteCreditoCliente", "diasCredito", "fechaIngresoCliente", "verificadoCliente", "latitudCliente",
            "longitudCliente", "codRecarga", "codTercero", "idDia", "nombreDia", "diasGraciaCliente", "numFacturasCliente",
            "email", "idClienteRdt", "numero_dia", "numero_semana", "semana_visita", "secuencia", "tiposemana_visita",
            "visita_mensual", "idTipoPunto", "barrioCliente", "cumpleCliente", "idListaPrecio"};
    static final String[] FACTURA = {"id_factura", "id_cliente", "id_trabajador", "fecha_factura", "monto_factura",
            "monto_pendiente", "fecha_cancelada", "fecha_modificacion", "estado", "forma_pago", "observaciones",
            "longitud_factura", "latitud_factura", "exactitud_factura", "fecha_vencimiento"};
    /** AgregarCliente request key -> stored Cliente key, with the default for a missing value. */
    static final String[][] NUEVO_CLIENTE = {{"tipoCliente", "tipoCliente", ""}, {"nombreCliente", "nombreCliente", ""},
            {"cedulaCliente", "cedCliente", ""}, {"contactoCliente", "contactoCliente", ""},
            {"telefonoCliente", "telefonoCliente", ""}, {"direccionCliente", "direccionCliente", ""},
            {"provinciaCliente", "provinciaCliente", ""}, {"cantonCliente", "cantonCliente", ""},
            {"distritoCliente", "distritoCliente", ""}, {"frecuencia", "frecuenciaCliente", "1"},
            {"limiteCredito", "limiteCreditoCliente", "0"}, {"fechaIngreso", "fechaIngresoCliente", ""},
            {"latitudCliente", "latitudCliente", "0"}, {"longitudCliente", "longitudCliente", "0"},
            {"email", "email", ""}, {"idtipopunto", "idTipoPunto", "1"}, {"barrio", "barrioCliente", ""},
            {"fechacumple", "cumpleCliente", ""}};
    /** Code lists of the data file and the field that holds the code itself. */
    static final String[][] CODIGOS = {{"CodigosTarjetas", "numeroTarjeta"}, {"CodigosSim", "serialSim"},
            {"CodigosGeneral", "codigo"}};

    final Path dataFile;
    JsonObject st;
    final Map<String, byte[]> files = new HashMap<>();

    StandInServer(Path dataFile) throws Exception {
        this.dataFile = dataFile;
        reset();
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(Path.of(args.length > 0 ? args[0] : "stubs/server/data.json"));
        InetAddress lo = InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1"));
        int httpPort = Integer.getInteger("stub.http.port", 80), httpsPort = Integer.getInteger("stub.https.port", 443);
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, httpPort), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl(System.getProperty("stub.keystore", "stubs/server/stub-keystore.p12"))));
        for (HttpServer srv : List.of(http, https)) {
            srv.createContext("/", s::handle);
            srv.setExecutor(Executors.newCachedThreadPool());
            srv.start();
        }
        System.out.println("StandInServer ready on " + lo.getHostAddress() + " http:" + httpPort + " https:" + httpsPort + " data " + s.dataFile);
    }

    static SSLContext ssl(String keystore) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(keystore))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Loads the data file and forgets everything stored since, except the issued tokens. */
    synchronized void reset() throws Exception {
        JsonObject tokens = st == null ? new JsonObject() : st.getAsJsonObject("tokens");
        st = GSON.fromJson(Files.readString(dataFile), JsonObject.class);
        files.clear();
        JsonObject fotos = (JsonObject) st.remove("archivosFoto");
        if (fotos != null) for (String k : fotos.keySet()) files.put(k, Base64.getDecoder().decode(s(fotos, k)));
        st.add("tokens", tokens);
        st.add("posts", new JsonObject());
        for (String k : new String[]{"facturas", "pedidos", "recibos", "depositos", "transacciones"}) st.add(k, new JsonArray());
        for (JsonElement e : arr("workers")) {
            JsonObject w = e.getAsJsonObject();
            for (String k : new String[]{"carga", "extra", "stock", "ultimaCarga", "rechazada"}) if (!w.has(k)) w.add(k, new JsonArray());
            if (!w.has("diaEstado")) w.addProperty("diaEstado", "pendiente");
        }
    }

    // ------------------------------------------------------------------ HTTP

    void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath(), verb = ex.getRequestMethod();
            String m = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/__reset")) {
                reset();
                send(ex, 200, "application/json", "{\"status\":\"SUCCESS\",\"msg\":\"Datos recargados\"}");
            } else if (path.equals("/__set")) {
                // tests: replace top-level parts of the state (e.g. "status" or "workers") with the posted ones
                synchronized (this) {
                    JsonObject q = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                    for (String k : q.keySet()) st.add(k, q.get(k));
                }
                send(ex, 200, "application/json", "{\"status\":\"SUCCESS\"}");
            } else if (verb.equals("GET") && path.equals("/__state")) {
                synchronized (this) {
                    send(ex, 200, "application/json", PRETTY.toJson(st));
                }
            } else if (verb.equals("GET") && path.equals("/")) {
                // the app's ping; tests make it fail with {"ping": "down"} through /__set
                boolean down = s(st, "ping").equals("down");
                send(ex, down ? 503 : 200, "text/plain", down ? "Fuera de servicio" : "OK");
            } else if (verb.equals("GET") && m.equals("checkEndPoint")) {
                checkEndPoint(ex);
            } else if (String.valueOf(ex.getRequestHeaders().getFirst("Host")).split(":")[0].endsWith(COMPANY_DOMAIN)) {
                // the company host only checks a company code; the API lives at its End-Point
                send(ex, 404, "application/json", GSON.toJson(err("No existe en el host de companias: " + verb + " " + path)));
            } else if (verb.equals("GET") && path.startsWith("/fotos/")) {
                byte[] f;
                synchronized (this) {
                    f = files.get(m);
                }
                if (f == null) send(ex, 404, "text/plain", "No existe");
                else send(ex, 200, "image/" + m.substring(m.lastIndexOf('.') + 1), f);
            } else if (verb.equals("POST")) {
                JsonObject q, reply;
                synchronized (this) {
                    if (m.equals("registroFoto")) {
                        q = new JsonObject();
                        reply = foto(ex, body, q);
                    } else {
                        String text = new String(body, StandardCharsets.UTF_8).trim();
                        q = text.isEmpty() ? new JsonObject() : GSON.fromJson(text, JsonObject.class);
                        reply = api(m, q);
                    }
                    JsonObject rec = q.deepCopy();
                    rec.addProperty("_status", s(reply, "status"));
                    rec.addProperty("_msg", s(reply, "msg"));
                    rec.addProperty("_fecha", now());
                    JsonObject posts = st.getAsJsonObject("posts");
                    if (!posts.has(m)) posts.add(m, new JsonArray());
                    posts.getAsJsonArray(m).add(rec);
                }
                System.out.println(verb + " " + ex.getRequestHeaders().getFirst("Host") + path + " -> " + s(reply, "status") + " " + s(reply, "msg"));
                send(ex, 200, "application/json", GSON.toJson(reply));
            } else {
                send(ex, 404, "application/json", GSON.toJson(err("No existe: " + verb + " " + path)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 200, "application/json", GSON.toJson(err("Error del servidor: " + e)));
            } catch (Exception ignored) {
                // the answer was already sent or the client is gone
            }
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, String text) throws Exception {
        send(ex, code, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Company check: the company code is the first label of the host name. */
    void checkEndPoint(HttpExchange ex) throws Exception {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        String code = host.split("[.:]")[0];
        JsonObject company;
        synchronized (this) {
            company = find(arr("companies"), "codigo", code);
        }
        ex.getResponseHeaders().set("Api", "sifam-app");
        ex.getResponseHeaders().set("Status-Api", company != null ? "success" : "error");
        if (company != null) ex.getResponseHeaders().set("End-Point", s(company, "endPoint"));
        System.out.println("GET " + host + ex.getRequestURI().getPath() + " -> " + (company != null ? "success" : "error"));
        send(ex, 200, "application/json", GSON.toJson(company != null ? ok("Compania " + code) : err("Compania desconocida: " + code)));
    }

    // ------------------------------------------------------------------ API

    JsonObject api(String m, JsonObject q) {
        if (m.equals("loginUser")) return login(q);
        if (m.equals("getStatusApp")) return statusApp(worker(s(q, "token")));
        if (m.equals("checkResetCode"))
            return s(q, "code").equals(s(st, "resetCode")) ? ok("Codigo valido") : err("Codigo invalido");
        JsonObject w = worker(s(q, "token"));
        if (w == null) return err("Sesion invalida: token desconocido");
        return switch (m) {
            case "registrarDeviceToken" -> {
                w.addProperty("deviceToken", s(q, "deviceToken"));
                w.addProperty("uniqid", s(q, "uniqid"));
                yield ok("Dispositivo registrado");
            }
            case "actualizarUsuario" -> {
                JsonObject r = ok("Usuario actualizado");
                r.add("Usuario", pick(w, USUARIO));
                r.addProperty("Estado", s(w, "bloqueo"));
                yield r;
            }
            case "setEstadoBloqueoTrabajador" -> bloqueo(w, s(q, "estado_trabajador"));
            case "cambiarContrasenaCall" -> contrasena(w, s(q, "password"));
            case "productosTrabajadorCall" -> productos(w, q);
            case "codigosTarjetasCall" -> codigos(w, "CodigosTarjetas");
            case "codigosSimCall" -> codigos(w, "CodigosSim");
            case "codigosGeneralCall" -> codigos(w, "CodigosGeneral");
            case "verCodigosDetalle" -> detalleCodigos(w, s(q, "IDProducto"));
            case "rutaTrabajadorCall" -> rutaPayload(s(w, "idRuta"));
            case "globalConfigCall" -> {
                JsonObject r = ok("Configuracion");
                JsonObject c = st.getAsJsonObject("config");
                for (String k : c.keySet()) r.add(k, c.get(k));
                yield r;
            }
            case "listadoRutasCall" -> {
                JsonArray l = new JsonArray();
                for (JsonElement id : route(s(w, "idRuta")).getAsJsonArray("supervisa"))
                    l.add(pick(route(id.getAsString()), "idRuta", "nombreRuta"));
                JsonObject r = ok(l.size() > 0 ? "Rutas supervisadas" : "No tiene rutas asignadas para supervisar");
                r.add("RutasSupervisor", l);
                yield r;
            }
            case "infoRutaAsignadaCall", "rutaTrabajadorSupervisorCall" -> {
                String id = s(q, "idRuta");
                if (!route(s(w, "idRuta")).getAsJsonArray("supervisa").contains(new JsonPrimitive(id)))
                    yield err("La ruta " + id + " no esta asignada a este supervisor");
                if (m.equals("rutaTrabajadorSupervisorCall")) yield rutaPayload(id);
                JsonObject r = ok("Ruta asignada");
                r.add("Ruta", ruta(route(id)));
                yield r;
            }
            case "agregarClienteCall" -> agregarCliente(w, q);
            case "actualizarCliente" -> {
                JsonObject c = find(arr("clients"), "idCliente", s(q, "id_cliente"));
                if (c == null) yield err("Cliente no existe: " + s(q, "id_cliente"));
                JsonObject r = ok("Cliente actualizado");
                r.add("Cliente", clientRows(c));
                yield r;
            }
            case "getHistoricoCliente" -> historico(s(q, "id_cliente"));
            case "updateGeoCliente" -> {
                JsonObject c = find(arr("clients"), "idCliente", s(q, "id_cliente"));
                if (c == null) yield err("Cliente no existe: " + s(q, "id_cliente"));
                c.addProperty("latitudCliente", s(q, "latitud_cliente"));
                c.addProperty("longitudCliente", s(q, "longitud_cliente"));
                yield ok("Ubicacion del cliente actualizada");
            }
            case "registrarActividad" -> find(st.getAsJsonObject("config").getAsJsonArray("Actividades"), "idActividad",
                    s(q, "idActividad")) == null ? err("Actividad desconocida: " + s(q, "idActividad")) : ok("Actividad registrada");
            case "notificacionesEmailCall" -> {
                JsonElement n = q.get("Notificacion");
                yield ok((n != null && n.isJsonArray() ? n.getAsJsonArray().size() : 0) + " notificaciones registradas");
            }
            case "generarFacturarCliente" -> factura(w, q);
            case "generarPedidoCliente" -> pedido(w, q);
            case "agregarReciboCall" -> recibo(w, q);
            case "agregarDepositoCall" -> deposito(w, q);
            case "cerrarDiaTrabajador" -> {
                if (s(w, "diaEstado").equals("cerrado")) yield err("El dia de trabajo ya fue cerrado");
                w.addProperty("diaEstado", "cerrado");
                JsonObject cierre = pick(q, "latitude", "longitude");
                cierre.addProperty("fecha", now());
                w.add("cierre", cierre);
                yield ok("Dia de trabajo cerrado");
            }
            case "generateLogicClose" -> {
                int n = 0;
                for (JsonElement e : arr("transacciones")) {
                    JsonObject t = e.getAsJsonObject();
                    if (s(t, "idTrabajador").equals(s(w, "ID_trabajador")) && s(t, "estado").equals("Aprobada") && !s(t, "cerrada").equals("1")) {
                        t.addProperty("cerrada", "1");
                        n++;
                    }
                }
                yield ok("Cierre Credix realizado: " + n + " transacciones");
            }
            case "generateTransactionPin" -> credix(w, q, true);
            case "generateTransactionCard" -> credix(w, q, false);
            case "checkCredixStatus" -> s(st.getAsJsonObject("credix"), "servicio").equals("1")
                    ? ok("Servicio Credix disponible") : err("Servicio Credix no disponible");
            case "getVoucherCredix" -> voucher(s(q, "idFactura"));
            default -> err("Servicio desconocido: " + m);
        };
    }

    JsonObject login(JsonObject q) {
        JsonObject w = find(arr("workers"), "usuario_trabajador", s(q, "usuario_trabajador"));
        if (w == null || !s(w, "password_trabajador").equals(s(q, "password_trabajador")))
            return err("Usuario o contrasena incorrectos");
        if (!s(w, "estado").equals("Activo")) return err("Usuario inactivo");
        String token = UUID.randomUUID().toString();
        st.getAsJsonObject("tokens").addProperty(token, s(w, "ID_trabajador"));
        JsonObject r = ok("Bienvenido " + s(w, "nombre_trabajador"));
        r.addProperty("token", token);
        r.add("Usuario", pick(w, USUARIO));
        r.add("Sede", pick(st.getAsJsonObject("sede"), SEDE));
        return r;
    }

    JsonObject bloqueo(JsonObject w, String estado) {
        if (!estado.equals("Bloqueado") && !estado.equals("Desbloqueado")) return err("Estado de bloqueo invalido: " + estado);
        w.addProperty("bloqueo", estado);
        w.addProperty("motivo_bloqueo", estado.equals("Bloqueado") ? "Bloqueado desde la aplicacion" : "");
        JsonObject r = ok("Estado actualizado");
        r.addProperty("estado_bloqueo", estado);
        r.addProperty("motivo_bloqueo", s(w, "motivo_bloqueo"));
        return r;
    }

    JsonObject contrasena(JsonObject w, String password) {
        if (password.length() < 4) return err("La contrasena debe tener al menos 4 caracteres");
        if (password.equals(s(w, "password_trabajador"))) return err("La nueva contrasena debe ser diferente a la actual");
        w.addProperty("password_trabajador", password);
        JsonObject r = ok("Contrasena actualizada");
        r.addProperty("password", password);
        return r;
    }

    /** Answered without a session too (the app polls while logged out); the lock is a known worker's only. */
    JsonObject statusApp(JsonObject w) {
        JsonObject status = st.getAsJsonObject("status"), r = ok("Estado de la aplicacion");
        JsonObject b = pick(w, "bloqueo", "motivo_bloqueo");
        if (w == null) b.addProperty("bloqueo", "Desbloqueado");
        b.add("estado_bloqueo", b.remove("bloqueo"));
        r.add("bloqueo", b);
        JsonObject mant = new JsonObject(), ver = new JsonObject();
        mant.addProperty("estado", s(status, "mantenimiento"));
        ver.addProperty("estado", s(status, "appVersion"));
        r.add("mantenimiento", mant);
        r.add("appVersion", ver);
        r.addProperty("fechaActual", now());
        return r;
    }

    // ------------------------------------------------------------------ products and codes

    /** Options: 0 preview load, 1 accept it, 2 reject it, 3 undo the last accept, 4 preview extra, 5 accept extra. */
    JsonObject productos(JsonObject w, JsonObject q) {
        JsonArray carga = w.getAsJsonArray("carga"), extra = w.getAsJsonArray("extra"), stock = w.getAsJsonArray("stock");
        String option = s(q, "option");
        JsonObject r;
        switch (option) {
            case "0", "1", "2" -> {
                if (s(w, "diaEstado").equals("cerrado")) return err("El dia de trabajo ya fue cerrado");
                if (carga.size() == 0) return err("No tiene productos pendientes de aceptar");
                if (option.equals("0")) {
                    r = ok("Productos asignados para hoy");
                    r.add("Productos", productList(carga, today()));
                    return r;
                }
                if (option.equals("2")) {
                    w.add("rechazada", carga.deepCopy());
                    w.add("carga", new JsonArray());
                    r = ok("Productos rechazados");
                    r.add("Productos", new JsonArray());
                    return r;
                }
                addAll(stock, carga, 1);
                w.add("ultimaCarga", carga.deepCopy());
                w.add("carga", new JsonArray());
                w.addProperty("diaEstado", "iniciado");
                w.addProperty("fechaDia", today());
                w.add("inicio", pick(q, "latitude", "longitude"));
                r = ok("Productos aceptados");
            }
            case "3" -> {
                JsonArray last = w.getAsJsonArray("ultimaCarga");
                if (last.size() == 0) return ok("No hay carga que restablecer");
                addAll(stock, last, -1);
                w.add("carga", last.deepCopy());
                w.add("ultimaCarga", new JsonArray());
                w.addProperty("diaEstado", "pendiente");
                r = ok("Carga restablecida");
                r.add("Productos", new JsonArray());
                return r;
            }
            case "4" -> {
                JsonArray all = stock.deepCopy();
                addAll(all, extra, 1);
                if (all.size() == 0) return err("No tiene productos asignados");
                r = ok(extra.size() > 0 ? "Tiene productos extra asignados" : "No tiene productos extra");
                r.add("Productos", productList(all, fechaDia(w)));
                return r;
            }
            case "5" -> {
                if (extra.size() == 0) return err("No tiene productos extra pendientes");
                addAll(stock, extra, 1);
                w.add("extra", new JsonArray());
                r = ok("Productos extra aceptados");
            }
            default -> {
                return err("Opcion invalida: " + option);
            }
        }
        r.add("Productos", productList(stock, fechaDia(w)));
        return r;
    }

    String fechaDia(JsonObject w) {
        return w.has("fechaDia") ? s(w, "fechaDia") : today();
    }

    JsonArray productList(JsonArray quantities, String fecha) {
        JsonArray out = new JsonArray();
        for (JsonElement e : quantities) {
            JsonObject p = find(arr("products"), "IDProducto", s(e.getAsJsonObject(), "IDProducto"));
            if (p == null) continue;
            p = p.deepCopy();
            p.addProperty("cantidad", s(e.getAsJsonObject(), "cantidad"));
            p.addProperty("fechaProducto", fecha);
            out.add(p);
        }
        return out;
    }

    static void addAll(JsonArray to, JsonArray from, int sign) {
        for (JsonElement e : from) addQty(to, s(e.getAsJsonObject(), "IDProducto"), sign * num(s(e.getAsJsonObject(), "cantidad")));
    }

    static void addQty(JsonArray list, String id, double delta) {
        JsonObject e = find(list, "IDProducto", id);
        if (e == null) {
            e = new JsonObject();
            e.addProperty("IDProducto", id);
            list.add(e);
        }
        e.addProperty("cantidad", fmt(num(s(e, "cantidad")) + delta));
    }

    JsonObject codigos(JsonObject w, String key) {
        JsonArray l = new JsonArray();
        for (JsonElement e : arr(key)) if (s(e.getAsJsonObject(), "IDTrabajador").equals(s(w, "ID_trabajador"))) l.add(e);
        JsonObject r = ok(l.size() + " codigos");
        r.add(key, l);
        return r;
    }

    JsonObject detalleCodigos(JsonObject w, String idProducto) {
        JsonArray l = new JsonArray();
        for (String[] c : CODIGOS)
            for (JsonElement e : arr(c[0])) {
                JsonObject o = e.getAsJsonObject();
                if (s(o, "IDTrabajador").equals(s(w, "ID_trabajador")) && s(o, "IDProducto").equals(idProducto) && s(o, "estado").equals("2")) {
                    JsonObject d = new JsonObject();
                    d.addProperty("detalle", s(o, c[1]));
                    d.addProperty("cantidad", "1");
                    l.add(d);
                }
            }
        if (l.size() == 0) return err("El producto no tiene codigos asignados");
        JsonObject r = ok(l.size() + " codigos del producto");
        r.add("DetalleCodigos", l);
        return r;
    }

    // ------------------------------------------------------------------ routes and clients

    JsonObject route(String idRuta) {
        return find(arr("routes"), "idRuta", idRuta);
    }

    JsonObject ruta(JsonObject route) {
        JsonObject o = pick(route, RUTA), w = find(arr("workers"), "idRuta", s(route, "idRuta"));
        o.addProperty("nombreTrabajador", s(w, "nombre_trabajador"));
        o.addProperty("apellidoTrabajador", s(w, "apellido_trabajador"));
        return o;
    }

    JsonObject rutaPayload(String idRuta) {
        JsonObject route = route(idRuta);
        if (route == null) return err("Ruta no existe: " + idRuta);
        JsonObject r = ok("Ruta " + s(route, "nombreRuta"));
        r.add("Ruta", ruta(route));
        Set<String> ids = new HashSet<>();
        JsonArray clientes = new JsonArray();
        for (JsonElement e : arr("clients"))
            if (s(e.getAsJsonObject(), "idRuta").equals(idRuta)) {
                ids.add(s(e.getAsJsonObject(), "idCliente"));
                clientes.addAll(clientRows(e.getAsJsonObject()));
            }
        r.add("Clientes", clientes);
        JsonArray facturas = new JsonArray();
        for (JsonElement e : arr("facturasPendientes"))
            if (ids.contains(s(e.getAsJsonObject(), "id_cliente")) && !s(e.getAsJsonObject(), "estado").equals("Pagada"))
                facturas.add(pick(e.getAsJsonObject(), FACTURA));
        r.add("FacturasPendientes", facturas);
        r.add("RegistroFoto", ofClients(arr("fotos"), ids));
        r.add("DescuentosMarcas", ofClients(arr("descuentosMarcas"), ids));
        r.add("ListaPrecios", arr("listaPrecios"));
        return r;
    }

    static JsonArray ofClients(JsonArray a, Set<String> ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) if (ids.contains(s(e.getAsJsonObject(), "idCliente"))) out.add(e);
        return out;
    }

    /** One Cliente row per visit day; numero_dia is today's day (Lunes = 1), which the app matches rows against. */
    JsonArray clientRows(JsonObject c) {
        JsonArray rows = new JsonArray();
        for (JsonElement d : c.getAsJsonArray("dias")) {
            JsonObject row = pick(c, CLIENTE);
            row.addProperty("numero_dia", String.valueOf(java.time.LocalDate.now().getDayOfWeek().getValue()));
            row.addProperty("idDia", d.getAsString());
            row.addProperty("nombreDia", s(find(st.getAsJsonObject("config").getAsJsonArray("Dias"), "idDia", d.getAsString()), "nombreDia"));
            rows.add(row);
        }
        return rows;
    }

    JsonObject agregarCliente(JsonObject w, JsonObject q) {
        if (s(q, "nombreCliente").isEmpty()) return err("Debe indicar el nombre del cliente");
        String ced = s(q, "cedulaCliente");
        if (!ced.isEmpty() && find(arr("clients"), "cedCliente", ced) != null)
            return err("ORA-00001: la cedula " + ced + " ya esta registrada");
        JsonArray dias = new JsonArray();
        if (q.get("Dias") != null && q.get("Dias").isJsonArray())
            for (JsonElement d : q.getAsJsonArray("Dias")) dias.add(s(d.getAsJsonObject(), "IDDia"));
        if (dias.size() == 0) return err("Debe indicar al menos un dia de visita");
        int id = 0;
        for (JsonElement e : arr("clients")) id = Math.max(id, (int) num(s(e.getAsJsonObject(), "idCliente")));
        id++;
        JsonObject c = new JsonObject();
        c.addProperty("idCliente", String.valueOf(id));
        c.addProperty("idRuta", s(w, "idRuta"));
        for (String[] f : NUEVO_CLIENTE) c.addProperty(f[1], s(q, f[0]).isEmpty() ? f[2] : s(q, f[0]));
        for (String k : new String[]{"diasCredito", "verificadoCliente", "codRecarga", "codTercero", "diasGraciaCliente",
                "numFacturasCliente", "numero_dia", "numero_semana", "semana_visita", "secuencia", "tiposemana_visita", "visita_mensual"})
            c.addProperty(k, "0");
        c.addProperty("idListaPrecio", "1");
        boolean rdt = s(q, "rdt").equals("true");
        c.addProperty("idClienteRdt", rdt ? String.valueOf(500000 + id) : "0");
        c.add("dias", dias);
        arr("clients").add(c);
        JsonObject r = ok("Cliente registrado con el numero " + id);
        r.add("Cliente", clientRows(c));
        if (rdt) {
            JsonObject o = new JsonObject();
            o.addProperty("vIDResult", s(c, "idClienteRdt"));
            o.addProperty("vStatus", "1");
            o.addProperty("vMessage", "Usuario creado");
            o.addProperty("sUserPdv", s(q, "nickrdt"));
            o.addProperty("sPassGen", "Pdv" + (1000 + id * 37 % 9000));
            r.add("rdt", o);
        }
        return r;
    }

    JsonObject historico(String idCliente) {
        if (find(arr("clients"), "idCliente", idCliente) == null) return err("Cliente no existe: " + idCliente);
        JsonObject f = null, p = null;
        for (JsonElement e : arr("facturasPendientes"))
            if (s(e.getAsJsonObject(), "id_cliente").equals(idCliente) && later(e, f, "fecha_factura")) f = e.getAsJsonObject();
        for (JsonElement e : arr("facturas"))
            if (s(e.getAsJsonObject(), "id_cliente").equals(idCliente) && later(e, f, "fecha_factura")) f = e.getAsJsonObject();
        for (JsonElement e : arr("pedidos"))
            if (s(e.getAsJsonObject(), "id_cliente").equals(idCliente) && later(e, p, "fecha_pedido")) p = e.getAsJsonObject();
        if (f == null && p == null) return err("El cliente no tiene facturas ni pedidos");
        JsonObject r = ok("Historico del cliente");
        if (f != null) {
            JsonObject pend = find(arr("facturasPendientes"), "id_factura", s(f, "id_factura"));
            JsonObject u = pick(f, "id_factura", "monto_factura", "fecha_factura");
            u.addProperty("estado", pend != null ? s(pend, "estado") : f.has("estado") ? s(f, "estado") : s(f, "estado_factura"));
            r.add("UltimaFactura", u);
        }
        if (p != null) r.add("UltimoPedido", pick(p, "id_pedido", "monto_pedido", "fecha_pedido", "estado_pedido"));
        return r;
    }

    static boolean later(JsonElement e, JsonObject than, String key) {
        return than == null || s(e.getAsJsonObject(), key).compareTo(s(than, key)) >= 0;
    }

    // ------------------------------------------------------------------ documents

    JsonObject factura(JsonObject w, JsonObject q) {
        String id = s(q, "id_factura");
        if (id.isEmpty()) return err("Falta el numero de factura");
        if (find(arr("clients"), "idCliente", s(q, "id_cliente")) == null) return err("Cliente no existe: " + s(q, "id_cliente"));
        JsonObject r = ok("Factura " + id + " registrada");
        r.addProperty("id_factura", id);
        if (find(arr("facturas"), "id_factura", id) != null) return r;
        JsonObject f = q.deepCopy();
        f.remove("token");
        f.addProperty("idTrabajador", s(w, "ID_trabajador"));
        arr("facturas").add(f);
        JsonArray stock = w.getAsJsonArray("stock");
        if (q.get("ProductosFactura") != null)
            for (JsonElement e : q.getAsJsonArray("ProductosFactura")) {
                String pid = s(e.getAsJsonObject(), "id_producto");
                if (find(stock, "IDProducto", pid) != null) addQty(stock, pid, -num(s(e.getAsJsonObject(), "cantidad_producto")));
            }
        if (q.get("CodigosProductoFactura") != null)
            for (JsonElement e : q.getAsJsonArray("CodigosProductoFactura")) venderCodigo(w, s(e.getAsJsonObject(), "codigo"));
        JsonObject route = route(s(w, "idRuta"));
        raise(route, "consecutivoFactura", id.substring(id.lastIndexOf('-') + 1));
        raise(route, "consecutivoHacienda", s(q, "consecutivo_hacienda"));
        if (num(s(q, "monto_pendiente")) > 0) {
            JsonObject p = new JsonObject();
            for (String k : FACTURA) p.addProperty(k, s(q, k));
            p.addProperty("id_trabajador", s(w, "ID_trabajador"));
            p.addProperty("estado", s(q, "estado_factura").isEmpty() ? "Pendiente" : s(q, "estado_factura"));
            arr("facturasPendientes").add(p);
        }
        return r;
    }

    void venderCodigo(JsonObject w, String codigo) {
        for (String[] c : CODIGOS)
            for (JsonElement e : arr(c[0])) {
                JsonObject o = e.getAsJsonObject();
                if (s(o, "IDTrabajador").equals(s(w, "ID_trabajador")) && (s(o, c[1]).equals(codigo) || s(o, "imeiSim").equals(codigo)))
                    o.addProperty("estado", "3");
            }
    }

    static void raise(JsonObject route, String key, String value) {
        if (route != null && value.matches("\\d+") && Long.parseLong(value) > num(s(route, key)))
            route.addProperty(key, String.valueOf(Long.parseLong(value)));
    }

    JsonObject pedido(JsonObject w, JsonObject q) {
        String id = s(q, "id_pedido");
        if (id.isEmpty()) return err("Falta el numero de pedido");
        if (find(arr("clients"), "idCliente", s(q, "id_cliente")) == null) return err("Cliente no existe: " + s(q, "id_cliente"));
        JsonObject r = ok("Pedido " + id + " registrado");
        r.addProperty("id_pedido", id);
        if (find(arr("pedidos"), "id_pedido", id) != null) return r;
        JsonObject p = q.deepCopy();
        p.remove("token");
        p.addProperty("idTrabajador", s(w, "ID_trabajador"));
        arr("pedidos").add(p);
        raise(route(s(w, "idRuta")), "consecutivoPedido", id.substring(id.lastIndexOf('-') + 1));
        return r;
    }

    JsonObject recibo(JsonObject w, JsonObject q) {
        String id = s(q, "ID_factura");
        JsonObject f = find(arr("facturasPendientes"), "id_factura", id), sent = find(arr("facturas"), "id_factura", id);
        if (f == null && sent == null) return err("Factura no existe: " + id);
        double monto = num(s(q, "monto_recibido"));
        if (monto <= 0) return err("Monto recibido invalido");
        boolean repetido = false;
        for (JsonElement e : arr("recibos"))
            repetido |= s(e.getAsJsonObject(), "ID_factura").equals(id) && s(e.getAsJsonObject(), "fecha_recibo").equals(s(q, "fecha_recibo"));
        if (!repetido) {
            JsonObject rec = q.deepCopy();
            rec.remove("token");
            rec.addProperty("idTrabajador", s(w, "ID_trabajador"));
            arr("recibos").add(rec);
            // The pending amount the app sent with its invoice already counts the receipts made up
            // to the invoice's last change there; only later ones lower it here.
            if (f != null && (sent == null || s(q, "fecha_recibo").compareTo(s(sent, "fecha_modificacion")) > 0)) {
                double pendiente = Math.max(0, num(s(f, "monto_pendiente")) - monto);
                f.addProperty("monto_pendiente", fmt(pendiente));
                f.addProperty("fecha_modificacion", s(q, "fecha_recibo"));
                if (pendiente == 0) {
                    f.addProperty("estado", "Pagada");
                    f.addProperty("fecha_cancelada", s(q, "fecha_recibo"));
                }
            }
        }
        JsonObject r = ok("Recibo aplicado a la factura " + id);
        r.addProperty("ID_factura", id);
        JsonObject held = f != null ? f : sent;
        r.addProperty("monto_factura", s(held, "monto_factura"));
        r.addProperty("monto_pendiente", s(held, "monto_pendiente"));
        r.addProperty("estado_factura", s(held, f != null ? "estado" : "estado_factura"));
        return r;
    }

    JsonObject deposito(JsonObject w, JsonObject q) {
        if (num(s(q, "monto_deposito")) <= 0) return err("Monto de deposito invalido");
        if (s(q, "numero_deposito").isEmpty()) return err("Falta el numero de deposito");
        JsonObject d = null;
        for (JsonElement e : arr("depositos"))
            if (s(e.getAsJsonObject(), "numero_deposito").equals(s(q, "numero_deposito")) && s(e.getAsJsonObject(), "banco_deposito").equals(s(q, "banco")))
                d = e.getAsJsonObject();
        if (d == null) {
            d = pick(q, "monto_deposito", "numero_deposito", "fecha_deposito", "longitud_deposito", "latitud_deposito", "exactitud_deposito");
            d.addProperty("id_deposito", String.valueOf(arr("depositos").size() + 1));
            d.addProperty("banco_deposito", s(q, "banco"));
            d.addProperty("estado_deposito", "Pendiente");
            d.addProperty("aprobado_usuario", "0");
            d.addProperty("diatrabajo_deposito", s(q, "fecha_producto"));
            d.addProperty("idTrabajador", s(w, "ID_trabajador"));
            arr("depositos").add(d);
        }
        JsonObject r = ok("Deposito " + s(d, "numero_deposito") + " registrado");
        r.add("Deposito", d);
        return r;
    }

    // ------------------------------------------------------------------ Credix

    JsonObject credix(JsonObject w, JsonObject q, boolean pin) {
        JsonObject cx = st.getAsJsonObject("credix");
        if (!s(cx, "servicio").equals("1")) return err("Servicio Credix no disponible");
        JsonObject acct = pin ? find(cx.getAsJsonArray("pines"), "pin", s(q, "pin"))
                : find(cx.getAsJsonArray("tarjetas"), "numtar", s(q, "numtar"));
        String imp = s(q, "importe");
        double monto = num(imp.length() > 2 ? imp.substring(0, imp.length() - 2) : "0");
        String msg = null;
        if (acct == null || !pin && !(s(acct, "fecha_venc").equals(s(q, "fecha_venc")) && s(acct, "cvv").equals(s(q, "cvv"))))
            msg = pin ? "PIN invalido" : "Datos de tarjeta invalidos";
        else if (monto <= 0) msg = "Importe invalido";
        else if (num(s(acct, "saldo")) < monto) msg = "Fondos insuficientes";
        JsonObject t = pick(q, "referencia", "moneda", "cuotas", "tipo_trans");
        t.addProperty("id", String.valueOf(arr("transacciones").size() + 1));
        t.addProperty("tipo", pin ? "PIN" : "TARJETA");
        String numtar = s(q, "numtar");
        t.addProperty("tarjeta", pin ? "PIN" : "************" + numtar.substring(Math.max(0, numtar.length() - 4)));
        t.addProperty("nombre", s(acct, "nombre"));
        t.addProperty("monto", fmt(monto));
        t.addProperty("fecha", now());
        t.addProperty("idTrabajador", s(w, "ID_trabajador"));
        t.addProperty("estado", msg == null ? "Aprobada" : "Rechazada");
        arr("transacciones").add(t);
        if (msg != null) {
            t.addProperty("msg", msg);
            JsonObject r = err(msg);
            r.addProperty("credixResultCode", "05");
            return r;
        }
        acct.addProperty("saldo", fmt(num(s(acct, "saldo")) - monto));
        t.addProperty("autorizacion", String.format("%06d", 100000 + arr("transacciones").size()));
        t.addProperty("cerrada", "0");
        JsonObject r = ok("Transaccion aprobada, autorizacion " + s(t, "autorizacion"));
        r.addProperty("credixResultCode", "00");
        return r;
    }

    JsonObject voucher(String idFactura) {
        JsonObject t = null;
        for (JsonElement e : arr("transacciones"))
            if (s(e.getAsJsonObject(), "referencia").equals(idFactura) && s(e.getAsJsonObject(), "estado").equals("Aprobada"))
                t = e.getAsJsonObject();
        if (t == null) return err("No existe transaccion Credix aprobada para la factura " + idFactura);
        JsonObject cx = st.getAsJsonObject("credix"), v = new JsonObject();
        v.addProperty("titulo1", s(cx, "titulo1"));
        v.addProperty("titulo2", s(cx, "titulo2"));
        v.addProperty("nombre_sucursal", s(st.getAsJsonObject("sede"), "nombreSede"));
        v.addProperty("tipo_transaccion", "VENTA");
        v.addProperty("tarjeta", s(t, "tarjeta"));
        v.addProperty("nombre_cliente", s(t, "nombre"));
        v.addProperty("fecha_etiqueta", "FECHA");
        v.addProperty("fecha_valor", s(t, "fecha"));
        v.addProperty("autorizacion_etiqueta", "AUTORIZACION");
        v.addProperty("autorizacion_valor", s(t, "autorizacion"));
        v.addProperty("cuota_etiqueta", "CUOTAS");
        v.addProperty("cuota_valor", s(t, "cuotas"));
        v.addProperty("total_etiqueta", "TOTAL");
        v.addProperty("total_monto", s(t, "monto"));
        JsonObject r = ok("Comprobante de la factura " + idFactura);
        r.add("CredixVoucher", v);
        return r;
    }

    // ------------------------------------------------------------------ photos (multipart)

    JsonObject foto(HttpExchange ex, byte[] body, JsonObject fields) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] file = null;
        String fileName = "";
        int b = type.indexOf("boundary=");
        if (b >= 0) {
            byte[] sep = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, sep, 0);
            while (pos >= 0) {
                int start = pos + sep.length + 2, next = indexOf(body, sep, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name"), fn = attr(head, "filename");
                if (fn != null) {
                    file = content;
                    fileName = fn;
                    fields.addProperty(name, fn);
                } else if (name != null) {
                    fields.addProperty(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }
        fields.addProperty("bytes", file == null ? 0 : file.length);
        JsonObject w = worker(s(fields, "token"));
        String msg = w == null ? "Sesion invalida: token desconocido"
                : file == null || file.length == 0 ? "No se recibio la imagen"
                : find(arr("clients"), "idCliente", s(fields, "idcliente")) == null ? "Cliente no existe: " + s(fields, "idcliente") : null;
        JsonObject r = new JsonObject();
        JsonArray errors = new JsonArray();
        if (msg != null) {
            errors.add(msg);
            r.addProperty("status", ERR);
            r.addProperty("msg", msg);
            r.add("errors", errors);
            return r;
        }
        String ext = s(fields, "extension").isEmpty() ? fileName.substring(fileName.lastIndexOf('.') + 1) : s(fields, "extension");
        int id = 0;
        for (JsonElement e : arr("fotos")) id = Math.max(id, (int) num(s(e.getAsJsonObject(), "idRegistroFoto")));
        String name = ++id + "." + ext.replace(".", "");
        files.put(name, file);
        String url = (ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host") + "/fotos/" + name;
        JsonObject reg = new JsonObject();
        reg.addProperty("idRegistroFoto", String.valueOf(id));
        reg.addProperty("idTipoImagen", s(fields, "idtipoimagen"));
        reg.addProperty("nombreTipoImagen", s(find(st.getAsJsonObject("config").getAsJsonArray("TipoImagenes"), "idTipoImagen", s(fields, "idtipoimagen")), "nombreTipoImagen"));
        reg.addProperty("idCliente", s(fields, "idcliente"));
        reg.addProperty("nombre", s(fields, "nombreimagen"));
        reg.addProperty("detalle", s(fields, "direccion"));
        reg.addProperty("archivo", url);
        reg.addProperty("tamano", String.valueOf(file.length));
        reg.addProperty("fechaCreacion", s(fields, "fechacreacion"));
        reg.addProperty("fechaModificacion", s(fields, "fechaimagen"));
        reg.addProperty("extension", ext);
        reg.addProperty("estado", "1");
        arr("fotos").add(reg);
        JsonObject f = new JsonObject();
        f.addProperty("URL", url);
        f.addProperty("tama", (long) file.length);
        f.addProperty("nombre", s(fields, "nombreimagen"));
        f.addProperty("extension", ext);
        f.addProperty("status", OK);
        f.addProperty("msg", "Imagen guardada");
        r.addProperty("status", OK);
        r.addProperty("msg", "Imagen guardada");
        r.add("errors", errors);
        r.add("Foto", f);
        return r;
    }

    static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] x, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (a[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ helpers

    JsonObject worker(String token) {
        JsonElement id = st.getAsJsonObject("tokens").get(token);
        return id == null ? null : find(arr("workers"), "ID_trabajador", id.getAsString());
    }

    JsonArray arr(String key) {
        return st.getAsJsonArray(key);
    }

    static JsonObject find(JsonArray a, String key, String value) {
        if (a != null) for (JsonElement e : a) if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(src, k));
        return o;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim().replace(",", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.US, "%.2f", d);
    }

    static JsonObject res(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject ok(String msg) {
        return res(OK, msg);
    }

    static JsonObject err(String msg) {
        return res(ERR, msg);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
