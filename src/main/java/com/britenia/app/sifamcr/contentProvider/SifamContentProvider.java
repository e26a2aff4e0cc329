/*
 * Maps thirty fixed content-URI paths under one authority onto SQLite tables of the same names, so
 * other components can read and write local data through a ContentResolver. The static uriMatcher
 * turns each incoming URI into an integer code. query, insert, update, delete, getType and
 * bulkInsert each switch on that code to pick a table, and throw IllegalArgumentException for
 * anything unmatched. onCreate must run before any of them, because every data method goes through
 * dh, which onCreate assigns. Writes call notifyChange on the content resolver, and cursors
 * returned by query register for those notifications, so observers learn when to requery.
 */
package com.britenia.app.sifamcr.contentProvider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * The platform may call query, insert, update, delete and bulkInsert from more than one thread.
 * The class therefore keeps no per-request state in fields: the only instance field is assigned
 * once in onCreate, and each method works with local variables such as the builder, the count and
 * the compiled statement.
 */
public class SifamContentProvider extends ContentProvider {

    private DatabaseHelper dh;
    /**
     * Match codes handed to uriMatcher.addURI and returned by uriMatcher.match. The values 1 to 30
     * are all distinct and serve only as switch labels, so their numbers carry no meaning beyond
     * identity. Adding a table takes a new code here, an addURI entry in the static block, and a
     * case in every switch that should support it: query, insert, update, delete and getType, plus
     * bulkInsert if batch loading is wanted.
     */
    private final static int PRODUCTOTRABAJADOR = 1;
    private final static int CODIGOSTARJETA = 2;
    private final static int CODIGOSSIM = 3;
    private final static int CODIGOSGENERAL = 4;
    private final static int RUTATRABAJADOR = 5;
    private final static int CLIENTES = 6;
    private final static int CONFIGURACIONES = 7;
    private final static int DIAS = 8;
    private final static int BANCOS = 9;
    /**
     * Code names and paths do not always agree. This code is reached through "carrito", RECIBOS
     * through "recibostrabajador", TIPOPUNTO through "tipopuntocliente" and REGISTROIMAGEN through
     * "registrofoto". The switches always use the code and the SQL always uses the path spelling,
     * which in every case is also the table name.
     */
    private final static int PRODUCTOCARRITO = 10;
    private final static int CODIGOSTEMP = 11;
    private final static int CODIGOSFACTURA = 12;
    private final static int FACTURAS = 13;
    private final static int PRODUCTOSFACTURA = 14;
    private final static int PEDIDOS = 15;
    private final static int PRODUCTOSPEDIDO = 16;
    private final static int RECIBOS = 17;
    private final static int LOCALIZACIONES = 18;
    private final static int PROVINCIAS = 19;
    private final static int CANTONES = 20;
    private final static int DISTRITOS = 21;
    private final static int DEPOSITOS = 22;
    private final static int ACTIVIDADES = 23;
    private final static int ACTIVIDADSUSER = 24;
    private final static int TIPOPUNTO = 25;
    private final static int TIPOIMAGEN = 26;
    private final static int REGISTROIMAGEN = 27;
    private final static int NOTIFICACIONEMAIL = 28;
    /**
     * The path and table for this code and for LISTAPRECIOS are spelled in mixed case
     * ("descuentoMarca", "listaPrecios"). UriMatcher compares path segments exactly, so a URI
     * ending in "descuentomarca" returns NO_MATCH, and every method then rejects it with
     * IllegalArgumentException.
     */
    private final static int DESCUENTOMARCA = 29;
    private final static int LISTAPRECIOS = 30;

