/*
 * Declares the Retrofit service for the app's server. Each method maps to a relative path, and the
 * Call it returns must be executed or enqueued to send the request, with the reply parsed into the
 * declared type. Except for checkEndPoint, a GET with a raw body, and registroFoto, a multipart
 * upload, every method is a POST with one @Body model. Several endpoints share a response type, so
 * the same model parses their replies.
 */
package com.britenia.app.sifamcr.api;

import com.britenia.app.sifamcr.model_post.AgregarCliente;
import com.britenia.app.sifamcr.model_post.AgregarDeposito;
import com.britenia.app.sifamcr.model_post.AgregarRecibo;
import com.britenia.app.sifamcr.model_post.BasePost;
import com.britenia.app.sifamcr.model_post.CambiarContrasena;
import com.britenia.app.sifamcr.model_post.CerrarDiaTrabajador;
import com.britenia.app.sifamcr.model_post.Code;
import com.britenia.app.sifamcr.model_post.CredixCardRequest;
import com.britenia.app.sifamcr.model_post.CredixPinRequest;
import com.britenia.app.sifamcr.model_post.CredixVoucherRequest;
import com.britenia.app.sifamcr.model_post.DetalleCodigos;
import com.britenia.app.sifamcr.model_post.DeviceToken;
import com.britenia.app.sifamcr.model_post.EstadoTrabajador;
import com.britenia.app.sifamcr.model_post.FacturarCliente;
import com.britenia.app.sifamcr.model_post.GeoCliente;
import com.britenia.app.sifamcr.model_post.HistoricoCliente;
import com.britenia.app.sifamcr.model_post.NotificacionesEmail;
import com.britenia.app.sifamcr.model_post.PedidoCliente;
import com.britenia.app.sifamcr.model_post.ProductosTrabajador;
import com.britenia.app.sifamcr.model_post.RefrescarCliente;
import com.britenia.app.sifamcr.model_post.ReportarActividad;
import com.britenia.app.sifamcr.model_post.RutaSupervisor;
import com.britenia.app.sifamcr.model_post.SignIn;
import com.britenia.app.sifamcr.model_response.AgregarClienteResponse;
import com.britenia.app.sifamcr.model_response.AgregarDepositoResponse;
import com.britenia.app.sifamcr.model_response.AgregarReciboResponse;
import com.britenia.app.sifamcr.model_response.BaseResponse;
import com.britenia.app.sifamcr.model_response.CambiarContrasenaResponse;
import com.britenia.app.sifamcr.model_response.CodigosGeneralResponse;
import com.britenia.app.sifamcr.model_response.CodigosSimResponse;
import com.britenia.app.sifamcr.model_response.CodigosTarjetasResponse;
import com.britenia.app.sifamcr.model_response.CredixCodeResponse;
import com.britenia.app.sifamcr.model_response.CredixVoucherResponse;
import com.britenia.app.sifamcr.model_response.DetalleCodigosResponse;
import com.britenia.app.sifamcr.model_response.EstadoBloqueoResponse;
import com.britenia.app.sifamcr.model_response.FacturarClienteResponse;
import com.britenia.app.sifamcr.model_response.FotoResponse;
import com.britenia.app.sifamcr.model_response.GlobalConfigResponse;
import com.britenia.app.sifamcr.model_response.HistoricoResponse;
import com.britenia.app.sifamcr.model_response.InfoRutaAsignadaResponse;
import com.britenia.app.sifamcr.model_response.ListadoRutasResponse;
import com.britenia.app.sifamcr.model_response.Login;
import com.britenia.app.sifamcr.model_response.PedidoClienteResponse;
import com.britenia.app.sifamcr.model_response.ProductoResponse;
import com.britenia.app.sifamcr.model_response.RefreshUsuarioResponse;
import com.britenia.app.sifamcr.model_response.RutaTrabajadorResponse;
import com.britenia.app.sifamcr.model_response.StatusAppResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Servicios del servidor. Cada metodo envia su modelo como cuerpo JSON; el tipo declarado del
 * cuerpo decide que campos escribe Gson, por eso cada uno lleva su clase exacta.
 */
public interface Api {

    /**
     * Solo se leen las cabeceras de la respuesta.
     */
    @GET("checkEndPoint")
    Call<ResponseBody> checkEndPoint();

    @POST("loginUser")
    Call<Login> loginUser(@Body SignIn body);

    /**
     * Takes a Code, which carries only the code string and no BasePost fields, and answers with
     * just the status and message of BaseResponse.
     */
    @POST("checkResetCode")
    Call<BaseResponse> checkResetCode(@Body Code body);

    @POST("registrarDeviceToken")
    Call<BaseResponse> registrarDeviceToken(@Body DeviceToken body);

    /**
     * Endpoints that take a bare BasePost, such as this one and rutaTrabajadorCall, send only the
     * base fields, so the path alone decides what comes back.
     */
    @POST("actualizarUsuario")
    Call<RefreshUsuarioResponse> actualizarUsuario(@Body BasePost body);

    @POST("setEstadoBloqueoTrabajador")
    Call<EstadoBloqueoResponse> setEstadoBloqueoTrabajador(@Body EstadoTrabajador body);

    @POST("cambiarContrasenaCall")
    Call<CambiarContrasenaResponse> cambiarContrasenaCall(@Body CambiarContrasena body);

