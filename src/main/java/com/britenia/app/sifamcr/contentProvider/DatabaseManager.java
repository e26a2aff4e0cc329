/*
 * Wraps the app's ContentResolver to read and write the local tables named in DatabaseContract:
 * activity records, client visit flags, photos, email notifications, cart totals, configuration
 * flags and route counters. Each method builds a ContentValues or a selection with bound
 * arguments, makes one or a few resolver calls on a table's CONTENT_URI, and turns the result into
 * a row id, a row count, a boolean, a string, a Bundle or a list of Cliente. Sync state lives in
 * per-row flag columns (sincronizado, sincronizada, sycn). The insert methods set these flags, and
 * checkPendingElements reads them to decide whether anything is left to send. Configuration
 * lookups find a ConfiguracionesTable row by its tipovalor key and compare its valor with "1". The
 * only state held is the Context given to the constructor.
 */
package com.britenia.app.sifamcr.contentProvider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.britenia.app.sifamcr.SifamAPP;
import com.britenia.app.sifamcr.model_post.Foto;
import com.britenia.app.sifamcr.model_post.Notificacion;
import com.britenia.app.sifamcr.model_response.Cliente;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager
{
    /**
     * Every resolver call goes through this context except the one in getCustomersVisited.
     */
    private Context mContext;

    public DatabaseManager(Context c)
    {
        mContext = c;
    }


    /**
     * Inserts an activity row with sincronizado "2", which checkPendingElements does not count for
     * activities, since it only looks for "0" there. Returns the new row id, parsed from the last
     * path segment of the Uri that insert returns.
     */
    public  long saveActivitiesNoSycn(String idActividad, String idCliente, double logitud, double latitud,
                                      String fechaCreacion, String observacion)
    {
        Uri uri;
        ContentValues cv = new ContentValues();
        cv.put("idactividad", idActividad);
        cv.put("idcliente", idCliente);
        cv.put("logitud", logitud);
        cv.put("latitud", latitud);
        cv.put("fechacreacion", fechaCreacion);
        cv.put("observacion",observacion);
        cv.put("sincronizado","2");


        uri = this.mContext.getContentResolver().insert(DatabaseContract.ActividadUserTable.CONTENT_URI, cv);
        return Long.valueOf(uri.getLastPathSegment());
    }


    /**
     * Same insert as saveActivitiesNoSycn but with sincronizado "0". Such a row makes
     * checkPendingElements report pending work until something changes the flag.
     */
    public  long saveActivitiesSync(String idActividad, String idCliente, double logitud, double latitud,
                                    String fechaCreacion, String observacion)
    {
        Uri uri;
        ContentValues cv = new ContentValues();
        cv.put("idactividad", idActividad);
        cv.put("idcliente", idCliente);
        cv.put("logitud", logitud);
        cv.put("latitud", latitud);
        cv.put("fechacreacion", fechaCreacion);
        cv.put("observacion",observacion);
        cv.put("sincronizado","0");


        uri = this.mContext.getContentResolver().insert(DatabaseContract.ActividadUserTable.CONTENT_URI, cv);
        return Long.valueOf(uri.getLastPathSegment());
    }


    /**
     * Sets the visita column for every ClientesTable row with this idcliente. Writing idcliente
     * back to the value it is matched on leaves it unchanged. Returns the number of rows the
     * provider reports as updated.
     */
    public int upateVisitStatusClient(String idClient,String visita){

        ContentValues cv = new ContentValues();
        cv.put("idcliente", idClient);
        cv.put("visita", visita);

        String where = "idcliente=?";

        return this.mContext.getContentResolver().update(DatabaseContract.ClientesTable.CONTENT_URI, cv, where, new String[]{idClient});
    }

    /**
     * True when at least one configuration row has tipovalor "CierreDia" and valor "1". moveToNext
     * succeeds only if the cursor holds a row.
     */
    public boolean checkParameterVisitRequired(){

        Cursor cursor = this.mContext.getContentResolver().query(DatabaseContract.ConfiguracionesTable.CONTENT_URI, null, "tipovalor =? AND valor=?", new String[]{"CierreDia", "1"}, null);
        boolean required = cursor.moveToNext();
        cursor.close();
        return (required);
    }

    /**
     * Returns true only when every sync queue below is empty. If any query or count throws, it
     * returns false, so a failure reads the same as "something is pending".
     */
    public boolean checkPendingElements()
    {

        try {

            // Invoices, orders, receipts and deposits are pending while sincronizada is "0". The
            // sort order does not change the count.
            Cursor faturas_cursor = this.mContext.getContentResolver().query(DatabaseContract.FacturasTable.CONTENT_URI, null, "sincronizada =?", new String[]{"0"},"consecutivo ASC");
            Cursor pedidos_cursor = this.mContext.getContentResolver().query(DatabaseContract.PedidosTable.CONTENT_URI, null, "sincronizada =?", new String[]{"0"},"consecutivo ASC");
            Cursor recibos_cursor = this.mContext.getContentResolver().query(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, null, "sincronizada =?", new String[]{"0"},null);
            Cursor depositos_cursor = this.mContext.getContentResolver().query(DatabaseContract.DepositosTable.CONTENT_URI, null, "sincronizada =?", new String[]{"0"},null);
            // The selection closes a parenthesis and appends GROUP BY (idcliente. It relies on the
            // selection being wrapped in parentheses when the SQL is built, so each idcliente
            // gives one row to the count. Clients flagged "0" and clients flagged "2" are both
            // counted as pending.
            Cursor clientes_cursor = this.mContext.getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI, null, "sincronizado =? ) GROUP BY (idcliente", new String[]{"0"},null);
            Cursor actividades_cursor = this.mContext.getContentResolver().query(DatabaseContract.ActividadUserTable.CONTENT_URI, null, "sincronizado =? ", new String[]{"0"},null);
            Cursor clientes_visitados_cursor = this.mContext.getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI, null, "sincronizado =? ) GROUP BY (idcliente", new String[]{"2"},null);
            // Notifications queued by addNotifyToSend start with sycn "0", so they keep this
            // method returning false until that flag changes.
            Cursor notificaciones_cursor = this.mContext.getContentResolver().query(DatabaseContract.NotificacionesEmailTable.CONTENT_URI, null, "sycn =? ", new String[]{"0"},null);



            // getCount() <= 0 is true for an empty cursor, so "empty" holds only if all eight
            // queries returned no rows. All cursors are closed before the result is returned.
            boolean empty = faturas_cursor.getCount() <= 0 && pedidos_cursor.getCount() <= 0 && recibos_cursor.getCount() <= 0 && depositos_cursor.getCount() <= 0 &&
                    clientes_cursor.getCount() <= 0 && actividades_cursor.getCount() <= 0 && clientes_visitados_cursor.getCount() <= 0 && notificaciones_cursor.getCount() <= 0;
            faturas_cursor.close();
            pedidos_cursor.close();
            recibos_cursor.close();
            depositos_cursor.close();
            clientes_cursor.close();
            actividades_cursor.close();
            clientes_visitados_cursor.close();
            notificaciones_cursor.close();
            if(empty){
                return true;
            }
            else {
                return false;
            }
        }catch (Exception e){

            return false;
        }

    }



    /**
     * True when any stored invoice has formapago "Credix". A query failure returns false.
     */
    public boolean checkCredixInvoice()
    {

        try {

            Cursor facturas_cursor = this.mContext.getContentResolver().query(DatabaseContract.FacturasTable.CONTENT_URI, null, "formapago =?", new String[]{"Credix"},"consecutivo ASC");

            if(facturas_cursor.getCount() > 0){
                facturas_cursor.close();
                return true;
            }
            else {
                facturas_cursor.close();
                return false;
            }

        }catch (Exception e){

            return false;
        }

    }

    /**
     * Returns clients with visita "1" without closing the cursor, so the caller owns it and must
     * close it. The query uses SifamAPP.getAppContext() instead of mContext.
     */
    public Cursor getCustomersVisited (){

        return   SifamAPP.getAppContext().getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI, null, "visita=?", new String[]{"1"},null);

    }


    /**
     * Clears photo records, price lists, brand discounts and clients. The selection "1" is always
     * true, so each delete removes every row of its table.
     */
    public void deleteDataRoute(){

        this.mContext.getContentResolver().delete(DatabaseContract.RegistroFotoTable.CONTENT_URI, "1",null);
        this.mContext.getContentResolver().delete(DatabaseContract.ListaPreciosTable.CONTENT_URI, "1",null);
        this.mContext.getContentResolver().delete(DatabaseContract.DescuentoMarcaTable.CONTENT_URI, "1",null);
        this.mContext.getContentResolver().delete(DatabaseContract.ClientesTable.CONTENT_URI, "1",null);
    }

    /**
     * A null selection removes every row of the temporary codes table.
     */
    public void deleteCodesTemp(){

        this.mContext.getContentResolver().delete(DatabaseContract.CodigosTempTable.CONTENT_URI, null,null );

    }


    /**
     * Adds up montorecibo over receipts paid "Contado" and reads it as an int. SQL sum yields NULL
     * when no row matches, so the value read then depends on how the cursor reads a NULL.
     */
    public int getReceiptsMoney(){

        String[] projection= {"sum(montorecibo)"};
        Cursor cursor = mContext.getContentResolver().query(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, projection, "formapago=?", new String[]{"Contado"}, null);
        cursor.moveToFirst();
        int sum = cursor.getInt(0);
        cursor.close();

        return sum;
    }

    /**
     * Adds up monto over every deposit row with no filter, read as an int the same way as
     * getReceiptsMoney.
     */
    public int getDepositMoney(){

        String[] projection= {"sum(monto)"};
        Cursor cursor = mContext.getContentResolver().query(DatabaseContract.DepositosTable.CONTENT_URI, projection, null, null, null);
        cursor.moveToFirst();
        int sum = cursor.getInt(0);
        cursor.close();

        return sum;
    }


    /**
     * Looks for any configuration key containing "RDT-CONN". Only the first matching row is read.
     * Its value is taken by position, column index 3, so this depends on the table's column order.
     * No match returns false.
     */
    public boolean checkRdtCreate(){


        Cursor cursor_rdt = this.mContext.getContentResolver().query(DatabaseContract.ConfiguracionesTable.CONTENT_URI, null, "tipovalor LIKE ?"  , new String[]{"%" + "RDT-CONN" +"%"}, null);

        if (cursor_rdt.getCount() > 0) {
            cursor_rdt.moveToNext();
            Boolean rdt_status = cursor_rdt.getString(3).equals("1") ? true : false;
            cursor_rdt.close();
            return rdt_status;
        } else {
            cursor_rdt.close();
            return false;

        }
    }

    /**
     * Returns the text in column index 5 of the first ProductoTrabajadorTable row, or "" when the
     * table is empty. Column position, not name, picks the value.
     */
    public String getWorkerDay(){


        String dateCode = "";
        Cursor cursor_product_worker = this.mContext.getContentResolver().query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, null, null , null, null);


        if (cursor_product_worker.getCount() > 0) {
            cursor_product_worker.moveToNext();
            dateCode = cursor_product_worker.getString(5);
            cursor_product_worker.close();

        }else {
            cursor_product_worker.close();
            dateCode="";

        }

        return dateCode;
    }



    /**
     * Copies the Foto fields into a RegistroFotoTable row. nombretipoimagen and nombre are both
     * filled from getNombre. sycn "0" marks the photo as not yet sent, which is what
     * getPhotosClient selects.
     */
    public long addPhotoClient(Foto foto){

        ContentValues cv = new ContentValues();
        cv.put("idphotoregistro", foto.getIdRegistroFoto());
        cv.put("idtipoimagen", foto.getIdTipoImagen());
        cv.put("nombretipoimagen",foto.getNombre());
        cv.put("idcliente", foto.getIdCliente());
        cv.put("nombre", foto.getNombre());
        cv.put("detalle", foto.getDetalle());
        cv.put("archivo", foto.getArchivo());
        cv.put("tamano", foto.getTamano());
        cv.put("fechacreacion", foto.getFechaCreacion());
        cv.put("fechamodif",foto.getFechaModificacion());
        cv.put("extension",foto.getExtension());
        cv.put("estado",foto.getEstado());
        cv.put("sycn", "0");

        Uri uri = this.mContext.getContentResolver().insert(DatabaseContract.RegistroFotoTable.CONTENT_URI, cv);
        // A null Uri from the insert yields 0 instead of a row id, so callers can treat 0 as "not
        // stored".
        if(uri != null) {
            return Long.valueOf(uri.getLastPathSegment());
        }
        else {
            return 0;
        }
    }


    /**
     * type 0 removes every photo row, because the selection "1" is always true. type 1 removes
     * only rows matching both idtipoimagen and idcliente. Any other type deletes nothing and
     * returns 0. Otherwise the result is the number of rows deleted.
     */
    public  long deletePhotoClient(int type,String idTipoImagen,String idCliente){


        switch (type) {
            case 0:
                return   this.mContext.getContentResolver().delete(DatabaseContract.RegistroFotoTable.CONTENT_URI, "1",null);
            case 1:
                return   this.mContext.getContentResolver().delete(DatabaseContract.RegistroFotoTable.CONTENT_URI, "idtipoimagen=? AND idcliente=?",new String[]{idTipoImagen,idCliente});
        }

        return 0;

    }


    /**
     * Returns the photos still marked sycn "0", meaning not yet sent. The caller must close the
     * cursor. updateStatusFoto moves a photo out of this set by writing sycn "1".
     */
    public Cursor getPhotosClient (){

     return   this.mContext.getContentResolver().query(DatabaseContract.RegistroFotoTable.CONTENT_URI, null, "sycn=? ", new String[]{"0"},null);

    }

    /**
     * Reads valor from the first configuration row keyed "CREDIX-URL", or returns "" when there is
     * none.
     */
    public String getUrlCredix(){

        String url;
        Cursor cursor_versionApp = this.mContext.getContentResolver().query(DatabaseContract.ConfiguracionesTable.CONTENT_URI, null, "tipovalor=? ", new String[]{"CREDIX-URL"},null);
        if(cursor_versionApp.getCount() > 0){
            cursor_versionApp.moveToNext();
            url = cursor_versionApp.getString(cursor_versionApp.getColumnIndex("valor"));
            cursor_versionApp.close();
        }
        else {
            url ="";
            cursor_versionApp.close();
        }
        return url;
    }








    /**
     * Sums preciototal over the cart rows of one cart type and reads it as an int. Any exception,
     * including a NumberFormatException, gives 0.
     */
    public int getTotalPrice(String typeCart){

        try
        {
            String[] projection= {"sum(preciototal)"};
            Cursor cursor = mContext.getContentResolver().query(DatabaseContract.ProductoCarritoTable.CONTENT_URI, projection, "tipocarrito = ?", new String[]{typeCart}, null);
            cursor.moveToFirst();
            int sum = cursor.getInt(0);
            cursor.close();

            return sum;
        }
        catch (NumberFormatException nfe)
        {
            return 0;

        }
        catch (Exception e){

            return 0;
        }
    }

    /**
     * Builds the next document number as "<nombreruta>-<counter + 1>". type 2 uses the order
     * counter; 1 and every other value use the invoice counter. For example, nombreruta "R1" with
     * consecutivofactura 41 and type 1 gives "R1-42". With no route row, the values stay "" and 0
     * and the result is "-1".
     */
    public String getNextDocumentID(final int type)
    {
        String consecutive ="";
        Cursor cursor = this.mContext.getContentResolver().query(DatabaseContract.RutaTrabajadorTable.CONTENT_URI, null, null, null, null);

        String nombre_ruta = "";
        int consecutivo_factura = 0;
        int consecutivo_pedido = 0;


        // Each row overwrites the previous values, so with several route rows the last one the
        // cursor returns wins.
        while (cursor.moveToNext()) {

            nombre_ruta = cursor.getString(cursor.getColumnIndex("nombreruta"));
            consecutivo_factura = cursor.getInt(cursor.getColumnIndex("consecutivofactura"));
            consecutivo_pedido = cursor.getInt(cursor.getColumnIndex("consecutivopedido"));
        }

        cursor.close();

        switch (type){
            case 1:
                consecutive = String.format("%s-%s", nombre_ruta,String.valueOf(consecutivo_factura + 1));
                break;
            case 2:
                consecutive = String.format("%s-%s", nombre_ruta,String.valueOf(consecutivo_pedido + 1));
                break;
            default:
                consecutive = String.format("%s-%s", nombre_ruta,String.valueOf(consecutivo_factura + 1));
                break;
        }

        return consecutive;
    }

    /**
     * Adds up the tax included in each cart line of one cart type, where preciototal is
     * tax-inclusive and ivaproducto is a percentage stored as text. A value that does not parse,
     * or any other exception, makes the whole result 0.
     */
    public double getIVAPrice(String typeCart)
    {

        try
        {

            Cursor cursor = mContext.getContentResolver().query(DatabaseContract.ProductoCarritoTable.CONTENT_URI, null, "tipocarrito = ?", new String[]{typeCart}, null);


            double priceWhitoutIVA = 0;

            while( cursor.moveToNext()){

                String ivaProd = cursor.getString(cursor.getColumnIndex("ivaproducto"));
                String totalPrice = cursor.getString(cursor.getColumnIndex("preciototal"));

                // Tax is taken out of a tax-inclusive total by dividing by one plus the rate over
                // 100. For example, preciototal 113 with ivaproducto "13" gives 113 / 1.13 = 100,
                // so 13 is added.
                float priceWhitoutIva = Float.parseFloat(totalPrice) - (Float.parseFloat(totalPrice)  / (1 + Float.parseFloat(ivaProd) / 100));

                priceWhitoutIVA += priceWhitoutIva;
            }

            cursor.close();

            // Math.round takes the float total to the nearest whole number, for example 12.6
            // becomes 13. Math.ceil of that whole number leaves it unchanged and returns it as a
            // double.
            return Math.ceil(Math.round(priceWhitoutIVA));
        }
        catch (NumberFormatException nfe)
        {
            return 0;
        }
        catch (Exception e){

            return 0;
        }


    }

    /**
     * Marks the photo rows of one client and image type as sent (sycn "1") and stores the returned
     * file location and size. idphotoregistro is overwritten but not matched on. Returns the
     * number of rows updated.
     */
    public int  updateStatusFoto(String idCliente, String tipoImagen,String idFotoRegistro,String urlFoto, String sizeFoto){


        ContentValues cv = new ContentValues();
        cv.put("sycn", "1");
        cv.put("idcliente", idCliente);
        cv.put("idtipoimagen", tipoImagen);
        cv.put("idphotoregistro",idFotoRegistro);
        cv.put("archivo", urlFoto);
        cv.put("tamano", sizeFoto);


        String where = "idcliente=? AND idtipoimagen=? ";

        return this.mContext.getContentResolver().update(DatabaseContract.RegistroFotoTable.CONTENT_URI, cv, where, new String[]{idCliente,tipoImagen});
    }



    /**
     * Queues one NotificacionesEmailTable row per Notificacion, all with the given idTipoMail,
     * sycn "0" and fechaenvio "0". Any exception is swallowed and stops the loop there, so rows
     * inserted before the failure stay and the rest are skipped. An empty list inserts nothing.
     */
    public void addNotifyToSend(List<Notificacion> anotifyList, String idTipoMail)
    {
        try
        {
            for(Notificacion detail : anotifyList) {

                ContentValues cv = new ContentValues();
                cv.put("idfactura", detail.getIdFactura());
                cv.put("idcliente", detail.getIdCliente());
                cv.put("idtipomail", idTipoMail);
                cv.put("email", detail.getEmail());
                cv.put("sycn", "0");
                cv.put("fechaenvio", "0");

                this.mContext.getContentResolver().insert(DatabaseContract.NotificacionesEmailTable.CONTENT_URI, cv);

            }

        }
        catch (Exception ex)
        {
        }
    }


    /**
     * True only if an invoice with this idfactura exists and its first row has formapago "Credix".
     * An unknown id gives false.
     */
    public boolean getDocumentIsCredix(String idFactura){

        boolean isCredix = false;

        Cursor cursor = this.mContext.getContentResolver().query(DatabaseContract.FacturasTable.CONTENT_URI, null, "idfactura=? ", new String[]{idFactura},null);
        if(cursor.getCount() > 0) {
            cursor.moveToNext();
            isCredix = cursor.getString(cursor.getColumnIndex("formapago")).equals("Credix");

        }
        cursor.close();
        return isCredix;
    }


    /**
     * Index 0 of the result is always a placeholder Cliente with empty name, type and cédula, so
     * real clients start at index 1 and the list is never empty.
     */
    public ArrayList<Cliente> setListClients() {


        Cliente default_client = new Cliente();
        ArrayList<Cliente> clients = new ArrayList<>();
        default_client.setNombreCliente("");
        default_client.setTipoCliente("");
        default_client.setCedCliente("");
        clients.add(default_client);

        // Keeps clients scheduled for today (iddia equals numerodia) that are not yet visited
        // (visita "0"). The client must also have frecuenciacliente "S", or visitamensual "1", or
        // a tipovisita equal to its frecuenciacliente. Results are sorted by frecuenciacliente.
        Cursor cliente_cursor = this.mContext.getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI, null, "iddia = numerodia AND " +
                "visita=? AND(" +
                " frecuenciacliente =? OR visitamensual=? OR" +
                " (tipovisita = frecuenciacliente)) ", new String[]{"0" ,"S","1"}, "frecuenciacliente ASC ");
        if(cliente_cursor != null){
            while (cliente_cursor.moveToNext()) {
                Cliente cliente = new Cliente();
                // Every column is read by name into the Cliente. The column rdt maps to
                // idClienteRdt, and numerovisita maps to numeroSemana.
                cliente.setIdCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("idcliente")));
                cliente.setIdRuta(cliente_cursor.getString(cliente_cursor.getColumnIndex("idruta")));
                cliente.setTipoCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("tipocliente")));
                cliente.setNombreCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("nombrecliente")));
                cliente.setCedCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("cedcliente")));
                cliente.setContactoCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("contactocliente")));
                cliente.setTelefonoCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("telefonocliente")));
                cliente.setDireccionCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("direccioncliente")));
                cliente.setProvinciaCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("provinciacliente")));
                cliente.setCantonCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("cantoncliente")));
                cliente.setDistritoCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("distritocliente")));
                cliente.setFrecuenciaCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("frecuenciacliente")));
                cliente.setLimiteCreditoCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("limitecreditocliente")));
                cliente.setFechaIngresoCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("fechaingresocliente")));
                cliente.setVerificadoCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("verificadocliente")));
                cliente.setIdDia(cliente_cursor.getString(cliente_cursor.getColumnIndex("iddia")));
                cliente.setNombreDia(cliente_cursor.getString(cliente_cursor.getColumnIndex("nombredia")));
                cliente.setDiasCredito(cliente_cursor.getString(cliente_cursor.getColumnIndex("diascredito")));
                cliente.setDiasGraciaCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("diasgracia")));
                cliente.setNumFacturasCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("numfacturas")));
                cliente.setLongitudCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("longitud")));
                cliente.setLatitudCliente(cliente_cursor.getString(cliente_cursor.getColumnIndex("latitud")));
                cliente.setCodRecarga(cliente_cursor.getString(cliente_cursor.getColumnIndex("codrecarga")));
                cliente.setIdClienteRdt(cliente_cursor.getString(cliente_cursor.getColumnIndex("rdt")));
                cliente.setSemanaVisita(cliente_cursor.getString(cliente_cursor.getColumnIndex("semanavisita")));
                cliente.setNumeroSemana(cliente_cursor.getString(cliente_cursor.getColumnIndex("numerovisita")));
                cliente.setNumeroDia(cliente_cursor.getString(cliente_cursor.getColumnIndex("numerodia")));
                cliente.setSecuencia(cliente_cursor.getString(cliente_cursor.getColumnIndex("secuencia")));
                cliente.setTiposemanaVisita(cliente_cursor.getString(cliente_cursor.getColumnIndex("tipovisita")));
                cliente.setVisitaMensual(cliente_cursor.getString(cliente_cursor.getColumnIndex("visitamensual")));
                cliente.setIdListaPrecio(cliente_cursor.getString(cliente_cursor.getColumnIndex("idListaPrecio")));


                clients.add(cliente);
            }
            cliente_cursor.close();
        }

        return clients;
    }



    /**
     * Returns the same placeholder-first list as setListClients, but with only the clients whose
     * idcliente equals the given id, sorted by name. Usually this gives the placeholder plus zero
     * or one client.
     */
    public ArrayList<Cliente> setClientDirect(String idClient){

        ArrayList<Cliente> clients = new ArrayList<>();
        Cliente cliente = new Cliente();
        // The id is bound as an argument; a null id keeps the literal comparison, which matches nothing
        String where = idClient != null ? "idcliente=?" : "idcliente=null";
        String[] whereArgs = idClient != null ? new String[]{idClient} : null;
        Cursor cursor = this.mContext.getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI, null, where, whereArgs,
                "nombrecliente ASC");

        cliente.setNombreCliente("");
        cliente.setTipoCliente("");
        cliente.setCedCliente("");
        clients.add(cliente);


        if (cursor != null) {
            while (cursor.moveToNext()) {

                Cliente client = new Cliente();
                client.setIdCliente(cursor.getString(cursor.getColumnIndex("idcliente")));
                client.setIdRuta(cursor.getString(cursor.getColumnIndex("idruta")));
                client.setTipoCliente(cursor.getString(cursor.getColumnIndex("tipocliente")));
                client.setNombreCliente(cursor.getString(cursor.getColumnIndex("nombrecliente")));
                client.setCedCliente(cursor.getString(cursor.getColumnIndex("cedcliente")));
                client.setContactoCliente(cursor.getString(cursor.getColumnIndex("contactocliente")));
                client.setTelefonoCliente(cursor.getString(cursor.getColumnIndex("telefonocliente")));
                client.setDireccionCliente(cursor.getString(cursor.getColumnIndex("direccioncliente")));
                client.setProvinciaCliente(cursor.getString(cursor.getColumnIndex("provinciacliente")));
                client.setCantonCliente(cursor.getString(cursor.getColumnIndex("cantoncliente")));
                client.setDistritoCliente(cursor.getString(cursor.getColumnIndex("distritocliente")));
                client.setFrecuenciaCliente(cursor.getString(cursor.getColumnIndex("frecuenciacliente")));
                client.setLimiteCreditoCliente(cursor.getString(cursor.getColumnIndex("limitecreditocliente")));
                client.setFechaIngresoCliente(cursor.getString(cursor.getColumnIndex("fechaingresocliente")));
                client.setVerificadoCliente(cursor.getString(cursor.getColumnIndex("verificadocliente")));
                client.setIdDia(cursor.getString(cursor.getColumnIndex("iddia")));
                client.setNombreDia(cursor.getString(cursor.getColumnIndex("nombredia")));
                client.setDiasCredito(cursor.getString(cursor.getColumnIndex("diascredito")));
                client.setDiasGraciaCliente(cursor.getString(cursor.getColumnIndex("diasgracia")));
                client.setNumFacturasCliente(cursor.getString(cursor.getColumnIndex("numfacturas")));
                client.setLongitudCliente(cursor.getString(cursor.getColumnIndex("longitud")));
                client.setLatitudCliente(cursor.getString(cursor.getColumnIndex("latitud")));
                client.setCodRecarga(cursor.getString(cursor.getColumnIndex("codrecarga")));
                client.setIdClienteRdt(cursor.getString(cursor.getColumnIndex("rdt")));
                client.setSemanaVisita(cursor.getString(cursor.getColumnIndex("semanavisita")));
                client.setNumeroSemana(cursor.getString(cursor.getColumnIndex("numerovisita")));
                client.setNumeroDia(cursor.getString(cursor.getColumnIndex("numerodia")));
                client.setSecuencia(cursor.getString(cursor.getColumnIndex("secuencia")));
                client.setTiposemanaVisita(cursor.getString(cursor.getColumnIndex("tipovisita")));
                client.setVisitaMensual(cursor.getString(cursor.getColumnIndex("visitamensual")));
                client.setIdListaPrecio(cursor.getString(cursor.getColumnIndex("idListaPrecio")));


                clients.add(client);
            }
            cursor.close();
        }

        return clients;
    }


    /**
     * The second argument is matched against the idCliente column. Returns a Bundle holding the
     * first match's descuentoMax under "descuento", or null when no row matches, so callers must
     * check for null.
     */
    public Bundle getDescuentoClienteMarca(String idMarca, String idTipoCliente){

        Bundle descuento = new Bundle();
        Cursor cursor = this.mContext.getContentResolver().query(DatabaseContract.DescuentoMarcaTable.CONTENT_URI, null, "idMarca=? AND " +
                "idCliente=?", new String[]{idMarca,idTipoCliente},null);

        if(cursor.getCount() > 0) {
            cursor.moveToNext();
            descuento.putString("descuento", cursor.getString(cursor.getColumnIndex("descuentoMax")));
            cursor.close();
            return descuento;
        }
        else {
            cursor.close();
            return null;
        }
    }

    /**
     * The first argument is matched against idListaPrecio. Returns a Bundle with "precio" and
     * "nombreLista" from the first matching row, or null when the product has no price in that
     * list.
     */
    public Bundle getPrecioCatalogoCliente(String idTipoCliente, String idProducto){

        Bundle precio = new Bundle();
        Cursor cursor = this.mContext.getContentResolver().query(DatabaseContract.ListaPreciosTable.CONTENT_URI, null, "idListaPrecio=? AND " +
                "idProducto=? " , new String[]{idTipoCliente,idProducto},null);

        if(cursor.getCount() > 0) {
            cursor.moveToNext();

            precio.putString("precio", cursor.getString(cursor.getColumnIndex("precio")));
            precio.putString("nombreLista", cursor.getString(cursor.getColumnIndex("nombreListaPrecio")));
            cursor.close();
            return precio;
        }

        else {
            cursor.close();
            return null;
        }
    }


    /**
     * Returns the valor of the "ModifDescuento" configuration row compared with "1". When the key
     * is missing it returns true, so the default allows the discount input.
     */
    public boolean statusInputDiscount(){

        Cursor cursor_status = this.mContext.getContentResolver().query(DatabaseContract.ConfiguracionesTable.CONTENT_URI, null, "tipovalor =? ", new String[]{"ModifDescuento"},null);

        if(cursor_status.getCount() > 0) {
            cursor_status.moveToNext();
            boolean descuento = cursor_status.getString(cursor_status.getColumnIndex("valor")).equals("1") == true ? Boolean.TRUE : Boolean.FALSE;
            cursor_status.close();
            return descuento;
        }

        cursor_status.close();
        return true;
    }



    /**
     * The selection "1" deletes every cart row of every cart type. Returns the number of rows
     * removed.
     */
    public long deleteCartTemp(){

        return this.mContext.getContentResolver().delete(DatabaseContract.ProductoCarritoTable.CONTENT_URI, "1",null);
    }

    /**
     * Returns the valor of "PermiteVentaClienteNuevo" compared with "1". As in
     * statusInputDiscount, a missing key means true.
     */
    public boolean allowInvoiceVerifiedClient(){

        Cursor cursor_newClient = this.mContext.getContentResolver().query(DatabaseContract.ConfiguracionesTable.CONTENT_URI, null, "tipovalor =? ", new String[]{"PermiteVentaClienteNuevo"},null);
        if(cursor_newClient.getCount() > 0) {
            cursor_newClient.moveToNext();
            boolean allowInvoice = cursor_newClient.getString(cursor_newClient.getColumnIndex("valor")).equals("1") == true ? Boolean.TRUE : Boolean.FALSE;
            cursor_newClient.close();
            return allowInvoice;
        }

        cursor_newClient.close();
        return true;
    }


}
