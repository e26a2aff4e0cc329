/*
 * Defines and migrates the app's local SQLite database. It is a SQLiteOpenHelper subclass that
 * builds every table, trigger and index in one pass for a new install, and moves older databases
 * forward through numbered updateDbVersion steps. The framework calls onCreate when the file has
 * no schema yet, and onUpgrade when the stored version is lower than the one passed to the
 * constructor. Both paths are meant to end with the same tables. Triggers keep related tables in
 * step: inserting into codigosfactura marks the matching stock codes, and inserting or updating
 * facturas marks the client as visited. Private helpers build the trigger SQL, which onCreate and
 * the upgrade steps share.
 */
package com.britenia.app.sifamcr.contentProvider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Every table has an _id INTEGER PRIMARY KEY AUTOINCREMENT column, the column name Android cursor
 * adapters require. Most columns, including amounts, quantities and dates, are declared TEXT.
 * Under SQLite's TEXT affinity a numeric DEFAULT 0 is stored as the text '0', so DEFAULT 0 and
 * DEFAULT '0' give the same stored value.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Holds the class's simple name, "DatabaseHelper". Only onUpgrade logs with it.
     */
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Opens nothing by itself. The helper creates or upgrades the file later, on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        // Uses the file name "sifamcr.db", the default cursor factory (null) and schema version
        // 14. The version must match the newest step onUpgrade can reach: raising it without a new
        // branch and step would stamp the new number while running no migration for it.
        super(context, "sifamcr.db", null, 14);
    }

    /**
     * Runs only when the database has no schema yet (stored version 0). The helper runs it inside
     * a transaction, so a statement that throws leaves no partial schema behind. The upgrade steps
     * never run after it, so every column or table an updateDbVersion method adds must also be
     * declared here. Statements here omit IF NOT EXISTS because the database is empty at this
     * point.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //Creamos la tabla de productos del trabajador
        sqLiteDatabase.execSQL("CREATE TABLE productotrabajador " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idproducto INTEGER NOT NULL" +
                ",cantidad TEXT" +
                ",precio TEXT NOT NULL" +
                ",estadoproducto INTEGER NOT NULL" +
                ",fecha_producto TEXT NOT NULL" +
                ",marca TEXT NOT NULL" +
                ",modelo TEXT NOT NULL" +
                ",descripcion TEXT NOT NULL" +
                ",IDtipoproducto INTEGER NOT NULL" +
                ",tipoproducto TEXT NOT NULL" +
                ",facturable INTEGER NOT NULL" +
                ",pedido INTEGER NOT NULL" +
                ",iva TEXT NOT NULL" +
                ",id_categoria INTEGER NOT NULL" +
                ",nombre_categoria TEXT NOT NULL" +
                ",estado_categoria INTEGER NOT NULL" +
                ",fecha_creacion TEXT NOT NULL" +
                ",id_subcategoria INTEGER NOT NULL" +
                ",id_subcategoriapadre INTEGER NOT NULL" +
                ",nombre_subcategoria TEXT NOT NULL" +
                ", cantidadinicial TEXT NOT NULL " +
                ",cantidadextra TEXT  DEFAULT 0 " +
                ",serializado TEXT  DEFAULT 0 "+
                ",calccantidad TEXT  DEFAULT 0 " +
                ",recarga TEXT  DEFAULT 0 " +
                ",descuentomax TEXT  DEFAULT 0," +
                "idMarca TEXT  DEFAULT 0," +
                "codtercero TEXT  DEFAULT 0)");

        //Creamos la tabla de codigos Vendidos
        sqLiteDatabase.execSQL("CREATE TABLE codigostarjetas " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idproducto INTEGER NOT NULL" +
                ",idcodigostarjetas INTEGER NOT NULL" +
                ",numero_tarjeta TEXT NOT NULL" +
                ",estado INTEGER NOT NULL" +
                ",idtrabajador TEXT NOT NULL" +
                ",marca TEXT NOT NULL" +
                ",modelo TEXT NOT NULL" +
                ",tipo_producto TEXT NOT NULL)");

        //Creamos la tabla de codigos Vendidos
        sqLiteDatabase.execSQL("CREATE TABLE codigossim " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idproducto TEXT NOT NULL" +
                ",idcodigo INTEGER NOT NULL" +
                ",imeisim TEXT NOT NULL" +
                ",serialsim TEXT NOT NULL" +
                ",estado INTEGER NOT NULL" +
                ",idtrabajador TEXT NOT NULL" +
                ",marca TEXT NOT NULL" +
                ",modelo TEXT NOT NULL" +
                ",tipoproducto TEXT NOT NULL)");

        //Creamos la tabla de codigos Vendidos
        sqLiteDatabase.execSQL("CREATE TABLE codigosgeneral " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idproducto TEXT NOT NULL" +
                ",idcodigo INTEGER NOT NULL" +
                ",codigo TEXT NOT NULL" +
                ",estado INTEGER NOT NULL" +
                ",idtrabajador INTEGER NOT NULL" +
                ",marca TEXT NOT NULL" +
                ",modelo TEXT NOT NULL" +
                ",tipocodigo TEXT NOT NULL)");

        //Creamos la tabla de rutatrabajador
        sqLiteDatabase.execSQL("CREATE TABLE rutatrabajador " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idruta TEXT NOT NULL" +
                ",idsede TEXT NOT NULL" +
                ",nombretrabajador TEXT NOT NULL" +
                ",apellidotrabajador TEXT NOT NULL" +
                ",nombreruta TEXT NOT NULL" +
                ",consecutivofactura INTEGER NOT NULL" +
                ",consecutivopedido INTEGER NOT NULL" +
                ",consecutivohacienda INTEGER DEFAULT 0" +
                ",estadohacienda TEXT DEFAULT '0'" +
                ",idhaciendahacienda TEXT DEFAULT '0'" +
                ",idsucursalhacienda TEXT DEFAULT '0'" +
                ",supervisor INTEGER DEFAULT 0" +
                ")");

        //Creamos la tabla de clientes del trabajador
        sqLiteDatabase.execSQL("CREATE TABLE clientes " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idcliente TEXT NOT NULL" +
                ",idruta INTEGER NOT NULL" +
                ",tipocliente TEXT " +
                ",nombrecliente TEXT NOT NULL" +
                ",cedcliente TEXT " +
                ",contactocliente TEXT " +
                ",telefonocliente TEXT " +
                ",direccioncliente TEXT " +
                ",provinciacliente TEXT " +
                ",cantoncliente TEXT" +
                ",distritocliente TEXT " +
                ",frecuenciacliente TEXT " +
                ",limitecreditocliente TEXT " +
                ",diascredito TEXT " +
                ",fechaingresocliente TEXT NOT NULL" +
                ",verificadocliente TEXT NOT NULL" +
                ",iddia TEXT NOT NULL" +
                ",nombredia TEXT NOT NULL" +
                ",longitud TEXT NOT NULL" +
                ",latitud TEXT NOT NULL" +
                ",codrecarga TEXT DEFAULT 0" +
                ", sincronizado TEXT DEFAULT 0" +
                ", codtercero TEXT DEFAULT 0" +
                ", diasgracia TEXT DEFAULT 0" +
                ", numfacturas TEXT DEFAULT 0" +
                ", visita TEXT DEFAULT 0" +
                ", email TEXT DEFAULT 0" +
                ", rdt TEXT DEFAULT 0" +
                ",userrdt TEXT DEFAULT 0" +
                ",idtipopuntocliente TEXT DEFAULT 0" +
                ",tipopuntocliente TEXT DEFAULT 0" +
                ",barrio TEXT DEFAULT 0" +
                ",cumplecliente TEXT DEFAULT 0" +
                ",semanavisita TEXT DEFAULT 0" +
                ",numerovisita TEXT DEFAULT 0" +
                ",numerodia TEXT DEFAULT 0" +
                ",secuencia TEXT DEFAULT 0" +
                ",tipovisita TEXT DEFAULT 0" +
                ",visitamensual TEXT DEFAULT 0" +
                ",idListaPrecio TEXT DEFAULT 0" +
                ") ");

        //Creamos la tabla de configuraciones de la app
        sqLiteDatabase.execSQL("CREATE TABLE configuraciones " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",tipovalor TEXT NOT NULL" +
                ",nombre TEXT NOT NULL" +
                ",valor TEXT NOT NULL)");

        //Creamos la tabla de dias de la semana
        sqLiteDatabase.execSQL("CREATE TABLE dias " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",iddia TEXT NOT NULL" +
                ",nombre TEXT NOT NULL)");

        //Creamos la tabla de bancos del pais
        sqLiteDatabase.execSQL("CREATE TABLE bancos " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idbanco TEXT NOT NULL" +
                ",nombre TEXT NOT NULL)");

        //Creamos la tabla del carrito de compras
        sqLiteDatabase.execSQL("CREATE TABLE carrito " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idproducto TEXT NOT NULL" +
                ",nombreproducto TEXT NOT NULL" +
                ",cantidadproducto TEXT NOT NULL" +
                ",descuentoproducto TEXT NOT NULL" +
                ",ivaproducto TEXT" +
                ",preciototal TEXT NOT NULL" +
                ",fechaproducto TEXT NOT NULL" +
                ",tipoproducto TEXT NOT NULL" +
                ",tipocarrito TEXT NOT NULL" +
                ",serializado TEXT DEFAULT 0" +
                ",calccantidad TEXT DEFAULT 0" +
                ",recarga TEXT DEFAULT 0" +
                ", precioproducto TEXT DEFAULT 0" +
                ", codtercero TEXT DEFAULT 0" +
                ")");

        //Creamos la tabla de codigos temporales
        sqLiteDatabase.execSQL("CREATE TABLE codigostemp " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idproducto TEXT NOT NULL" +
                ",idcodigo TEXT NOT NULL" +
                ",nombreproducto TEXT NOT NULL" +
                ",codigo1 TEXT NOT NULL" +
                ",codigo2 TEXT DEFAULT 0" +
                ",tipocodigo TEXT NOT NULL)");

        //Creamos la tabla de codigos de facturas
        sqLiteDatabase.execSQL("CREATE TABLE codigosfactura " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idfactura TEXT NOT NULL" +
                ",idproducto TEXT NOT NULL" +
                ",idcodigo TEXT NOT NULL" +
                ",nombreproducto TEXT NOT NULL" +
                ",codigo1 TEXT NOT NULL" +
                ",codigo2 TEXT DEFAULT 0" +
                ",tipocodigo TEXT NOT NULL)");

        //Creamos la tabla de productos de las facturas
        sqLiteDatabase.execSQL("CREATE TABLE productosfactura " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idfactura TEXT NOT NULL" +
                ",idproducto TEXT NOT NULL" +
                ",nombreproducto TEXT NOT NULL" +
                ",cantidadproducto TEXT NOT NULL" +
                ",descuentoproducto TEXT NOT NULL" +
                ",ivaproducto TEXT DEFAULT 0" +
                ",preciototal TEXT DEFAULT 0" +
                ",fechaproducto TEXT DEFAULT 0" +
                ",recarga TEXT DEFAULT 0" +
                ",precioproducto TEXT DEFAULT 0" +
                ",codTercero TEXT DEFAULT 0" +
                ",calcantidad TEXT DEFAULT 0)" +
                "");

        //Creamos la tabla de facturas del trabajador
        sqLiteDatabase.execSQL("CREATE TABLE facturas " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idfactura TEXT NOT NULL" +
                ",idcliente TEXT NOT NULL" +
                ",idtrabajador TEXT NOT NULL" +
                ",fechafactura TEXT NOT NULL" +
                ",montofactura TEXT NOT NULL" +
                ",montopendiente TEXT NOT NULL" +
                ",fechacancelada TEXT NOT NULL" +
                ",fechamodificacion TEXT NOT NULL" +
                ",estado TEXT NOT NULL" +
                ",formapago TEXT NOT NULL" +
                ",observaciones TEXT" +
                ",longitud TEXT" +
                ",latitud TEXT" +
                ",exactitud TEXT" +
                ",numerocontrol TEXT" +
                ",sincronizada TEXT NOT NULL" +
                ", consecutivo TEXT NOT NULL" +
                ",fechavencimiento TEXT " +
                ",clavenumerica TEXT DEFAULT '0'" +
                ",consecutivohacienda TEXT DEFAULT '0'" +
                ")");

        //Creamos la tabla de productos de los pedidos
        sqLiteDatabase.execSQL("CREATE TABLE productospedido " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idpedido TEXT NOT NULL" +
                ",idproducto TEXT NOT NULL" +
                ",nombreproducto TEXT NOT NULL" +
                ",cantidadproducto TEXT NOT NULL" +
                ",descuentoproducto TEXT NOT NULL" +
                ",ivaproducto TEXT" +
                ",preciototal TEXT" +
                ",fechaproducto TEXT)");

        //Creamos la tabla de pedidos del trabajador
        sqLiteDatabase.execSQL("CREATE TABLE pedidos " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idpedido TEXT NOT NULL" +
                ",idcliente TEXT NOT NULL" +
                ",fechapedido TEXT NOT NULL" +
                ",montopedido TEXT NOT NULL" +
                ",estado TEXT NOT NULL" +
                ",formapago TEXT NOT NULL" +
                ",observaciones TEXT" +
                ",longitud TEXT" +
                ",latitud TEXT" +
                ",exactitud TEXT" +
                ",numerocontrol TEXT" +
                ",sincronizada TEXT NOT NULL" +
                ", consecutivo TEXT NOT NULL)");

        //Creamos la tabla de recibos del trabajador
        sqLiteDatabase.execSQL("CREATE TABLE recibostrabajador " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idrecibo TEXT NOT NULL" +
                ",formapago TEXT NOT NULL" +
                ",montorecibo TEXT NOT NULL" +
                ",observacion TEXT NOT NULL" +
                ",fecharecibo TEXT NOT NULL" +
                ",diatrabajo TEXT NOT NULL" +
                ",longitud TEXT NOT NULL" +
                ",latitud TEXT NOT NULL" +
                ",exactitud TEXT NOT NULL" +
                ", sincronizada TEXT NOT NULL)");

        //Creamos la tabla de localizaciones del trabajador
        sqLiteDatabase.execSQL("CREATE TABLE localizaciones " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",fechacreacion TEXT NOT NULL" +
                ",latitud TEXT NOT NULL" +
                ",longitud TEXT NOT NULL" +
                ",altitud TEXT NOT NULL" +
                ",exactitud TEXT NOT NULL" +
                ",velocidad TEXT NOT NULL" +
                ",sincronizada TEXT NOT NULL)");

        //Creamos la tabla de provincias del pais
        sqLiteDatabase.execSQL("CREATE TABLE provincias " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idprovincia INTEGER NOT NULL" +
                ",nombre TEXT" +
                ",cucprovincia TEXT DEFAULT 0)");

        //Creamos la tabla de cantones del pais
        sqLiteDatabase.execSQL("CREATE TABLE cantones " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idprovincia INTEGER NOT NULL" +
                ",idcanton TEXT" +
                ",nombrecanton TEXT" +
                ",cuccanton TEXT DEFAULT 0)");

        //Creamos la tabla de distritos del pais
        sqLiteDatabase.execSQL("CREATE TABLE distritos " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",iddistrito INTEGER NOT NULL" +
                ",idcanton TEXT" +
                ",nombredistrito TEXT" +
                ",cucdistrito TEXT DEFAULT 0)");

        //Creamos la tabla de depositos del trabajador
        sqLiteDatabase.execSQL("CREATE TABLE depositos " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idbanco INTEGER NOT NULL" +
                ",monto TEXT" +
                ",numero TEXT" +
                ",fecha TEXT" +
                ",estado TEXT" +
                ",latitud TEXT" +
                ",longitud TEXT" +
                ",exactitud TEXT" +
                ",sincronizada TEXT NOT NULL)");

        //Creamos la tabla de actividades del trabajador
        sqLiteDatabase.execSQL("CREATE TABLE actividades " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idactividad INTEGER NOT NULL" +
                ",idactividadpadre INTEGER NOT NULL" +
                ",nombreactividad TEXT NOT NULL" +
                ",observacion TEXT" +
                ",venta TEXT DEFAULT 0" +
                ",posicion TEXT DEFAULT 0)");

        //Creamos la tabla de actividadesxuser
        sqLiteDatabase.execSQL("CREATE TABLE actividaduser " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idactividad INTEGER NOT NULL" +
                ",idcliente TEXT " +
                ",logitud TEXT NOT NULL" +
                ",latitud TEXT NOT NULL" +
                ",fechacreacion TEXT NOT NULL" +
                ",observacion TEXT" +
                ",sincronizado TEXT DEFAULT 0)");

        //Creamos la tabla de tipo punto cliente
        sqLiteDatabase.execSQL("CREATE TABLE tipopuntocliente " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idtipopunto INTEGER NOT NULL" +
                ",nombre TEXT DEFAULT 0)");

        //Creamos la tabla de registrofoto
        sqLiteDatabase.execSQL("CREATE TABLE registrofoto " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idphotoregistro INTEGER DEFAULT NULL" +
                ",idtipoimagen INTEGER DEFAULT NULL" +
                ",nombretipoimagen TEXT DEFAULT NULL" +
                ",idcliente INTEGER DEFAULT NULL" +
                ",nombre TEXT DEFAULT NULL" +
                ",detalle TEXT DEFAULT NULL" +
                ",archivo TEXT DEFAULT NULL" +
                ",tamano TEXT DEFAULT NULL" +
                ",fechacreacion TEXT DEFAULT NULL" +
                ",fechamodif TEXT DEFAULT NULL" +
                ",extension TEXT DEFAULT NULL" +
                ",estado TEXT DEFAULT NULL" +
                ",sycn TEXT DEFAULT 1"
                +")");

        //Creamos la tabla de tipo de imagenes del trabajador
        sqLiteDatabase.execSQL("CREATE TABLE tipoimagen " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idtipoimagen INTEGER NOT NULL" +
                ",idtipoimagenpadre INTEGER NOT NULL" +
                ",nombretipoimagen TEXT DEFAULT NULL" +
                ",desctipoimagen TEXT DEFAULT NULL" +
                ",requerido TEXT DEFAULT NULL" +
                ",estado TEXT DEFAULT 1" +
                ")");

        //Creamos la tabla de noficacion de envio de email
        sqLiteDatabase.execSQL("CREATE TABLE notificacionesemail " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idfactura TEXT DEFAULT NULL" +
                ",idcliente TEXT DEFAULT NULL" +
                ",idtipomail TEXT DEFAULT NULL" +
                ",email TEXT DEFAULT NULL" +
                ",sycn TEXT DEFAULT NULL" +
                ",fechaenvio TEXT DEFAULT 1" +
                ")");

        //Creamos la tabla de Descuentos de marcas por cliente
        sqLiteDatabase.execSQL("CREATE TABLE descuentoMarca " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idDescuentoCliente TEXT DEFAULT 0" +
                ",idCliente TEXT DEFAULT 0 " +
                ",idMarca TEXT DEFAULT 0" +
                ",nombreMarca TEXT DEFAULT 0" +
                ",descuentoMax TEXT DEFAULT 0" +
                ",estadoDescuento TEXT DEFAULT 1" +
                ")");

        //Creamos la tabla de las listas de precios
        sqLiteDatabase.execSQL("CREATE TABLE listaPrecios " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idCatalogoPrecio TEXT DEFAULT 0" +
                ",idListaPrecio TEXT DEFAULT 0 " +
                ",idProducto TEXT DEFAULT 0" +
                ",idTipoProducto TEXT DEFAULT 0" +
                ",descripcionProducto TEXT DEFAULT 0" +
                ",nombreListaPrecio TEXT DEFAULT 0" +
                ",precio TEXT DEFAULT 0" +
                ",aplicaTodos TEXT DEFAULT 1" +
                ")");

        //Creamos los triggers para validar el estado de los codigos de facturas
        sqLiteDatabase.execSQL(createTriggerUpdateCodes());
        // The triggers are created after codigosfactura, facturas and the tables they update,
        // since CREATE TRIGGER needs its ON table to exist. The three code triggers split each
        // codigosfactura insert by tipocodigo: 'Sim' updates codigossim, 'Tarjetas' updates
        // codigostarjetas, and any other value updates codigosgeneral. Since tipocodigo is NOT
        // NULL, exactly one of them fires per inserted row.
        sqLiteDatabase.execSQL(createTriggerUpdateSIM());
        sqLiteDatabase.execSQL(createTriggerUpdateTarjetas());
        // The two visit triggers watch facturas. Inserting an invoice, and any later update of
        // one, sets clientes.visita to '1' for that invoice's idcliente.
        sqLiteDatabase.execSQL(createTriggerVisitInvoice());
        sqLiteDatabase.execSQL(createTriggerVisitReceipt());


        //Creamos los indices para mejorar el resultado de las consultas.
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexIdtarjeta ON codigostarjetas (idcodigostarjetas);");
        // These are the same index statements updateDbVersion4 runs, and IF NOT EXISTS lets either
        // path run them again without error. Each code table gets one index on its code id and one
        // on the printed code or number.
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexNumtarjeta ON codigostarjetas (numero_tarjeta);");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexIdsim ON codigossim (idcodigo);");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexNumsim ON codigossim (imeisim);");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexIdcodigos ON codigosgeneral (idcodigo);");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexNumcodigos ON codigosgeneral (codigo);");
        // This is a composite index on (idcliente, nombrecliente). SQLite can use it for lookups
        // on idcliente alone or on both columns, but not on nombrecliente alone, because only a
        // leftmost prefix of the index can drive a search.
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexClientes ON clientes (idcliente,nombrecliente);");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexFacturas ON facturas (idfactura);");
        // This is also composite, on (idproducto, codigo1): it serves lookups by product, or by
        // product plus first code, in the temporary codes table.
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexCodTemp ON codigostemp (idproducto,codigo1);");

    }

    /**
     * Runs inside the helper's transaction when the stored version is below 14. Each branch calls,
     * in ascending order, the steps from its starting point up to updateDbVersion14. For example,
     * a database at version 6 runs updateDbVersion6 through updateDbVersion14, nine steps. Order
     * matters: later steps alter tables that earlier ones create, and ADD COLUMN always appends,
     * so the sequence fixes each table's final column order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Logs both versions at info level before any step runs. The log then shows which branch
        // below was taken.
        Log.i(TAG, "SQL old version: " + oldVersion + " SQL new version: " + newVersion);
        // Only this branch calls updateDbVersion1, which creates the actividades tables that
        // updateDbVersion3 and updateDbVersion6 then alter.
        if (oldVersion==1) {
            updateDbVersion1(sqLiteDatabase);
            updateDbVersion2(sqLiteDatabase);
            updateDbVersion3(sqLiteDatabase);
            updateDbVersion4(sqLiteDatabase);
            updateDbVersion5(sqLiteDatabase);
            updateDbVersion6(sqLiteDatabase);
            updateDbVersion7(sqLiteDatabase);
            updateDbVersion8(sqLiteDatabase);
            updateDbVersion9(sqLiteDatabase);
            updateDbVersion10(sqLiteDatabase);
            updateDbVersion11(sqLiteDatabase);
            updateDbVersion12(sqLiteDatabase);
            updateDbVersion13(sqLiteDatabase);
            updateDbVersion14(sqLiteDatabase);
        }else if (oldVersion==2) {
            // From version 2 on, each branch is the previous branch minus its first call.
            updateDbVersion2(sqLiteDatabase);
            updateDbVersion3(sqLiteDatabase);
            updateDbVersion4(sqLiteDatabase);
            updateDbVersion5(sqLiteDatabase);
            updateDbVersion6(sqLiteDatabase);
            updateDbVersion7(sqLiteDatabase);
            updateDbVersion8(sqLiteDatabase);
            updateDbVersion9(sqLiteDatabase);
            updateDbVersion10(sqLiteDatabase);
            updateDbVersion11(sqLiteDatabase);
            updateDbVersion12(sqLiteDatabase);
            updateDbVersion13(sqLiteDatabase);
            updateDbVersion14(sqLiteDatabase);
        }else if(oldVersion==3) {
            updateDbVersion3(sqLiteDatabase);
            updateDbVersion4(sqLiteDatabase);
            updateDbVersion5(sqLiteDatabase);
            updateDbVersion6(sqLiteDatabase);
            updateDbVersion7(sqLiteDatabase);
            updateDbVersion8(sqLiteDatabase);
            updateDbVersion9(sqLiteDatabase);
            updateDbVersion10(sqLiteDatabase);
            updateDbVersion11(sqLiteDatabase);
            updateDbVersion12(sqLiteDatabase);
            updateDbVersion13(sqLiteDatabase);
            updateDbVersion14(sqLiteDatabase);
        }else if(oldVersion==4){
            updateDbVersion4(sqLiteDatabase);
            updateDbVersion5(sqLiteDatabase);
            updateDbVersion6(sqLiteDatabase);
            updateDbVersion7(sqLiteDatabase);
            updateDbVersion8(sqLiteDatabase);
            updateDbVersion9(sqLiteDatabase);
            updateDbVersion10(sqLiteDatabase);
            updateDbVersion11(sqLiteDatabase);
            updateDbVersion12(sqLiteDatabase);
            updateDbVersion13(sqLiteDatabase);
            updateDbVersion14(sqLiteDatabase);
        }else if(oldVersion==5){
            updateDbVersion5(sqLiteDatabase);
            updateDbVersion6(sqLiteDatabase);
            updateDbVersion7(sqLiteDatabase);
            updateDbVersion8(sqLiteDatabase);
            updateDbVersion9(sqLiteDatabase);
            updateDbVersion10(sqLiteDatabase);
            updateDbVersion11(sqLiteDatabase);
            updateDbVersion12(sqLiteDatabase);
            updateDbVersion13(sqLiteDatabase);
            updateDbVersion14(sqLiteDatabase);
        }else if(oldVersion==6){
            updateDbVersion6(sqLiteDatabase);
            updateDbVersion7(sqLiteDatabase);
            updateDbVersion8(sqLiteDatabase);
            updateDbVersion9(sqLiteDatabase);
            updateDbVersion10(sqLiteDatabase);
            updateDbVersion11(sqLiteDatabase);
            updateDbVersion12(sqLiteDatabase);
            updateDbVersion13(sqLiteDatabase);
            updateDbVersion14(sqLiteDatabase);
        }else if(oldVersion==7){
            updateDbVersion7(sqLiteDatabase);
            updateDbVersion8(sqLiteDatabase);
            updateDbVersion9(sqLiteDatabase);
            updateDbVersion10(sqLiteDatabase);
            updateDbVersion11(sqLiteDatabase);
            updateDbVersion12(sqLiteDatabase);
            updateDbVersion13(sqLiteDatabase);
            updateDbVersion14(sqLiteDatabase);
        }else if(oldVersion==8){
            updateDbVersion8(sqLiteDatabase);
            updateDbVersion9(sqLiteDatabase);
            updateDbVersion10(sqLiteDatabase);
            updateDbVersion11(sqLiteDatabase);
            updateDbVersion12(sqLiteDatabase);
            updateDbVersion13(sqLiteDatabase);
            updateDbVersion14(sqLiteDatabase);
        }else if(oldVersion==9){
            updateDbVersion9(sqLiteDatabase);
            updateDbVersion10(sqLiteDatabase);
            updateDbVersion11(sqLiteDatabase);
            updateDbVersion12(sqLiteDatabase);
            updateDbVersion13(sqLiteDatabase);
            updateDbVersion14(sqLiteDatabase);
        }else if(oldVersion==10) {
            updateDbVersion10(sqLiteDatabase);
            updateDbVersion11(sqLiteDatabase);
            updateDbVersion12(sqLiteDatabase);
            updateDbVersion13(sqLiteDatabase);
            updateDbVersion14(sqLiteDatabase);
        }else if(oldVersion==11) {
            // A database at version 11 starts at updateDbVersion12. updateDbVersion11 runs only
            // from the branches for versions 1 to 10.
            updateDbVersion12(sqLiteDatabase);
            updateDbVersion13(sqLiteDatabase);
            updateDbVersion14(sqLiteDatabase);
        }else if(oldVersion==12) {
            updateDbVersion13(sqLiteDatabase);
            updateDbVersion14(sqLiteDatabase);
        }else if(oldVersion==13) {
            // Stored versions 1 to 13 each have a branch. Version 0 goes to onCreate instead, and
            // version 14 triggers neither callback, so no stored version reaches the end of this
            // chain unmatched.
            updateDbVersion14(sqLiteDatabase);
        }


    }

    /**
     * Creates actividades and actividaduser for databases that predate them. IF NOT EXISTS leaves
     * an already present table untouched. actividades is created without venta and posicion.
     * updateDbVersion3 and updateDbVersion6 append those two columns later in the same chain,
     * which ends with the column list onCreate declares.
     */
    private void updateDbVersion1(SQLiteDatabase sqLiteDatabase){
        //Creamos la tabla de actividades del trabajador
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS actividades " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idactividad INTEGER NOT NULL" +
                ",idactividadpadre INTEGER NOT NULL" +
                ",nombreactividad TEXT NOT NULL" +
                ",observacion TEXT )");

        //Creamos la tabla de actividadesxuser
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS actividaduser " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                ",idactividad INTEGER NOT NULL" +
                ",idcliente TEXT " +
                ",logitud TEXT NOT NULL" +
                ",latitud TEXT NOT NULL" +
                ",fechacreacion TEXT NOT NULL" +
                ",observacion TEXT" +
                ",sincronizado TEXT DEFAULT 0)");
    }

    /**
     * Steps 1 to 7 have no try/catch, except around the sincronizado column in step 3, which step 1
     * may already have created. If another column already exists, ALTER TABLE throws, which aborts
     * and rolls back the whole upgrade. ADD COLUMN always appends at the end of the table.
     * onCreate lists the columns that the steps add to productotrabajador, clientes, carrito and
     * productosfactura in the same order the steps append them. Keep new columns last, in the same
     * order in both places, to preserve that.
     */
    private void updateDbVersion2(SQLiteDatabase sqLiteDatabase){
        //Creamos la columna de cantidad extra en productos
        sqLiteDatabase.execSQL("ALTER TABLE  productotrabajador ADD COLUMN  cantidadextra TEXT  DEFAULT 0");
        //Creamos la columna serializado en productos
        sqLiteDatabase.execSQL("ALTER TABLE  productotrabajador ADD COLUMN  serializado TEXT  DEFAULT 0");
    }

    /**
     * Appends calccantidad to productotrabajador, serializado and calccantidad to carrito,
     * codtercero to clientes and venta to actividades. Rows that existed before the upgrade read
     * the default for each new column, stored as the text '0'.
     */
    private void updateDbVersion3(SQLiteDatabase sqLiteDatabase){
        //Creamos la columna calccantidad en productos
        sqLiteDatabase.execSQL("ALTER TABLE  productotrabajador ADD COLUMN  calccantidad TEXT  DEFAULT 0");
        //Creamos la columna serializado en carrito
        sqLiteDatabase.execSQL("ALTER TABLE  carrito ADD COLUMN  serializado TEXT  DEFAULT 0");
        //Creamos la columna calccantidad en carrito
        sqLiteDatabase.execSQL("ALTER TABLE  carrito ADD COLUMN  calccantidad TEXT  DEFAULT 0");
        //Creamos la columna code tercero en clientes
        sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  codtercero TEXT  DEFAULT 0");
        //Creamos la columna venta en actividades
        sqLiteDatabase.execSQL("ALTER TABLE  actividades ADD COLUMN  venta TEXT  DEFAULT 0");
        //Creamos la columna sincronizado en actividad de usuario
        try {
            // When updateDbVersion1 has just created actividaduser, the column already exists and
            // this statement throws. The empty catch drops the error so the remaining steps still
            // run.
            sqLiteDatabase.execSQL("ALTER TABLE  actividaduser ADD COLUMN  sincronizado TEXT  DEFAULT 0");
        }catch (Exception e){}
    }

    /**
     * Adds the three code triggers and the nine lookup indexes with the same SQL as onCreate.
     * Every statement here uses IF NOT EXISTS, so the step finishes without error on a database
     * that already has some of them. The two visit triggers are not added here; updateDbVersion6
     * adds them.
     */
    private void updateDbVersion4(SQLiteDatabase sqLiteDatabase){
        //Creamos los triggers para validar el estado de los codigos de facturas
        sqLiteDatabase.execSQL(createTriggerUpdateCodes());
        sqLiteDatabase.execSQL(createTriggerUpdateSIM());
        sqLiteDatabase.execSQL(createTriggerUpdateTarjetas());

        //Creamos los indices para mejorar el resultado de las consultas.
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexIdtarjeta ON codigostarjetas (idcodigostarjetas);");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexNumtarjeta ON codigostarjetas (numero_tarjeta);");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexIdsim ON codigossim (idcodigo);");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexNumsim ON codigossim (imeisim);");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexIdcodigos ON codigosgeneral (idcodigo);");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexNumcodigos ON codigosgeneral (codigo);");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexClientes ON clientes (idcliente,nombrecliente);");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexFacturas ON facturas (idfactura);");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS indexCodTemp ON codigostemp (idproducto,codigo1);");
    }

    /**
     * Appends diasgracia and then numfacturas to clientes. That places them right after
     * codtercero, which updateDbVersion3 added, matching their position in onCreate.
     */
    private void updateDbVersion5(SQLiteDatabase sqLiteDatabase){
        //Creamos la columna diasgracia en clientes
        sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  diasgracia TEXT  DEFAULT 0");
        //Creamos la columna numfacturas en clientes
        sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  numfacturas TEXT  DEFAULT 0");
    }

    /**
     * Creates the two visit triggers, then adds the clientes.visita column they write. The
     * triggers only touch that column when an invoice is inserted or updated, which does not
     * happen while this step runs. Also appends posicion to actividades, after the venta column
     * from updateDbVersion3.
     */
    private void updateDbVersion6(SQLiteDatabase sqLiteDatabase){
        //Creamos el trigger para modificar la columna visita de clientes
        sqLiteDatabase.execSQL(createTriggerVisitInvoice());
        sqLiteDatabase.execSQL(createTriggerVisitReceipt());

        //Creamos la columna visita en clientes
        sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  visita TEXT  DEFAULT 0");
        //Creamos la columna posicion en actividades
        sqLiteDatabase.execSQL("ALTER TABLE  actividades ADD COLUMN  posicion TEXT  DEFAULT 0");

    }

    /**
     * Appends email and rdt to clientes, recarga to productotrabajador, carrito and
     * productosfactura, and finally userrdt to clientes. recarga is the first column added to
     * productosfactura. It comes before precioproducto (updateDbVersion13) and codTercero and
     * calcantidad (updateDbVersion14), the order onCreate lists them.
     */
    private void updateDbVersion7(SQLiteDatabase sqLiteDatabase){
        //Creamos la columna email en clientes
        sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  email TEXT  DEFAULT 0");
        //Creamos la columna rdt en clientes
        sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  rdt TEXT  DEFAULT 0");
        //Creamos la columna recarga en productos
        sqLiteDatabase.execSQL("ALTER TABLE  productotrabajador ADD COLUMN  recarga TEXT  DEFAULT 0");
        //Creamos la columna recarga en carrito
        sqLiteDatabase.execSQL("ALTER TABLE  carrito ADD COLUMN  recarga TEXT  DEFAULT 0");
        //Creamos la columna recarga en productos factura
        sqLiteDatabase.execSQL("ALTER TABLE  productosfactura ADD COLUMN  recarga TEXT  DEFAULT 0");
        //Creamos la columna userrdt en clientes
        sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  userrdt TEXT  DEFAULT 0");

    }

    /**
     * Each statement has its own try, so a failing statement, such as a column that already
     * exists, is skipped on its own and the following ones still run.
     */
    private void updateDbVersion8(SQLiteDatabase sqLiteDatabase){
        //Creamos la tabla de tipo punto cliente
        try {
            // Creates tipopuntocliente with the same columns as onCreate. The nombre column is
            // TEXT with default 0, stored as '0'.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS tipopuntocliente " +
                    "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                    ",idtipopunto INTEGER NOT NULL" +
                    ",nombre TEXT DEFAULT 0)");
        }catch (Exception e){}
        // Appends the four clientes columns in the order onCreate declares them:
        // idtipopuntocliente, tipopuntocliente, barrio, cumplecliente. Existing clients read '0'
        // in each.
        try {
            //Creamos la columna idtipopuntocliente en clientes
            sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  idtipopuntocliente TEXT  DEFAULT 0");
        }catch (Exception e){}
        try {
            //Creamos la columna tipopuntocliente en clientes
            sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  tipopuntocliente TEXT  DEFAULT 0");
        }catch (Exception e){}
        try {
            //Creamos la columna barrio en clientes
            sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  barrio TEXT  DEFAULT 0");
        }catch (Exception e){}
        try {
            //Creamos la columna cumplecliente en clientes
            sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  cumplecliente TEXT  DEFAULT 0");
        }catch (Exception e){}
    }

    /**
     * Creates registrofoto and tipoimagen when they are missing. Each CREATE has its own empty
     * catch, so a failure of the first does not stop the second.
     */
    private void updateDbVersion9(SQLiteDatabase sqLiteDatabase){

        //Creamos la tabla de registrofoto
        try{
            // sycn defaults to 1, stored as the text '1', unlike the 0 defaults used elsewhere in
            // the schema.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS registrofoto " +
                    "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                    ",idphotoregistro INTEGER NOT NULL" +
                    ",idtipoimagen INTEGER NOT NULL" +
                    ",nombretipoimagen TEXT DEFAULT NULL" +
                    ",idcliente INTEGER NOT NULL" +
                    ",nombre TEXT DEFAULT NULL" +
                    ",detalle TEXT DEFAULT NULL" +
                    ",archivo TEXT DEFAULT NULL" +
                    ",tamano TEXT DEFAULT NULL" +
                    ",fechacreacion TEXT DEFAULT NULL" +
                    ",fechamodif TEXT DEFAULT NULL" +
                    ",extension TEXT DEFAULT NULL" +
                    ",estado TEXT DEFAULT NULL" +
                    ",sycn TEXT DEFAULT 1" +
                    ")");
        }catch (Exception e){}

        //Creamos la tabla de tipoimagen
        try {
            // estado defaults to 1, stored as '1'. requerido and the descriptive columns default
            // to NULL.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS tipoimagen " +
                    "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                    ",idtipoimagen INTEGER NOT NULL" +
                    ",idtipoimagenpadre INTEGER NOT NULL" +
                    ",nombretipoimagen TEXT DEFAULT NULL" +
                    ",desctipoimagen TEXT DEFAULT NULL" +
                    ",requerido TEXT DEFAULT NULL" +
                    ",estado TEXT DEFAULT 1" +
                    ")");

        }catch (Exception e) {}
    }

    /**
     * Appends supervisor, then fechasignacion, to rutatrabajador.
     */
    private void updateDbVersion10(SQLiteDatabase sqLiteDatabase){
        // Both ALTERs share one try. If adding supervisor throws, for instance because the column
        // exists, fechasignacion is not attempted.
        try {
            //Creamos la columna supervisor en rutatrabajador
            sqLiteDatabase.execSQL("ALTER TABLE  rutatrabajador ADD COLUMN  supervisor INTEGER DEFAULT 0");
            //Creamos la columna fecha de asigancion en rutatrabajador
            sqLiteDatabase.execSQL("ALTER TABLE  rutatrabajador ADD COLUMN  fechasignacion TEXT DEFAULT 0");
        }catch (Exception e){}
    }

    /**
     * Creates notificacionesemail when missing. With IF NOT EXISTS an existing table, including
     * its columns, is left as it is.
     */
    private void updateDbVersion11(SQLiteDatabase sqLiteDatabase){
        //Creamos la tabla de notificacionesemail
        try{
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS notificacionesemail " +
                    "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                    ",idfactura TEXT DEFAULT NULL" +
                    ",idcliente TEXT DEFAULT NULL" +
                    ",idtipomail TEXT DEFAULT NULL" +
                    ",email TEXT DEFAULT NULL" +
                    ",sycn TEXT DEFAULT NULL" +
                    ",fechaenvio TEXT DEFAULT 1" +
                    ")");
        }catch (Exception e){}
    }

    /**
     * Works in two guarded groups: descuentomax on productotrabajador is tried alone, then six
     * ALTERs on rutatrabajador and facturas share a second try.
     */
    private void updateDbVersion12(SQLiteDatabase sqLiteDatabase){
        try{
            // Has its own try, so a failure here does not stop the rutatrabajador and facturas
            // columns below.
            sqLiteDatabase.execSQL("ALTER TABLE  productotrabajador ADD COLUMN  descuentomax TEXT DEFAULT 0");
        }catch (Exception e){}
        // The first of these six statements that throws skips every statement after it within this
        // try. For example, if idhaciendahacienda already exists, facturas gets neither
        // clavenumerica nor consecutivohacienda.
        try {
            sqLiteDatabase.execSQL("ALTER TABLE  rutatrabajador ADD COLUMN  idhaciendahacienda TEXT DEFAULT '0'");
            sqLiteDatabase.execSQL("ALTER TABLE  rutatrabajador ADD COLUMN  idsucursalhacienda TEXT DEFAULT '0'");
            // The declared type is INTEGER, so the unquoted default 0 is stored as the integer 0,
            // unlike the quoted text defaults of the three columns around it.
            sqLiteDatabase.execSQL("ALTER TABLE  rutatrabajador ADD COLUMN  consecutivohacienda INTEGER DEFAULT 0");
            sqLiteDatabase.execSQL("ALTER TABLE  rutatrabajador ADD COLUMN  estadohacienda TEXT DEFAULT '0'");
            // Invoices stored before the upgrade read the text '0' in both new facturas columns.
            sqLiteDatabase.execSQL("ALTER TABLE  facturas ADD COLUMN  clavenumerica TEXT DEFAULT '0'");
            sqLiteDatabase.execSQL("ALTER TABLE  facturas ADD COLUMN  consecutivohacienda TEXT DEFAULT '0'");

        }catch (Exception e){}
    }

    /**
     * One try covers every statement, so the first that throws skips everything after it. For
     * example, if descuentoMarca already exists, its CREATE TABLE (which has no IF NOT EXISTS)
     * throws and listaPrecios is not created.
     */
    private void updateDbVersion13(SQLiteDatabase sqLiteDatabase){
        try{
            // Appends seven clientes columns in the order onCreate lists them, from semanavisita
            // to idListaPrecio. Existing clients read the default in each.
            sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  semanavisita TEXT DEFAULT '0'");
            sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  numerovisita TEXT DEFAULT '0'");
            // numerodia is declared INTEGER here, so its default 0 stays an integer.
            sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  numerodia INTEGER DEFAULT 0");
            sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  secuencia TEXT DEFAULT '0'");
            sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  tipovisita TEXT DEFAULT '0'");
            sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  visitamensual TEXT DEFAULT '0'");
            sqLiteDatabase.execSQL("ALTER TABLE  clientes ADD COLUMN  idListaPrecio TEXT DEFAULT '0'");

            // precioproducto goes into both carrito and productosfactura. Cart lines and invoice
            // lines stored before the upgrade read '0' for it.
            sqLiteDatabase.execSQL("ALTER TABLE  carrito ADD COLUMN  precioproducto TEXT  DEFAULT 0");
            sqLiteDatabase.execSQL("ALTER TABLE  productosfactura ADD COLUMN  precioproducto TEXT  DEFAULT 0");

            // idMarca is appended after descuentomax, which updateDbVersion12 added, matching its
            // place in onCreate.
            sqLiteDatabase.execSQL("ALTER TABLE  productotrabajador ADD COLUMN  idMarca TEXT  DEFAULT 0");
            // These two CREATE TABLE statements repeat onCreate's definitions of descuentoMarca
            // and listaPrecios column for column. Their estadoDescuento and aplicaTodos columns
            // default to '1'.
            sqLiteDatabase.execSQL("CREATE TABLE descuentoMarca " +
                    "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                    ",idDescuentoCliente TEXT DEFAULT 0" +
                    ",idCliente TEXT DEFAULT 0 " +
                    ",idMarca TEXT DEFAULT 0" +
                    ",nombreMarca TEXT DEFAULT 0" +
                    ",descuentoMax TEXT DEFAULT 0" +
                    ",estadoDescuento TEXT DEFAULT 1" +
                    ")");

            sqLiteDatabase.execSQL("CREATE TABLE listaPrecios " +
                    "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                    ",idCatalogoPrecio TEXT DEFAULT 0" +
                    ",idListaPrecio TEXT DEFAULT 0 " +
                    ",idProducto TEXT DEFAULT 0" +
                    ",idTipoProducto TEXT DEFAULT 0" +
                    ",descripcionProducto TEXT DEFAULT 0" +
                    ",nombreListaPrecio TEXT DEFAULT 0" +
                    ",precio TEXT DEFAULT 0" +
                    ",aplicaTodos TEXT DEFAULT 1" +
                    ")");

        }catch (Exception e){}
    }

    /**
     * Appends codtercero to productotrabajador and carrito, and codTercero and calcantidad to
     * productosfactura. All four share one try, so the first ALTER that throws skips those after
     * it.
     */
    private void updateDbVersion14(SQLiteDatabase sqLiteDatabase){
        try {
            // The quoted default '0' stores the same text value as the unquoted 0 onCreate
            // declares for this TEXT column.
            sqLiteDatabase.execSQL("ALTER TABLE  productotrabajador ADD COLUMN  codtercero TEXT DEFAULT '0'");
            sqLiteDatabase.execSQL("ALTER TABLE  carrito ADD COLUMN  codtercero TEXT DEFAULT '0'");
            // SQLite column names are case-insensitive, so codTercero here and codtercero in a
            // query name the same column.
            sqLiteDatabase.execSQL("ALTER TABLE  productosfactura ADD COLUMN  codTercero TEXT DEFAULT '0'");
            sqLiteDatabase.execSQL("ALTER TABLE  productosfactura ADD COLUMN  calcantidad TEXT DEFAULT '0'");

        }catch (Exception e){}
    }

    /**
     * Returns SQL for an AFTER INSERT trigger on codigosfactura that sets estado to 0 on every
     * codigosgeneral row whose idcodigo equals the new row's idcodigo. The WHEN clause leaves out
     * 'Sim' and 'Tarjetas', which the other two triggers handle. The comparison uses SQLite's
     * default BINARY collation and is case-sensitive, so a tipocodigo of 'sim' lands here rather
     * than in the SIM trigger. No matching row means nothing changes. IF NOT EXISTS lets onCreate
     * and updateDbVersion4 both run this string.
     */
    private String createTriggerUpdateCodes(){
        //Creamos el trigger para modificar el estado de los codigos cuando se crea la factura.
        return ("CREATE TRIGGER IF NOT EXISTS updateCodesStatus " +
                "  AFTER INSERT " +
                "  ON  codigosfactura " +
                "  FOR EACH ROW WHEN new.tipocodigo <> 'Tarjetas' AND new.tipocodigo <> 'Sim' "+
                "     BEGIN " +
                "         UPDATE codigosgeneral SET estado=0 WHERE idcodigo= new.idcodigo; " +
                "    END; ");
    }

    /**
     * Returns the AFTER INSERT trigger for rows whose tipocodigo is exactly 'Sim'. It matches
     * codigossim rows by idcodigo. That estado column is INTEGER, so the quoted '0' is stored as
     * the integer 0, the same value the general trigger writes.
     */
    private String createTriggerUpdateSIM(){
        //Creamos el trigger para modificar el estado de los codigos cuando se crea la factura.
        return ("CREATE TRIGGER IF NOT EXISTS updateCodeSimStatus " +
                "  AFTER INSERT " +
                "  ON  codigosfactura " +
                "  FOR EACH ROW WHEN new.tipocodigo = 'Sim' "+
                "     BEGIN " +
                "         UPDATE codigossim SET estado='0' WHERE idcodigo= new.idcodigo; " +
                "    END; ");
    }

    /**
     * Returns the AFTER INSERT trigger for rows whose tipocodigo is exactly 'Tarjetas'. It matches
     * on codigostarjetas.idcodigostarjetas, that table's code-id column, which indexIdtarjeta
     * covers. The quoted '0' is stored as the integer 0 in the INTEGER estado column.
     */
    private String createTriggerUpdateTarjetas(){
        //Creamos el trigger para modificar el estado de los codigos cuando se crea la factura.
        return ("CREATE TRIGGER IF NOT EXISTS updateCodeTajetasStatus " +
                "  AFTER INSERT " +
                "  ON  codigosfactura " +
                "  FOR EACH ROW WHEN new.tipocodigo = 'Tarjetas' "+
                "     BEGIN " +
                "         UPDATE codigostarjetas SET estado='0' WHERE idcodigostarjetas= new.idcodigo; " +
                "    END; ");
    }

    /**
     * Returns a trigger that fires once per inserted facturas row. It sets visita to '1' on every
     * clientes row whose idcliente equals the invoice's idcliente. An idcliente with no matching
     * client changes nothing.
     */
    private String createTriggerVisitInvoice(){
        //Creamos el trigger para marcar la visita del cliente cuando se crea la factura.
        return ("CREATE TRIGGER IF NOT EXISTS updateVisitInvoice " +
                "  AFTER INSERT " +
                "  ON  facturas " +
                "  FOR EACH ROW "+
                "     BEGIN " +
                "         UPDATE clientes SET visita='1' WHERE idcliente= new.idcliente; " +
                "    END; ");
    }

    /**
     * Returns a trigger that fires on any UPDATE of a facturas row, whatever column changes, so
     * even an update that only sets sincronizada marks the client visited again. new.idcliente is
     * the value after the update, so changing an invoice's client marks the new client, not the
     * old one.
     */
    private String createTriggerVisitReceipt(){
        //Creamos el trigger para marcar la visita del cliente cuando se actualiza la factura.
        return ("CREATE TRIGGER IF NOT EXISTS updateVisitReceipt " +
                "  AFTER UPDATE " +
                "  ON  facturas " +
                "  FOR EACH ROW "+
                "     BEGIN " +
                "         UPDATE clientes SET visita='1' WHERE idcliente= new.idcliente; " +
                "    END; ");
    }

}