    /**
     * One path serves every product operation. The option string inside ProductosTrabajador
     * selects it, so a single ProductoResponse type covers all of them.
     */
    @POST("productosTrabajadorCall")
    Call<ProductoResponse> productosTrabajadorCall(@Body ProductosTrabajador body);

    @POST("getVoucherCredix")
    Call<CredixVoucherResponse> getVoucherCredix(@Body CredixVoucherRequest body);

    @POST("verCodigosDetalle")
    Call<DetalleCodigosResponse> verCodigosDetalle(@Body DetalleCodigos body);

    @Multipart
    @POST("registroFoto")
    Call<FotoResponse> registroFoto(@Part MultipartBody.Part foto,
                                    @Part("token") RequestBody token,
                                    @Part("idcliente") RequestBody idcliente,
                                    @Part("idtipoimagen") RequestBody idtipoimagen,
                                    @Part("nombreimagen") RequestBody nombreimagen,
                                    @Part("direccion") RequestBody direccion,
                                    @Part("extension") RequestBody extension,
                                    @Part("fechacreacion") RequestBody fechacreacion,
                                    @Part("fechaimagen") RequestBody fechaimagen);

    /**
     * Both route calls parse into RutaTrabajadorResponse. The supervisor variant adds the route
     * id, name and coordinates of RutaSupervisor to the request.
     */
    @POST("rutaTrabajadorCall")
    Call<RutaTrabajadorResponse> rutaTrabajadorCall(@Body BasePost body);

    @POST("rutaTrabajadorSupervisorCall")
    Call<RutaTrabajadorResponse> rutaTrabajadorSupervisorCall(@Body RutaSupervisor body);

    /**
     * codigosTarjetasCall, codigosSimCall and codigosGeneralCall each send only the base fields
     * and differ only by path and response type.
     */
    @POST("codigosTarjetasCall")
    Call<CodigosTarjetasResponse> codigosTarjetasCall(@Body BasePost body);

    @POST("codigosSimCall")
    Call<CodigosSimResponse> codigosSimCall(@Body BasePost body);

    @POST("codigosGeneralCall")
    Call<CodigosGeneralResponse> codigosGeneralCall(@Body BasePost body);

    @POST("globalConfigCall")
    Call<GlobalConfigResponse> globalConfigCall(@Body BasePost body);

    /**
     * Orders and invoices use separate models: PedidoCliente is answered by PedidoClienteResponse,
     * and FacturarCliente by FacturarClienteResponse.
     */
    @POST("generarPedidoCliente")
    Call<PedidoClienteResponse> generarPedidoCliente(@Body PedidoCliente body);

    @POST("generarFacturarCliente")
    Call<FacturarClienteResponse> generarFacturarCliente(@Body FacturarCliente body);

    @POST("agregarReciboCall")
    Call<AgregarReciboResponse> agregarReciboCall(@Body AgregarRecibo body);

    @POST("agregarDepositoCall")
    Call<AgregarDepositoResponse> agregarDepositoCall(@Body AgregarDeposito body);

    /**
     * Calls such as updateGeoCliente, registrarActividad, notificacionesEmailCall and
     * cerrarDiaTrabajador answer with plain BaseResponse, so callers can read only status and msg.
     */
    @POST("updateGeoCliente")
    Call<BaseResponse> updateGeoCliente(@Body GeoCliente body);

    @POST("registrarActividad")
    Call<BaseResponse> registrarActividad(@Body ReportarActividad body);

    /**
     * Adding a client and refreshing one share AgregarClienteResponse, though they send different
     * bodies, AgregarCliente and RefrescarCliente.
     */
    @POST("agregarClienteCall")
    Call<AgregarClienteResponse> agregarClienteCall(@Body AgregarCliente body);

    @POST("notificacionesEmailCall")
    Call<BaseResponse> notificacionesEmailCall(@Body NotificacionesEmail body);

    @POST("actualizarCliente")
    Call<AgregarClienteResponse> actualizarCliente(@Body RefrescarCliente body);

    /**
     * generateLogicClose, generateTransactionPin, generateTransactionCard and checkCredixStatus
     * all parse into CredixCodeResponse, so only the path and request body tell them apart.
     * generateLogicClose and checkCredixStatus send just BasePost.
     */
    @POST("generateLogicClose")
    Call<CredixCodeResponse> generateLogicClose(@Body BasePost body);

    @POST("cerrarDiaTrabajador")
    Call<BaseResponse> cerrarDiaTrabajador(@Body CerrarDiaTrabajador body);

    @POST("getStatusApp")
    Call<StatusAppResponse> getStatusApp(@Body BasePost body);

    @POST("getHistoricoCliente")
    Call<HistoricoResponse> getHistoricoCliente(@Body HistoricoCliente body);

    @POST("generateTransactionPin")
    Call<CredixCodeResponse> generateTransactionPin(@Body CredixPinRequest body);

    @POST("generateTransactionCard")
    Call<CredixCodeResponse> generateTransactionCard(@Body CredixCardRequest body);

    @POST("checkCredixStatus")
    Call<CredixCodeResponse> checkCredixStatus(@Body BasePost body);

    /**
     * Sends the same RutaSupervisor body as rutaTrabajadorSupervisorCall, but the reply is parsed
     * as InfoRutaAsignadaResponse.
     */
    @POST("infoRutaAsignadaCall")
    Call<InfoRutaAsignadaResponse> infoRutaAsignadaCall(@Body RutaSupervisor body);

    @POST("listadoRutasCall")
    Call<ListadoRutasResponse> listadoRutasCall(@Body BasePost body);
}