    /**
     * NO_MATCH, which is -1, is what match returns for anything not registered below, and that
     * value always lands in the default branch of the switches. Because the matcher is static and
     * filled in a static initializer, it is built once when the class loads and is only read
     * afterwards.
     */
    private static final UriMatcher uriMatcher
            = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Every registration uses the same authority and one exact path segment. No "#" or "*"
        // wildcard is registered, so a URI with a row id appended does not match anything. That
        // includes the URI that doInsert returns. query, update, delete, getType and bulkInsert
        // all reject such a URI. A URI under any other authority is rejected in the same way.
        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "productotrabajador"
                , PRODUCTOTRABAJADOR);
        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "codigostarjetas"
                , CODIGOSTARJETA);
        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "codigossim"
                , CODIGOSSIM);
        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "codigosgeneral"
                , CODIGOSGENERAL);
        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "rutatrabajador"
                , RUTATRABAJADOR);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "clientes"
                , CLIENTES);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "configuraciones"
                , CONFIGURACIONES);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "dias"
                , DIAS);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "bancos"
                , BANCOS);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "carrito"
                , PRODUCTOCARRITO);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "codigostemp"
                , CODIGOSTEMP);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "codigosfactura"
                , CODIGOSFACTURA);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "facturas"
                , FACTURAS);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "productosfactura"
                , PRODUCTOSFACTURA);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "pedidos"
                , PEDIDOS);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "productospedido"
                , PRODUCTOSPEDIDO);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "recibostrabajador"
                , RECIBOS);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "localizaciones"
                , LOCALIZACIONES);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "provincias"
                , PROVINCIAS);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "cantones"
                , CANTONES);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "distritos"
                , DISTRITOS);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "depositos"
                , DEPOSITOS);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "actividades"
                , ACTIVIDADES);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "actividaduser"
                , ACTIVIDADSUSER);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "tipopuntocliente"
                , TIPOPUNTO);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "tipoimagen"
                , TIPOIMAGEN);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "registrofoto"
                , REGISTROIMAGEN);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "notificacionesemail"
                , NOTIFICACIONEMAIL);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "descuentoMarca"
                , DESCUENTOMARCA);

        uriMatcher.addURI("com.britenia.app.sifamcr.contentProvider.SifamContentProvider"
                , "listaPrecios"
                , LISTAPRECIOS);

    }

    /**
     * The platform calls this once when the provider starts, before routing any resolver call to
     * it. It only assigns dh and returns true to report a successful start; no SQL statement is
     * issued here.
     */
    @Override
    public boolean onCreate() {
        dh = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Builds a SELECT DISTINCT over the single table the URI names. The caller's projection,
     * selection, selectionArgs and sortOrder pass through unchanged, except that a null sortOrder
     * becomes "_id ASC". GROUP BY and HAVING are never used. The returned cursor is tied to the
     * requested URI, so a later notifyChange on that same URI from update, delete or bulkInsert
     * tells its observers to requery.
     */
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // A new builder is made on every call, so concurrent queries never share table or distinct
        // settings. Each case sets only the table name before querying.
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        //set the distinct to true
        builder.setDistinct(true);

        // Every matching case assigns the result and the default case throws, so the cursor is
        // never read while unassigned.
        Cursor result;

        // Each URI maps to one whole table; rows default to ascending _id order
        switch (uriMatcher.match(uri)) {
            // DISTINCT drops rows that are equal in every projected column. With a narrow
            // projection such as {"marca"}, two products of the same brand come back as one row.
            // With a null projection every column takes part, so only rows that are identical in
            // every column collapse.
            case PRODUCTOTRABAJADOR:
                builder.setTables("productotrabajador");
                // A caller-supplied sortOrder replaces this default entirely rather than being
                // added to it; for example, "descripcion ASC" gives no _id tie-break. The default
                // names an _id column, so a query with a null sortOrder relies on the table having
                // one.
                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }
                // The two nulls are GROUP BY and HAVING. selection becomes the WHERE text and
                // selectionArgs fill its ? placeholders in order. For example, selection
                // "idproducto = ?" with args {"15"} returns only rows whose idproducto equals 15.
                // A null selection returns the whole table.
                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            // From here on, each case differs from the first only in the table name given to
            // setTables. The cases share no code, so any change to ordering, grouping or the
            // database used has to be copied into every case alike.
            case CODIGOSTARJETA:

                // Set the table
                builder.setTables("codigostarjetas");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            // With selection "imeisim = ?" and one argument, the SIM code rows written by
            // bulkInsert can be looked up by that column. Matching is exact text comparison unless
            // the caller writes LIKE in the selection.
            case CODIGOSSIM:

                // Set the table
                builder.setTables("codigossim");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            // The codigosgeneral rows carry a tipocodigo column (see bulkInsert), so a selection
            // such as "tipocodigo = ? AND idproducto = ?" with two arguments narrows the codes to
            // one kind for one product.
            case CODIGOSGENERAL:

                // Set the table
                builder.setTables("codigosgeneral");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            // Through this provider, rows of rutatrabajador can be added only by insert, one per
            // call, because bulkInsert has no case for this code. The query itself behaves like
            // every other case.
            case RUTATRABAJADOR:

                // Set the table
                builder.setTables("rutatrabajador");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            // Example: selection "idruta = ? AND iddia = ?" with args {"3","2"} returns only
            // clients whose idruta is 3 and iddia is 2. Both columns are among those that
            // bulkInsert writes for this table.
            case CLIENTES:

                // Set the table
                builder.setTables("clientes");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            // configuraciones, dias and bancos, like rutatrabajador, have no bulkInsert branch.
            // Reading them works the same way, but filling them through this provider takes one
            // insert call per row.
            case CONFIGURACIONES:

                // Set the table
                builder.setTables("configuraciones");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            case DIAS:

                // Set the table
                builder.setTables("dias");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            case BANCOS:

                // Set the table
                builder.setTables("bancos");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            // Reached through the path "carrito", which is also the table read here, although the
            // code is named PRODUCTOCARRITO.
            case PRODUCTOCARRITO:

                // Set the table
                builder.setTables("carrito");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            // codigostemp rows hold idproducto, idcodigo, nombreproducto, codigo1, codigo2 and
            // tipocodigo (see bulkInsert). These are the same columns codigosfactura has, minus
            // idfactura.
            case CODIGOSTEMP:

                // Set the table
                builder.setTables("codigostemp");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            // To read the codes tied to one invoice, pass selection "idfactura = ?" with that
            // invoice id. idfactura is the first column bulkInsert writes into this table.
            case CODIGOSFACTURA:

                // Set the table
                builder.setTables("codigosfactura");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            // A caller sort such as "fechafactura DESC" overrides the _id default. Selection
            // "idcliente = ?" with args {"8"} returns the invoices of client 8, using columns that
            // bulkInsert writes for facturas.
            case FACTURAS:

                // Set the table
                builder.setTables("facturas");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            // productosfactura, pedidos and productospedido have no bulkInsert branch. Their rows
            // reach the database through insert, one per call.
            case PRODUCTOSFACTURA:

                // Set the table
                builder.setTables("productosfactura");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            case PEDIDOS:

                // Set the table
                builder.setTables("pedidos");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            case PRODUCTOSPEDIDO:

                // Set the table
                builder.setTables("productospedido");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            // Path and table are "recibostrabajador", reached under the code RECIBOS.
            case RECIBOS:

                // Set the table
                builder.setTables("recibostrabajador");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            case LOCALIZACIONES:

                // Set the table
                builder.setTables("localizaciones");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            // cantones rows carry an idprovincia column and distritos rows an idcanton column (see
            // bulkInsert). A caller can therefore read provincias, then query cantones with
            // "idprovincia = ?", then query distritos with "idcanton = ?", each time passing the
            // id taken from the previous cursor.
            case PROVINCIAS:

                // Set the table
                builder.setTables("provincias");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            case CANTONES:

                // Set the table
                builder.setTables("cantones");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            case DISTRITOS:

                // Set the table
                builder.setTables("distritos");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            // depositos, actividades and actividaduser also lack a bulkInsert branch and are
            // filled only through insert.
            case DEPOSITOS:

                // Set the table
                builder.setTables("depositos");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            case ACTIVIDADES:

                // Set the table
                builder.setTables("actividades");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            case ACTIVIDADSUSER:

                // Set the table
                builder.setTables("actividaduser");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            // Path and table are "tipopuntocliente" under the code TIPOPUNTO. The clientes table
            // also holds idtipopuntocliente and tipopuntocliente columns written by bulkInsert.
            case TIPOPUNTO:

                // Set the table
                builder.setTables("tipopuntocliente");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            case TIPOIMAGEN:

                // Set the table
                builder.setTables("tipoimagen");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            // Path and table are "registrofoto" under the code REGISTROIMAGEN.
            case REGISTROIMAGEN:

                // Set the table
                builder.setTables("registrofoto");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            case NOTIFICACIONEMAIL:

                // Set the table
                builder.setTables("notificacionesemail");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            // The table name passed to setTables keeps its capital M. SQLite table names are
            // case-insensitive, but the URI path that leads here must match "descuentoMarca"
            // exactly.
            case DESCUENTOMARCA:

                // Set the table
                builder.setTables("descuentoMarca");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            // Selection "idListaPrecio = ?" with one argument returns the rows of one price list.
            // The column name and its casing match the statement bulkInsert uses for listaPrecios.
            case LISTAPRECIOS:

                // Set the table
                builder.setTables("listaPrecios");

                if (sortOrder == null) {
                    sortOrder = "_id ASC";
                }

                result = builder.query(
                        dh.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;


            // NO_MATCH ends up here, and so does every URI with a row id appended or a path with
            // different casing. The exception reaches the code that called ContentResolver.query.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // When getContext returns null, the cursor is handed back without a notification URI, so
        // its observers are never told to requery.
        if (getContext() != null) {
            result.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return result;
    }

    /**
     * Shared by every insert case. It writes one row and, when the row id is positive, appends
     * that id to tableUri (id 42 gives tableUri followed by /42). It then notifies observers of
     * that row URI and returns it. SQLiteDatabase.insert signals failure by returning -1 instead
     * of throwing, and that becomes an SQLException whose message names the uri the caller passed.
     * The uri is used only for that message.
     */
    private Uri doInsert(Uri uri, String table, Uri tableUri, ContentValues values) {
        SQLiteDatabase database = dh.getWritableDatabase();
        // The null argument is the null-column hack. With it null, an empty ContentValues cannot
        // form an INSERT, so insert returns -1 and the SQLException below is thrown.
        long id = database.insert(table, null, values);
        // Only a positive row id counts as success. The -1 failure value therefore skips
        // notification and URI building.
        if (id > 0) {
            Uri resultUri = ContentUris.withAppendedId(tableUri, id);
            if (getContext() != null) {
                // The notification goes to the row URI built from tableUri, not to the uri the
                // caller passed. Observers registered for tableUri with descendants included, and
                // observers of that exact row URI, receive it.
                getContext().getContentResolver().notifyChange(resultUri, null);
            }
            return resultUri;
        }
        throw new SQLException(
                "Failed to insert row - " + uri);
    }

    /**
     * When values is null, this returns null before the URI is matched at all. An unregistered URI
     * with null values therefore returns null instead of throwing. Otherwise every one of the
     * thirty codes passes its table name and its DatabaseContract CONTENT_URI to doInsert, and an
     * unmatched URI throws IllegalArgumentException.
     */
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        if (values != null) {
            switch (uriMatcher.match(uri)) {
                case PRODUCTOTRABAJADOR:
                    // These table-name strings must equal those used in query, update, delete and
                    // bulkInsert. Each method repeats them literally, so renaming a table means
                    // editing every switch.
                    return doInsert(uri, "productotrabajador", DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, values);
                case CODIGOSTARJETA:
                    return doInsert(uri, "codigostarjetas", DatabaseContract.CodigosTarjetasTable.CONTENT_URI, values);
                case CODIGOSSIM:
                    return doInsert(uri, "codigossim", DatabaseContract.CodigosSimTable.CONTENT_URI, values);
                case CODIGOSGENERAL:
                    return doInsert(uri, "codigosgeneral", DatabaseContract.CodigosGeneralTable.CONTENT_URI, values);
                case RUTATRABAJADOR:
                    return doInsert(uri, "rutatrabajador", DatabaseContract.RutaTrabajadorTable.CONTENT_URI, values);
                case CLIENTES:
                    return doInsert(uri, "clientes", DatabaseContract.ClientesTable.CONTENT_URI, values);
                case CONFIGURACIONES:
                    return doInsert(uri, "configuraciones", DatabaseContract.ConfiguracionesTable.CONTENT_URI, values);
                case DIAS:
                    return doInsert(uri, "dias", DatabaseContract.DiasTable.CONTENT_URI, values);
                case BANCOS:
                    return doInsert(uri, "bancos", DatabaseContract.BancosTable.CONTENT_URI, values);
                case PRODUCTOCARRITO:
                    // The path and table are "carrito", but the row URI that comes back is built
                    // on DatabaseContract.ProductoCarritoTable.CONTENT_URI.
                    return doInsert(uri, "carrito", DatabaseContract.ProductoCarritoTable.CONTENT_URI, values);
                case CODIGOSTEMP:
                    return doInsert(uri, "codigostemp", DatabaseContract.CodigosTempTable.CONTENT_URI, values);
                case CODIGOSFACTURA:
                    return doInsert(uri, "codigosfactura", DatabaseContract.CodigosFacturaTable.CONTENT_URI, values);
                case FACTURAS:
                    return doInsert(uri, "facturas", DatabaseContract.FacturasTable.CONTENT_URI, values);
                case PRODUCTOSFACTURA:
                    return doInsert(uri, "productosfactura", DatabaseContract.ProductosFacturaTable.CONTENT_URI, values);
                case PEDIDOS:
                    return doInsert(uri, "pedidos", DatabaseContract.PedidosTable.CONTENT_URI, values);
                case PRODUCTOSPEDIDO:
                    return doInsert(uri, "productospedido", DatabaseContract.ProductosPedidoTable.CONTENT_URI, values);
                case RECIBOS:
                    return doInsert(uri, "recibostrabajador", DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, values);
                case LOCALIZACIONES:
                    return doInsert(uri, "localizaciones", DatabaseContract.LocalizacionesTable.CONTENT_URI, values);
                case PROVINCIAS:
                    return doInsert(uri, "provincias", DatabaseContract.ProvinciasTable.CONTENT_URI, values);
                case CANTONES:
                    return doInsert(uri, "cantones", DatabaseContract.CantonesTable.CONTENT_URI, values);
                case DISTRITOS:
                    return doInsert(uri, "distritos", DatabaseContract.DistritoTable.CONTENT_URI, values);
                case DEPOSITOS:
                    return doInsert(uri, "depositos", DatabaseContract.DepositosTable.CONTENT_URI, values);
                case ACTIVIDADES:
                    return doInsert(uri, "actividades", DatabaseContract.ActividadesTable.CONTENT_URI, values);
                case ACTIVIDADSUSER:
                    return doInsert(uri, "actividaduser", DatabaseContract.ActividadUserTable.CONTENT_URI, values);
                case TIPOPUNTO:
                    return doInsert(uri, "tipopuntocliente", DatabaseContract.TipoPuntoClienteTable.CONTENT_URI, values);
                case TIPOIMAGEN:
                    return doInsert(uri, "tipoimagen", DatabaseContract.TipoImagenTable.CONTENT_URI, values);
                case REGISTROIMAGEN:
                    return doInsert(uri, "registrofoto", DatabaseContract.RegistroFotoTable.CONTENT_URI, values);
                case NOTIFICACIONEMAIL:
                    return doInsert(uri, "notificacionesemail", DatabaseContract.NotificacionesEmailTable.CONTENT_URI, values);
                case DESCUENTOMARCA:
                    return doInsert(uri, "descuentoMarca", DatabaseContract.DescuentoMarcaTable.CONTENT_URI, values);
                case LISTAPRECIOS:
                    return doInsert(uri, "listaPrecios", DatabaseContract.ListaPreciosTable.CONTENT_URI, values);
                // Because values is checked first, this branch runs only for an unknown URI paired
                // with non-null values.
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        // Reached only when values is null: no row is written and no notification is sent.
        return null;
    }

    /**
     * Applies values to every row of the URI's table that matches selection and returns how many
     * rows changed. A null selection changes every row of the table. Observers of the URI the
     * caller passed are notified once the switch completes, even when count is 0. An unmatched URI
     * throws before any notification is sent.
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The writable database is requested before the URI is matched, so it is obtained even for
        // a request that then fails with an unknown URI.
        SQLiteDatabase database = dh.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case PRODUCTOTRABAJADOR:
                // SQLiteDatabase.update rejects null or empty values with
                // IllegalArgumentException, so every update must set at least one column. Columns
                // absent from values keep their existing contents.
                count = database.update("productotrabajador", values, selection, selectionArgs);
                break;
            case CODIGOSTARJETA:
                count = database.update(
                        "codigostarjetas",
                        values,
                        selection,
                        selectionArgs);
                break;
            case CODIGOSSIM:
                count = database.update(
                        "codigossim",
                        values,
                        selection,
                        selectionArgs);
                break;
            case CODIGOSGENERAL:
                count = database.update(
                        "codigosgeneral",
                        values,
                        selection,
                        selectionArgs);
                break;
            case RUTATRABAJADOR:
                count = database.update(
                        "rutatrabajador",
                        values,
                        selection,
                        selectionArgs);
                break;
            // Example: values {latitud="1.5", longitud="2.5"} with selection "idcliente = ?" and
            // args {"12"} rewrites just those two columns of client 12, and count comes back as 1
            // if that client exists once.
            case CLIENTES:
                count = database.update(
                        "clientes",
                        values,
                        selection,
                        selectionArgs);
                break;
            case CONFIGURACIONES:
                count = database.update(
                        "configuraciones",
                        values,
                        selection,
                        selectionArgs);
                break;
            case DIAS:
                count = database.update(
                        "dias",
                        values,
                        selection,
                        selectionArgs);
                break;
            case BANCOS:
                count = database.update(
                        "bancos",
                        values,
                        selection,
                        selectionArgs);
                break;
            case PRODUCTOCARRITO:
                count = database.update(
                        "carrito",
                        values,
                        selection,
                        selectionArgs);
                break;
            case CODIGOSTEMP:
                count = database.update(
                        "codigostemp",
                        values,
                        selection,
                        selectionArgs);
                break;
            case CODIGOSFACTURA:
                count = database.update(
                        "codigosfactura",
                        values,
                        selection,
                        selectionArgs);
                break;
            // With a null selection every invoice row is rewritten at once, and count reports how
            // many rows that was.
            case FACTURAS:
                count = database.update(
                        "facturas",
                        values,
                        selection,
                        selectionArgs);
                break;
            case PRODUCTOSFACTURA:
                count = database.update(
                        "productosfactura",
                        values,
                        selection,
                        selectionArgs);
                break;
            case PEDIDOS:
                count = database.update(
                        "pedidos",
                        values,
                        selection,
                        selectionArgs);
                break;
            case PRODUCTOSPEDIDO:
                count = database.update(
                        "productospedido",
                        values,
                        selection,
                        selectionArgs);
                break;
            case RECIBOS:
                count = database.update(
                        "recibostrabajador",
                        values,
                        selection,
                        selectionArgs);
                break;
            case LOCALIZACIONES:
                count = database.update(
                        "localizaciones",
                        values,
                        selection,
                        selectionArgs);
                break;
            case PROVINCIAS:
                count = database.update(
                        "provincias",
                        values,
                        selection,
                        selectionArgs);
                break;
            case CANTONES:
                count = database.update(
                        "cantones",
                        values,
                        selection,
                        selectionArgs);
                break;
            case DISTRITOS:
                count = database.update(
                        "distritos",
                        values,
                        selection,
                        selectionArgs);
                break;
            case DEPOSITOS:
                count = database.update(
                        "depositos",
                        values,
                        selection,
                        selectionArgs);
                break;
            case ACTIVIDADES:
                count = database.update(
                        "actividades",
                        values,
                        selection,
                        selectionArgs);
                break;
            case ACTIVIDADSUSER:
                count = database.update(
                        "actividaduser",
                        values,
                        selection,
                        selectionArgs);
                break;
            case TIPOPUNTO:
                count = database.update(
                        "tipopuntocliente",
                        values,
                        selection,
                        selectionArgs);
                break;
            case TIPOIMAGEN:
                count = database.update(
                        "tipoimagen",
                        values,
                        selection,
                        selectionArgs);
                break;
            case REGISTROIMAGEN:
                count = database.update(
                        "registrofoto",
                        values,
                        selection,
                        selectionArgs);
                break;
            case NOTIFICACIONEMAIL:
                count = database.update(
                        "notificacionesemail",
                        values,
                        selection,
                        selectionArgs);
                break;
            case DESCUENTOMARCA:
                count = database.update(
                        "descuentoMarca",
                        values,
                        selection,
                        selectionArgs);
                break;
            case LISTAPRECIOS:
                count = database.update(
                        "listaPrecios",
                        values,
                        selection,
                        selectionArgs);
                break;
            // An unknown URI throws here, before notifyChange, so a failed update never signals
            // observers.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The URI notified is the one the caller passed, the table-level path. Cursors that query
        // registered on that same path are therefore told to requery. Unlike doInsert, no row id
        // is appended.
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Removes the rows of the URI's table that match selection and returns their count. As in
     * update, the writable database is obtained before the URI is matched, and an unknown URI
     * throws before any notification.
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dh.getWritableDatabase();

        //a variable to hold the number of rows affected
        int count;

        switch (uriMatcher.match(uri)) {
            // Each case differs only in the table name. selection and selectionArgs go straight
            // into the DELETE's WHERE clause, and a null selection removes every row of the table.
            case PRODUCTOTRABAJADOR:
                count = database.delete(
                        "productotrabajador",
                        selection,
                        selectionArgs);
                break;
            case CODIGOSTARJETA:
                count = database.delete(
                        "codigostarjetas",
                        selection,
                        selectionArgs);
                break;
            case CODIGOSSIM:
                count = database.delete(
                        "codigossim",
                        selection,
                        selectionArgs);
                break;
            case CODIGOSGENERAL:
                count = database.delete("codigosgeneral", selection, selectionArgs);
                break;
            case RUTATRABAJADOR:
                count = database.delete("rutatrabajador", selection, selectionArgs);
                break;
            case CLIENTES:
                count = database.delete("clientes", selection, selectionArgs);
                break;
            case CONFIGURACIONES:
                count = database.delete("configuraciones", selection, selectionArgs);
                break;
            case DIAS:
                count = database.delete("dias", selection, selectionArgs);
                break;
            case BANCOS:
                count = database.delete("bancos", selection, selectionArgs);
                break;
            case PRODUCTOCARRITO:
                count = database.delete("carrito", selection, selectionArgs);
                break;
            case CODIGOSTEMP:
                count = database.delete("codigostemp", selection, selectionArgs);
                break;
            // Example: selection "idfactura = ?" with args {"77"} removes every code row stored
            // for invoice 77, since codigosfactura rows carry idfactura (see bulkInsert).
            case CODIGOSFACTURA:
                count = database.delete("codigosfactura", selection, selectionArgs);
                break;
            case FACTURAS:
                count = database.delete("facturas", selection, selectionArgs);
                break;
            case PRODUCTOSFACTURA:
                count = database.delete("productosfactura", selection, selectionArgs);
                break;
            case PEDIDOS:
                count = database.delete("pedidos", selection, selectionArgs);
                break;
            case PRODUCTOSPEDIDO:
                count = database.delete("productospedido", selection, selectionArgs);
                break;
            case RECIBOS:
                count = database.delete("recibostrabajador", selection, selectionArgs);
                break;
            case LOCALIZACIONES:
                count = database.delete("localizaciones", selection, selectionArgs);
                break;
            // provincias, cantones and distritos are deleted independently. Removing a province
            // here leaves its cantones and distritos rows untouched unless the schema itself
            // cascades.
            case PROVINCIAS:
                count = database.delete("provincias", selection, selectionArgs);
                break;
            case CANTONES:
                count = database.delete("cantones", selection, selectionArgs);
                break;
            case DISTRITOS:
                count = database.delete("distritos", selection, selectionArgs);
                break;
            case DEPOSITOS:
                count = database.delete("depositos", selection, selectionArgs);
                break;
            case ACTIVIDADES:
                count = database.delete("actividades", selection, selectionArgs);
                break;
            case ACTIVIDADSUSER:
                count = database.delete("actividaduser", selection, selectionArgs);
                break;
            case TIPOPUNTO:
                count = database.delete("tipopuntocliente", selection, selectionArgs);
                break;
            case TIPOIMAGEN:
                count = database.delete("tipoimagen", selection, selectionArgs);
                break;
            case REGISTROIMAGEN:
                count = database.delete("registrofoto", selection, selectionArgs);
                break;
            case NOTIFICACIONEMAIL:
                count = database.delete("notificacionesemail", selection, selectionArgs);
                break;
            case DESCUENTOMARCA:
                count = database.delete("descuentoMarca", selection, selectionArgs);
                break;
            case LISTAPRECIOS:
                count = database.delete("listaPrecios", selection, selectionArgs);
                break;
            // Unknown URIs throw before the notification below, so observers hear nothing about a
            // rejected delete.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        //Notify any observer of the change
        if (getContext() != null)
            getContext().getContentResolver().notifyChange(uri, null);

        // Observers of the URI the caller passed were notified just above whether or not any row
        // was removed, because count is not checked before notifying.
        return count;    //return the count of rows deleted

    }

    /**
     * Returns a vnd.android.cursor.dir type for every registered path, meaning a collection of
     * rows. No item type is ever returned, matching the fact that no registered path addresses a
     * single row. The subtype after the slash is the table name, including the mixed-case
     * descuentoMarca and listaPrecios.
     */
    @Override
    public String getType(@NonNull Uri uri) {
        switch (uriMatcher.match(uri)) {
            case PRODUCTOTRABAJADOR:
                return "vnd.android.cursor.dir/productotrabajador";
            case CODIGOSTARJETA:
                return "vnd.android.cursor.dir/codigostarjetas";
            case CODIGOSSIM:
                return "vnd.android.cursor.dir/codigossim";
            case CODIGOSGENERAL:
                return "vnd.android.cursor.dir/codigosgeneral";
            case RUTATRABAJADOR:
                return "vnd.android.cursor.dir/rutatrabajador";
            case CLIENTES:
                return "vnd.android.cursor.dir/clientes";
            case CONFIGURACIONES:
                return "vnd.android.cursor.dir/configuraciones";
            case DIAS:
                return "vnd.android.cursor.dir/dias";
            case BANCOS:
                return "vnd.android.cursor.dir/bancos";
            case PRODUCTOCARRITO:
                return "vnd.android.cursor.dir/carrito";
            case CODIGOSTEMP:
                return "vnd.android.cursor.dir/codigostemp";
            case CODIGOSFACTURA:
                return "vnd.android.cursor.dir/codigosfactura";
            case FACTURAS:
                return "vnd.android.cursor.dir/facturas";
            case PRODUCTOSFACTURA:
                return "vnd.android.cursor.dir/productosfactura";
            case PEDIDOS:
                return "vnd.android.cursor.dir/pedidos";
            case PRODUCTOSPEDIDO:
                return "vnd.android.cursor.dir/productospedido";
            case RECIBOS:
                return "vnd.android.cursor.dir/recibostrabajador";
            case LOCALIZACIONES:
                return "vnd.android.cursor.dir/localizaciones";
            case PROVINCIAS:
                return "vnd.android.cursor.dir/provincias";
            case CANTONES:
                return "vnd.android.cursor.dir/cantones";
            case DISTRITOS:
                return "vnd.android.cursor.dir/distritos";
            case DEPOSITOS:
                return "vnd.android.cursor.dir/depositos";
            case ACTIVIDADES:
                return "vnd.android.cursor.dir/actividades";
            case ACTIVIDADSUSER:
                return "vnd.android.cursor.dir/actividaduser";
            case TIPOPUNTO:
                return "vnd.android.cursor.dir/tipopuntocliente";
            case TIPOIMAGEN:
                return "vnd.android.cursor.dir/tipoimagen";
            case REGISTROIMAGEN:
                return "vnd.android.cursor.dir/registrofoto";
            case NOTIFICACIONEMAIL:
                return "vnd.android.cursor.dir/notificacionesemail";
            case DESCUENTOMARCA:
                return "vnd.android.cursor.dir/descuentoMarca";
            case LISTAPRECIOS:
                return "vnd.android.cursor.dir/listaPrecios";
            // Unknown URIs, including row-id URIs, throw here rather than returning a type.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Loads a batch of rows for fourteen of the thirty codes. Each call uses one transaction and
     * compiles one INSERT with a fixed column list, then executes it once per non-null
     * ContentValues. The other sixteen codes, such as RUTATRABAJADOR, PEDIDOS and LOCALIZACIONES,
     * end in the innermost default and throw IllegalArgumentException, as unknown URIs do.
     * Observers of the URI the caller passed are notified once, after the commit.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        // One database handle serves whichever case runs. Each case opens and ends its own
        // transaction on it.
        SQLiteDatabase db = dh.getWritableDatabase();
        // The array length is read here, before the URI is matched, so values must not be null: a
        // null array throws NullPointerException even for an unknown URI. This length is also the
        // value returned on success. Three entries of which one is null return 3, even though only
        // two rows are written.
        int result = values.length;
        // Matched once, then reused by each nested switch below, so the URI is not matched again
        // at deeper levels.
        int code = uriMatcher.match(uri);

        // Declared outside every try so that the finally blocks can close it. It stays null if
        // compileStatement throws, and each finally checks for that before calling close.
        SQLiteStatement insert = null;

        // Codes are spread across nested switches. The outer one handles four codes plus CLIENTES,
        // its default opens the next switch, and so on down to the last. Every branch inside a
        // default ends in return or throw, so control never falls from a default into the CLIENTES
        // case that follows it. CLIENTES is reached only by a direct match.
        switch (code) {
            case PRODUCTOTRABAJADOR:
                // The transaction makes the whole batch atomic. Every execute writes inside it,
                // and the rows are committed together at endTransaction, only if
                // setTransactionSuccessful was reached. One commit for the batch also avoids a
                // separate commit per row.
                db.beginTransaction();
                try {
                    // The column list and its 27 placeholders must stay in the same order as the
                    // bindString indices below: index 1 is idproducto and index 27 is codtercero.
                    // Adding a column takes a new name in the list, a new ?, a bind at the next
                    // index, and a matching key in every ContentValues the callers send.
                    insert = db.compileStatement("INSERT INTO productotrabajador(idproducto,cantidad,precio,estadoproducto,fecha_producto,marca,modelo,descripcion,IDtipoproducto,tipoproducto,facturable,pedido,iva,id_categoria,nombre_categoria,estado_categoria,fecha_creacion,id_subcategoria,id_subcategoriapadre,nombre_subcategoria,cantidadinicial,cantidadextra,serializado,calccantidad,recarga,idMarca,codtercero) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                    for (ContentValues value : values) {
                        // Null array entries are skipped without disturbing the transaction; they
                        // still count toward the returned length.
                        if (value != null) {
                            // getAsString turns any stored value into text, so an Integer 5 is
                            // bound as "5". A missing key gives null, and bindString rejects null
                            // with IllegalArgumentException. That stops the loop, and the finally
                            // block then rolls back every row of this batch. Each listed key must
                            // therefore be present in every non-null entry, and this rule holds
                            // for all the bulk cases below.
                            insert.bindString(1, value.getAsString("idproducto"));
                            insert.bindString(2, value.getAsString("cantidad"));
                            insert.bindString(3, value.getAsString("precio"));
                            insert.bindString(4, value.getAsString("estadoproducto"));
                            insert.bindString(5, value.getAsString("fecha_producto"));
                            insert.bindString(6, value.getAsString("marca"));
                            insert.bindString(7, value.getAsString("modelo"));
                            insert.bindString(8, value.getAsString("descripcion"));
                            insert.bindString(9, value.getAsString("IDtipoproducto"));
                            insert.bindString(10, value.getAsString("tipoproducto"));
                            insert.bindString(11, value.getAsString("facturable"));
                            insert.bindString(12, value.getAsString("pedido"));
                            insert.bindString(13, value.getAsString("iva"));
                            insert.bindString(14, value.getAsString("id_categoria"));
                            insert.bindString(15, value.getAsString("nombre_categoria"));
                            insert.bindString(16, value.getAsString("estado_categoria"));
                            insert.bindString(17, value.getAsString("fecha_creacion"));
                            insert.bindString(18, value.getAsString("id_subcategoria"));
                            insert.bindString(19, value.getAsString("id_subcategoriapadre"));
                            insert.bindString(20, value.getAsString("nombre_subcategoria"));
                            insert.bindString(21, value.getAsString("cantidadinicial"));
                            insert.bindString(22, value.getAsString("cantidadextra"));
                            insert.bindString(23, value.getAsString("serializado"));
                            insert.bindString(24, value.getAsString("calccantidad"));
                            insert.bindString(25, value.getAsString("recarga"));
                            insert.bindString(26, value.getAsString("idMarca"));
                            insert.bindString(27, value.getAsString("codtercero"));
                            // execute runs the INSERT with the current bindings. Row ids are not
                            // collected, so unlike insert, bulkInsert cannot return row URIs.
                            insert.execute();
                            // Resets every parameter to null, so the next entry starts from an
                            // empty set of bindings before its own 27 binds.
                            insert.clearBindings();
                        }
                    }

                    // Reached only if every execute succeeded. An exception anywhere above leaves
                    // the transaction unmarked, and endTransaction then rolls the batch back.
                    db.setTransactionSuccessful();
                } finally {
                    // Runs on both success and failure. The statement is released first, then
                    // endTransaction commits or rolls back depending on whether
                    // setTransactionSuccessful was reached. An exception still propagates to the
                    // caller after this block.
                    if (insert != null) insert.close();
                    db.endTransaction();
                }
                // Reached only after a commit, because an exception skips it. Observers of the URI
                // the caller passed see one change for the whole batch rather than one per row.
                getContext().getContentResolver().notifyChange(uri, null);
                return result;
            // Same shape as the previous case, with eight columns. An entry {idproducto="3",
            // idcodigostarjetas="40", numero_tarjeta="1000", estado="1", idtrabajador="2",
            // marca="m", modelo="n", tipo_producto="t"} becomes one row with those eight values
            // bound at indices 1 to 8, in that order.
            case CODIGOSTARJETA:
                db.beginTransaction();
                try {
                    insert = db.compileStatement("INSERT INTO codigostarjetas(idproducto,idcodigostarjetas,numero_tarjeta,estado,idtrabajador,marca,modelo,tipo_producto) VALUES (?,?,?,?,?,?,?,?)");

                    for (ContentValues value : values) {
                        if (value != null) {
                            insert.bindString(1, value.getAsString("idproducto"));
                            insert.bindString(2, value.getAsString("idcodigostarjetas"));
                            insert.bindString(3, value.getAsString("numero_tarjeta"));
                            insert.bindString(4, value.getAsString("estado"));
                            insert.bindString(5, value.getAsString("idtrabajador"));
                            insert.bindString(6, value.getAsString("marca"));
                            insert.bindString(7, value.getAsString("modelo"));
                            insert.bindString(8, value.getAsString("tipo_producto"));
                            insert.execute();
                            insert.clearBindings();
                        }
                    }

                    db.setTransactionSuccessful();
                } finally {
                    if (insert != null) insert.close();
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return result;
            case CODIGOSSIM:
                db.beginTransaction();
                try {
                    // Nine column names line up with nine placeholders and binds 1 to 9. The space
                    // before tipoproducto in the list has no effect on the SQL.
                    insert = db.compileStatement("INSERT INTO codigossim(idproducto,idcodigo,imeisim,serialsim,estado,idtrabajador,marca,modelo, tipoproducto) VALUES (?,?,?,?,?,?,?,?,?)");

                    for (ContentValues value : values) {
                        if (value != null) {
                            insert.bindString(1, value.getAsString("idproducto"));
                            insert.bindString(2, value.getAsString("idcodigo"));
                            insert.bindString(3, value.getAsString("imeisim"));
                            insert.bindString(4, value.getAsString("serialsim"));
                            insert.bindString(5, value.getAsString("estado"));
                            insert.bindString(6, value.getAsString("idtrabajador"));
                            insert.bindString(7, value.getAsString("marca"));
                            insert.bindString(8, value.getAsString("modelo"));
                            insert.bindString(9, value.getAsString("tipoproducto"));
                            insert.execute();
                            insert.clearBindings();
                        }
                    }

                    db.setTransactionSuccessful();
                } finally {
                    if (insert != null) insert.close();
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return result;
            case CODIGOSGENERAL:
                db.beginTransaction();
                try {
                    // Eight columns. Note that the key here is tipocodigo, while the SIM case
                    // above uses tipoproducto in the same last position; callers must send the key
                    // each table expects.
                    insert = db.compileStatement("INSERT INTO codigosgeneral(idproducto,idcodigo,codigo,estado,idtrabajador,marca,modelo,tipocodigo) VALUES (?,?,?,?,?,?,?,?)");

                    for (ContentValues value : values) {
                        if (value != null) {
                            insert.bindString(1, value.getAsString("idproducto"));
                            insert.bindString(2, value.getAsString("idcodigo"));
                            insert.bindString(3, value.getAsString("codigo"));
                            insert.bindString(4, value.getAsString("estado"));
                            insert.bindString(5, value.getAsString("idtrabajador"));
                            insert.bindString(6, value.getAsString("marca"));
                            insert.bindString(7, value.getAsString("modelo"));
                            insert.bindString(8, value.getAsString("tipocodigo"));
                            insert.execute();
                            insert.clearBindings();
                        }
                    }

                    db.setTransactionSuccessful();
                } finally {
                    if (insert != null) insert.close();
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return result;
            // Codes other than the four above and CLIENTES continue into this nested switch.
            // CODIGOSTEMP, CODIGOSFACTURA and FACTURAS are handled at this level, and anything
            // else moves one level deeper.
            default:
                switch (code) {
                    case CODIGOSTEMP:
                        db.beginTransaction();
                        try {
                            // Six columns. A failure in this batch rolls back only the codigostemp
                            // rows of this call; earlier calls for other tables stay committed.
                            insert = db.compileStatement("INSERT INTO codigostemp(idproducto,idcodigo,nombreproducto,codigo1,codigo2,tipocodigo) VALUES (?,?,?,?,?,?)");

                            for (ContentValues value : values) {
                                if (value != null) {
                                    insert.bindString(1, value.getAsString("idproducto"));
                                    insert.bindString(2, value.getAsString("idcodigo"));
                                    insert.bindString(3, value.getAsString("nombreproducto"));
                                    insert.bindString(4, value.getAsString("codigo1"));
                                    insert.bindString(5, value.getAsString("codigo2"));
                                    insert.bindString(6, value.getAsString("tipocodigo"));
                                    insert.execute();
                                    insert.clearBindings();
                                }
                            }

                            db.setTransactionSuccessful();
                        } finally {
                            if (insert != null) insert.close();
                            db.endTransaction();
                        }
                        getContext().getContentResolver().notifyChange(uri, null);
                        return result;
                    case CODIGOSFACTURA:
                        db.beginTransaction();
                        try {
                            // These are the six codigostemp fields with idfactura put first, so
                            // every bind index shifts by one. idproducto is index 2 here but index
                            // 1 in the codigostemp case, and tipocodigo is 7 here but 6 there.
                            insert = db.compileStatement("INSERT INTO codigosfactura(idfactura,idproducto,idcodigo,nombreproducto,codigo1,codigo2,tipocodigo) VALUES (?,?,?,?,?,?,?)");

                            for (ContentValues value : values) {
                                if (value != null) {
                                    insert.bindString(1, value.getAsString("idfactura"));
                                    insert.bindString(2, value.getAsString("idproducto"));
                                    insert.bindString(3, value.getAsString("idcodigo"));
                                    insert.bindString(4, value.getAsString("nombreproducto"));
                                    insert.bindString(5, value.getAsString("codigo1"));
                                    insert.bindString(6, value.getAsString("codigo2"));
                                    insert.bindString(7, value.getAsString("tipocodigo"));
                                    insert.execute();
                                    insert.clearBindings();
                                }
                            }

                            db.setTransactionSuccessful();
                        } finally {
                            if (insert != null) insert.close();
                            db.endTransaction();
                        }
                        getContext().getContentResolver().notifyChange(uri, null);
                        return result;
                    case FACTURAS:
                        db.beginTransaction();
                        try {
                            // Eighteen columns. longitud, latitud and exactitud are bound as text
                            // like every other column, so a Double -84.1 stored in the
                            // ContentValues is bound as "-84.1" through getAsString.
                            insert = db.compileStatement("INSERT INTO facturas(idfactura,idcliente,idtrabajador,fechafactura,montofactura,montopendiente,fechacancelada,fechamodificacion,estado,formapago,observaciones,longitud,latitud,exactitud,numerocontrol,sincronizada,consecutivo,fechavencimiento) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                            for (ContentValues value : values) {
                                if (value != null) {
                                    insert.bindString(1, value.getAsString("idfactura"));
                                    insert.bindString(2, value.getAsString("idcliente"));
                                    insert.bindString(3, value.getAsString("idtrabajador"));
                                    insert.bindString(4, value.getAsString("fechafactura"));
                                    insert.bindString(5, value.getAsString("montofactura"));
                                    insert.bindString(6, value.getAsString("montopendiente"));
                                    insert.bindString(7, value.getAsString("fechacancelada"));
                                    insert.bindString(8, value.getAsString("fechamodificacion"));
                                    insert.bindString(9, value.getAsString("estado"));
                                    insert.bindString(10, value.getAsString("formapago"));
                                    insert.bindString(11, value.getAsString("observaciones"));
                                    insert.bindString(12, value.getAsString("longitud"));
                                    insert.bindString(13, value.getAsString("latitud"));
                                    insert.bindString(14, value.getAsString("exactitud"));
                                    insert.bindString(15, value.getAsString("numerocontrol"));
                                    insert.bindString(16, value.getAsString("sincronizada"));
                                    insert.bindString(17, value.getAsString("consecutivo"));
                                    insert.bindString(18, value.getAsString("fechavencimiento"));
                                    insert.execute();
                                    insert.clearBindings();
                                }
                            }

                            db.setTransactionSuccessful();
                        } finally {
                            if (insert != null) insert.close();
                            db.endTransaction();
                        }
                        getContext().getContentResolver().notifyChange(uri, null);
                        return result;
                    // PROVINCIAS, CANTONES and DISTRITOS are handled at this next level; all
                    // remaining codes continue deeper.
                    default:
                        switch (code) {
                            case PROVINCIAS:
                                db.beginTransaction();
                                try {
                                    // Three columns. Loading provincias, cantones and distritos
                                    // takes three separate calls and therefore three separate
                                    // transactions, so a failure in the distritos batch leaves the
                                    // provinces and cantons committed by earlier calls in place.
                                    insert = db.compileStatement("INSERT INTO provincias(idprovincia,nombre,cucprovincia) VALUES (?,?,?)");

                                    for (ContentValues value : values) {
                                        if (value != null) {
                                            insert.bindString(1, value.getAsString("idprovincia"));
                                            insert.bindString(2, value.getAsString("nombre"));
                                            insert.bindString(3, value.getAsString("cucprovincia"));
                                            insert.execute();
                                            insert.clearBindings();
                                        }
                                    }

                                    db.setTransactionSuccessful();
                                } finally {
                                    if (insert != null) insert.close();
                                    db.endTransaction();
                                }
                                getContext().getContentResolver().notifyChange(uri, null);
                                return result;
                            case CANTONES:
                                db.beginTransaction();
                                try {
                                    // An entry {idcanton="101", idprovincia="1", nombrecanton="A",
                                    // cuccanton="101"} binds those four strings at indices 1 to 4
                                    // and becomes one cantones row.
                                    insert = db.compileStatement("INSERT INTO cantones(idcanton,idprovincia,nombrecanton,cuccanton) VALUES (?,?,?,?)");

                                    for (ContentValues value : values) {
                                        if (value != null) {
                                            insert.bindString(1, value.getAsString("idcanton"));
                                            insert.bindString(2, value.getAsString("idprovincia"));
                                            insert.bindString(3, value.getAsString("nombrecanton"));
                                            insert.bindString(4, value.getAsString("cuccanton"));
                                            insert.execute();
                                            insert.clearBindings();
                                        }
                                    }

                                    db.setTransactionSuccessful();
                                } finally {
                                    if (insert != null) insert.close();
                                    db.endTransaction();
                                }
                                getContext().getContentResolver().notifyChange(uri, null);
                                return result;
                            case DISTRITOS:
                                db.beginTransaction();
                                try {
                                    // Four columns. Each distritos entry must carry idcanton along
                                    // with its own iddistrito, nombredistrito and cucdistrito, or
                                    // bindString rejects the missing value and the batch rolls
                                    // back.
                                    insert = db.compileStatement("INSERT INTO distritos(iddistrito,idcanton,nombredistrito,cucdistrito) VALUES (?,?,?,?)");

                                    for (ContentValues value : values) {
                                        if (value != null) {
                                            insert.bindString(1, value.getAsString("iddistrito"));
                                            insert.bindString(2, value.getAsString("idcanton"));
                                            insert.bindString(3, value.getAsString("nombredistrito"));
                                            insert.bindString(4, value.getAsString("cucdistrito"));
                                            insert.execute();
                                            insert.clearBindings();
                                        }
                                    }

                                    db.setTransactionSuccessful();
                                } finally {
                                    if (insert != null) insert.close();
                                    db.endTransaction();
                                }
                                getContext().getContentResolver().notifyChange(uri, null);
                                return result;
                            // Only REGISTROIMAGEN is handled at this level; every other remaining
                            // code goes deeper.
                            default:
                                switch (code) {
                                    case REGISTROIMAGEN:
                                        db.beginTransaction();
                                        try {
                                            // Thirteen columns. The last key is looked up exactly
                                            // as "sycn", so callers must spell it that way in the
                                            // ContentValues for the bind at index 13 to receive a
                                            // value.
                                            insert = db.compileStatement("INSERT INTO registrofoto(idphotoregistro,idtipoimagen,nombretipoimagen,idcliente,nombre,detalle,archivo,tamano,fechacreacion,fechamodif,extension,estado,sycn) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)");

                                            for (ContentValues value : values) {
                                                if (value != null) {
                                                    insert.bindString(1, value.getAsString("idphotoregistro"));
                                                    insert.bindString(2, value.getAsString("idtipoimagen"));
                                                    insert.bindString(3, value.getAsString("nombretipoimagen"));
                                                    insert.bindString(4, value.getAsString("idcliente"));
                                                    insert.bindString(5, value.getAsString("nombre"));
                                                    insert.bindString(6, value.getAsString("detalle"));
                                                    insert.bindString(7, value.getAsString("archivo"));
                                                    insert.bindString(8, value.getAsString("tamano"));
                                                    insert.bindString(9, value.getAsString("fechacreacion"));
                                                    insert.bindString(10, value.getAsString("fechamodif"));
                                                    insert.bindString(11, value.getAsString("extension"));
                                                    insert.bindString(12, value.getAsString("estado"));
                                                    insert.bindString(13, value.getAsString("sycn"));
                                                    insert.execute();
                                                    insert.clearBindings();
                                                }
                                            }

                                            db.setTransactionSuccessful();
                                        } finally {
                                            if (insert != null) insert.close();
                                            db.endTransaction();
                                        }
                                        getContext().getContentResolver().notifyChange(uri, null);
                                        return result;
                                    // The last level handles DESCUENTOMARCA and LISTAPRECIOS. Its
                                    // default is the final stop: NO_MATCH and the sixteen codes
                                    // with no bulk case all throw there.
                                    default:
                                        switch (code) {
                                            case DESCUENTOMARCA:
                                                db.beginTransaction();
                                                try {
                                                    // ContentValues keys are case-sensitive, so entries
                                                    // must use idDescuentoCliente, idCliente, idMarca,
                                                    // nombreMarca, descuentoMax and estadoDescuento with
                                                    // exactly this casing.
                                                    insert = db.compileStatement("INSERT INTO descuentoMarca(idDescuentoCliente,idCliente,idMarca,nombreMarca,descuentoMax,estadoDescuento) VALUES (?,?,?,?,?,?)");

                                                    for (ContentValues value : values) {
                                                        if (value != null) {
                                                            insert.bindString(1, value.getAsString("idDescuentoCliente"));
                                                            insert.bindString(2, value.getAsString("idCliente"));
                                                            insert.bindString(3, value.getAsString("idMarca"));
                                                            insert.bindString(4, value.getAsString("nombreMarca"));
                                                            insert.bindString(5, value.getAsString("descuentoMax"));
                                                            insert.bindString(6, value.getAsString("estadoDescuento"));
                                                            insert.execute();
                                                            insert.clearBindings();
                                                        }
                                                    }

                                                    db.setTransactionSuccessful();
                                                } finally {
                                                    if (insert != null) insert.close();
                                                    db.endTransaction();
                                                }
                                                getContext().getContentResolver().notifyChange(uri, null);
                                                return result;
                                            case LISTAPRECIOS:
                                                db.beginTransaction();
                                                try {
                                                    // Eight columns. precio is bound as text like the
                                                    // rest, so a Double 1250.5 is bound as "1250.5".
                                                    insert = db.compileStatement("INSERT INTO listaPrecios(idCatalogoPrecio,idListaPrecio,idProducto,idTipoProducto,descripcionProducto,nombreListaPrecio,precio,aplicaTodos) VALUES (?,?,?,?,?,?,?,?)");

                                                    for (ContentValues value : values) {
                                                        if (value != null) {
                                                            insert.bindString(1, value.getAsString("idCatalogoPrecio"));
                                                            insert.bindString(2, value.getAsString("idListaPrecio"));
                                                            insert.bindString(3, value.getAsString("idProducto"));
                                                            insert.bindString(4, value.getAsString("idTipoProducto"));
                                                            insert.bindString(5, value.getAsString("descripcionProducto"));
                                                            insert.bindString(6, value.getAsString("nombreListaPrecio"));
                                                            insert.bindString(7, value.getAsString("precio"));
                                                            insert.bindString(8, value.getAsString("aplicaTodos"));
                                                            insert.execute();
                                                            insert.clearBindings();
                                                        }
                                                    }

                                                    db.setTransactionSuccessful();
                                                } finally {
                                                    if (insert != null) insert.close();
                                                    db.endTransaction();
                                                }
                                                getContext().getContentResolver().notifyChange(uri, null);
                                                return result;
                                            // Reached for every code not handled at any level
                                            // above, after the values length check and before any
                                            // transaction is opened, so nothing is written.
                                            default:
                                                throw new IllegalArgumentException("Unknown URI " + uri);
                                        }
                                }
                        }
                }
            // This case sits after the outer default but is still matched directly by its label.
            // The statement lists 39 columns, with some stray spaces around commas that SQL
            // ignores. Binds 1 to 39 follow the column list: index 29 is idtipopuntocliente and
            // index 39 is idListaPrecio. All 39 keys must be present in every non-null entry.
            case CLIENTES:
                db.beginTransaction();
                try {
                    insert = db.compileStatement("INSERT INTO clientes(idcliente,idruta,tipocliente,nombrecliente,cedcliente,contactocliente,telefonocliente,direccioncliente,provinciacliente,cantoncliente,distritocliente,frecuenciacliente,limitecreditocliente,diascredito,fechaingresocliente,verificadocliente,iddia,nombredia,longitud,latitud,codrecarga,sincronizado,codtercero,diasgracia,numfacturas,email,rdt,userrdt , idtipopuntocliente,tipopuntocliente , barrio,cumplecliente , semanavisita,numerovisita , numerodia,secuencia , tipovisita,visitamensual,idListaPrecio ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                    for (ContentValues value : values) {
                        if (value != null) {
                            insert.bindString(1, value.getAsString("idcliente"));
                            insert.bindString(2, value.getAsString("idruta"));
                            insert.bindString(3, value.getAsString("tipocliente"));
                            insert.bindString(4, value.getAsString("nombrecliente"));
                            insert.bindString(5, value.getAsString("cedcliente"));
                            insert.bindString(6, value.getAsString("contactocliente"));
                            insert.bindString(7, value.getAsString("telefonocliente"));
                            insert.bindString(8, value.getAsString("direccioncliente"));
                            insert.bindString(9, value.getAsString("provinciacliente"));
                            insert.bindString(10, value.getAsString("cantoncliente"));
                            insert.bindString(11, value.getAsString("distritocliente"));
                            insert.bindString(12, value.getAsString("frecuenciacliente"));
                            insert.bindString(13, value.getAsString("limitecreditocliente"));
                            insert.bindString(14, value.getAsString("diascredito"));
                            insert.bindString(15, value.getAsString("fechaingresocliente"));
                            insert.bindString(16, value.getAsString("verificadocliente"));
                            insert.bindString(17, value.getAsString("iddia"));
                            insert.bindString(18, value.getAsString("nombredia"));
                            insert.bindString(19, value.getAsString("longitud"));
                            insert.bindString(20, value.getAsString("latitud"));
                            insert.bindString(21, value.getAsString("codrecarga"));
                            insert.bindString(22, value.getAsString("sincronizado"));
                            insert.bindString(23, value.getAsString("codtercero"));
                            insert.bindString(24, value.getAsString("diasgracia"));
                            insert.bindString(25, value.getAsString("numfacturas"));
                            insert.bindString(26, value.getAsString("email"));
                            insert.bindString(27, value.getAsString("rdt"));
                            insert.bindString(28, value.getAsString("userrdt"));
                            insert.bindString(29, value.getAsString("idtipopuntocliente"));
                            insert.bindString(30, value.getAsString("tipopuntocliente"));
                            insert.bindString(31, value.getAsString("barrio"));
                            insert.bindString(32, value.getAsString("cumplecliente"));
                            insert.bindString(33, value.getAsString("semanavisita"));
                            insert.bindString(34, value.getAsString("numerovisita"));
                            insert.bindString(35, value.getAsString("numerodia"));
                            insert.bindString(36, value.getAsString("secuencia"));
                            insert.bindString(37, value.getAsString("tipovisita"));
                            insert.bindString(38, value.getAsString("visitamensual"));
                            insert.bindString(39, value.getAsString("idListaPrecio"));
                            insert.execute();
                            insert.clearBindings();
                        }
                    }

                    // As in the other cases, the commit happens only if every one of the client
                    // rows executed without an exception.
                    db.setTransactionSuccessful();
                } finally {
                    if (insert != null) insert.close();
                    db.endTransaction();
                }

                // Sent after endTransaction has committed, so any observer that requeries already
                // sees every client row from the batch.
                getContext().getContentResolver().notifyChange(uri, null);

                // Returns values.length, counting any null entries that were skipped, rather than
                // the number of rows written.
                return result;
        }
    }
}
