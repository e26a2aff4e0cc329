package com.britenia.app.sifamcr.contentProvider;

import android.net.Uri;

public class DatabaseContract {
    public static final String DB_NAME = "sifamcr.db";
    /**
     * Schema version stored with DB_NAME. When passed to SQLiteOpenHelper, a value higher than the
     * one in an existing file runs onUpgrade, and a lower one makes opening fail. Editing any
     * table or column string below leaves installed databases on the old layout unless this number
     * is raised and the upgrade handles the change.
     */
    public static final int DB_VERSION = 14;
    /**
     * Every CONTENT_URI below is built from this authority. The system routes a content URI only
     * to the provider whose manifest entry declares exactly this string, so changing it here alone
     * leaves all of these URIs unresolved.
     */
    public static final String AUTHORITY ="com.britenia.app.sifamcr.contentProvider.SifamContentProvider";

    public static final class ProductoTrabajadorTable implements ProductoTrabajadorColumns{
        public static final String TABLE_NAME = "productotrabajador";
        /**
         * TABLE_NAME and URI_PATH hold the same text but are independent constants. CONTENT_URI
         * follows URI_PATH. CONTENT_TYPE is a separate literal and does not follow it, so a
         * renamed path also needs the type edited by hand. This holds for every *Table class here.
         */
        public static final String URI_PATH = "productotrabajador";


        /**
         * Private constructor: the class only carries static constants and cannot be instantiated
         * from outside. Every other *Table class follows the same pattern.
         */
        private ProductoTrabajadorTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/productotrabajador";
    }

    public static final class CodigosTarjetasTable implements CodigosTarjetasColumns{
        public static final String TABLE_NAME = "codigostarjetas";
        public static final String URI_PATH = "codigostarjetas";


        private CodigosTarjetasTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/codigostarjetas";
    }

    public static final class CodigosSimTable implements  CodigosSimColumns{
        public static final String TABLE_NAME = "codigossim";
        public static final String URI_PATH = "codigossim";


        private CodigosSimTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/codigossim";
    }

    public static final class CodigosGeneralTable implements CodigosGeneralColumns{
        public static final String TABLE_NAME = "codigosgeneral";
        public static final String URI_PATH = "codigosgeneral";


        private CodigosGeneralTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/codigosgeneral";
    }

    public static final class RutaTrabajadorTable implements RutaTrabajadorColumns{
        public static final String TABLE_NAME = "rutatrabajador";
        public static final String URI_PATH = "rutatrabajador";


        private RutaTrabajadorTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/rutatrabajador";
    }

    public static final class ClientesTable implements ClientesColumns{
        public static final String TABLE_NAME = "clientes";
        public static final String URI_PATH = "clientes";


        private ClientesTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/clientes";
    }

    public static final class ConfiguracionesTable implements ConfiguracionesColumns{
        public static final String TABLE_NAME = "configuraciones";
        public static final String URI_PATH = "configuraciones";


        private ConfiguracionesTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/configuraciones";
    }

    public static final class DiasTable  implements DiasColumns{
        public static final String TABLE_NAME = "dias";
        public static final String URI_PATH = "dias";


        private DiasTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/dias";
    }


    public static final class BancosTable implements BancosColumns{
        public static final String TABLE_NAME = "bancos";
        public static final String URI_PATH = "bancos";


        private BancosTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/bancos";
    }

    public static final class CodigosTempTable implements CodigosTempColumns{
        public static final String TABLE_NAME = "codigostemp";
        public static final String URI_PATH = "codigostemp";


        private CodigosTempTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/codigostemp";
    }

    public static final class ProductoCarritoTable implements ProductoCarritoColumns{
        /**
         * The class name and the stored name differ: the table and the URI path are both
         * "carrito". SQL and URIs must use this string.
         */
        public static final String TABLE_NAME = "carrito";
        public static final String URI_PATH = "carrito";


        private ProductoCarritoTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/carrito";
    }

    public static final class CodigosFacturaTable implements CodigosFacturaColumns{
        public static final String TABLE_NAME = "codigosfactura";
        public static final String URI_PATH = "codigosfactura";


        private CodigosFacturaTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/codigosfactura";
    }

    public static final class FacturasTable implements FacturasColumns{
        public static final String TABLE_NAME = "facturas";
        public static final String URI_PATH = "facturas";


        private FacturasTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/facturas";
    }

    public static final class ProductosFacturaTable implements ProductosFacturaColumns{
        public static final String TABLE_NAME = "productosfactura";
        public static final String URI_PATH = "productosfactura";


        private ProductosFacturaTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/productosfactura";
    }

    public static final class PedidosTable implements PedidosColumns{
        public static final String TABLE_NAME = "pedidos";
        public static final String URI_PATH = "pedidos";


        private PedidosTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/pedidos";
    }


    public static final class ProductosPedidoTable implements ProductosPedidoColumns{
        public static final String TABLE_NAME = "productospedido";
        public static final String URI_PATH = "productospedido";


        private ProductosPedidoTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/productospedido";
    }

    public static final class RecibosTrabajadorTable implements RecibosTrabajadorColumns{
        public static final String TABLE_NAME = "recibostrabajador";
        public static final String URI_PATH = "recibostrabajador";


        private RecibosTrabajadorTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/recibostrabajador";
    }

    public static final class LocalizacionesTable implements LocalizacionesColumns{
        public static final String TABLE_NAME = "localizaciones";
        public static final String URI_PATH = "localizaciones";


        private LocalizacionesTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/localizaciones";
    }

    public static final class ProvinciasTable implements ProvinciasColumns{
        public static final String TABLE_NAME = "provincias";
        public static final String URI_PATH = "provincias";


        private ProvinciasTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/provincias";
    }

    public static final class CantonesTable implements CantonesColumns{
        public static final String TABLE_NAME = "cantones";
        public static final String URI_PATH = "cantones";


        private CantonesTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/cantones";
    }

    public static final class DistritoTable implements DistritosColumns{
        public static final String TABLE_NAME = "distritos";
        public static final String URI_PATH = "distritos";


        private DistritoTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/distritos";
    }

    public static final class DepositosTable implements DepositosColumns{
        public static final String TABLE_NAME = "depositos";
        public static final String URI_PATH = "depositos";


        private DepositosTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/depositos";
    }

    public static final class ActividadesTable implements ActividadesColumns{
        public static final String TABLE_NAME = "actividades";
        public static final String URI_PATH = "actividades";


        private ActividadesTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/actividades";
    }

    public static final class ActividadUserTable implements ActividadUserColumns{
        public static final String TABLE_NAME = "actividaduser";
        public static final String URI_PATH = "actividaduser";


        private ActividadUserTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/actividaduser";
    }

    public static final class TipoPuntoClienteTable implements TipoPuntoClienteColumns{
        public static final String TABLE_NAME = "tipopuntocliente";
        public static final String URI_PATH = "tipopuntocliente";


        private TipoPuntoClienteTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/tipopuntocliente";
    }

    public static final class RegistroFotoTable implements RegistroFotoColumns{
        public static final String TABLE_NAME = "registrofoto";
        public static final String URI_PATH = "registrofoto";


        private RegistroFotoTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/registrofoto";
    }

    public static final class TipoImagenTable implements TipoImagenColumns{
        public static final String TABLE_NAME = "tipoimagen";
        public static final String URI_PATH = "tipoimagen";


        private TipoImagenTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/tipoimagen";
    }

    public static final class DescuentoMarcaTable implements DescuentoMarcaColumns{
        /**
         * Table name and path use mixed case. SQLite matches table names without regard to case,
         * so "descuentomarca" in SQL reaches the same table. Uri equality and UriMatcher path
         * matching are case-sensitive, so a URI spelled with other casing does not match
         * CONTENT_URI.
         */
        public static final String TABLE_NAME = "descuentoMarca";
        public static final String URI_PATH = "descuentoMarca";


        private DescuentoMarcaTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/descuentoMarca";
    }

    public static final class NotificacionesEmailTable implements NotificacionesEmailColumns{
        public static final String TABLE_NAME = "notificacionesemail";
        public static final String URI_PATH = "notificacionesemail";


        private NotificacionesEmailTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/notificacionesemail";
    }

    public static final class ListaPreciosTable implements listaPreciosColumns{
        /**
         * Mixed case, as with descuentoMarca. SQL may spell the table in any case, but a URI must
         * use "listaPrecios" exactly as written to match CONTENT_URI.
         */
        public static final String TABLE_NAME = "listaPrecios";
        public static final String URI_PATH = "listaPrecios";


        private ListaPreciosTable(){}

        /**
         * Representación de Uri
         * scheme: content:// ni https o file
         * authority: com.britenia.app.sifamcr.contentProvider.SifamContentProvider -> nombre de uri
         * path: nombre de la tabla
         * */
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/"+URI_PATH);
        //Se utiliza en el cliente
        /**
         * MIME define el tipo de datos
         * de vuelta el contentProvider al cliente
         * cursor
         * */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/listaPrecios";
    }

    public interface RutaTrabajadorColumns{
        /**
         * "_id" is the row id name Android's CursorAdapter requires, and every *Columns interface
         * here starts with it. In these interfaces the string value, not the constant name, is the
         * stored column name. For instance IDPDVHACIENDA is stored as "idhaciendahacienda" and
         * FECHAASIGNACION as "fechasignacion". Changing a string renames the column and needs a
         * DB_VERSION change.
         */
        String ID ="_id";
        String IDRUTA = "idruta";
        String IDSUCURSALHACIENDA = "idsucursalhacienda";
        String IDPDVHACIENDA = "idhaciendahacienda";
        String CONSECUTIVOFACTURA = "consecutivofactura";
        String CONSECUTIVOHACIENDA = "consecutivohacienda";
        String ESTADOHACIENDA  = "estadohacienda";
        String IDSEDE  = "idsede";
        String SUPERVISOR  = "supervisor";
        String FECHAASIGNACION  = "fechasignacion";
        String CONSECUTIVOPEDIDO = "consecutivopedido";
        String NOMBRERUTA = "nombreruta";
        String NOMBRETRABAJADOR = "nombretrabajador";
        String APELLIDOTRABAJADOR = "apellidotrabajador";
    }

    public interface ClientesColumns{
        String ID = "_id";
        String IDCLIENTE = "idcliente";
        String CODTERCERO = "codtercero";
        String CODRECARGA = "codrecarga";
        String NOMBRECLIENTE = "nombrecliente";
        /**
         * Stored as plain "latitud" and "longitud", the same names used in facturas, pedidos,
         * recibostrabajador, localizaciones, depositos and actividaduser. A join between any of
         * these needs the columns qualified with TABLE_NAME.
         */
        String LATITUDCLIENTE = "latitud";
        String LONGITUDCLIENTE = "longitud";
        String VISITADO = "visita";
        /**
         * Stored as "sincronizado". Facturas, Pedidos, RecibosTrabajador, Localizaciones and
         * Depositos use "sincronizada" for SYNCRONIZADA. A sync query written with one literal
         * therefore matches only some of these tables.
         */
        String SYNCRONIZADA = "sincronizado";
        String DISTRITOCLIENTE = "distritocliente";
        String CANTONCLIENTE = "cantoncliente";
        String PROVINCIACLIENTE = "provinciacliente";
        String DIRECCIONCLIENTE = "direccioncliente";
        String BARRIO = "barrio";
        String CODRDT = "rdt";
        String CEDCLIENTE = "cedcliente";
        String CONTACTOCLIENTE = "contactocliente";
        String FECHAINGRESOCLIENTE = "fechaingresocliente";
        String LIMITECREDITOCLIENTE = "limitecreditocliente";
        String TELEFONOCLIENTE = "telefonocliente";
        String SEMANAVISITA = "semanavisita";
        String DIASCREDITO = "diascredito";
        String EMAIL = "email";
        String FRECUENCIACLIENTE = "frecuenciacliente";
        String CUMPLECLIENTE = "cumplecliente";
        String IDTIPOPUNTOCLIENTE = "idtipopuntocliente";
        String VERIFICADOCLIENTE = "verificadocliente";
        String USERRDT = "userrdt";
        String NUMERODIA = "numerodia";
        String NOMBREDIA = "nombredia";
        String DIASGRACIA = "diasgracia";
        String NUMFACTURAS = "numfacturas";
        /**
         * Same string as RutaTrabajadorColumns.IDRUTA.
         */
        String IDRUTA = "idruta";
        String TIPOVISITA = "tipovisita";
        String SECUENCIA = "secuencia";
        String TIPOPUNTOCLIENTE = "tipopuntocliente";
        /**
         * NUMEROSEMANA is stored as "numerovisita". It is a different column from SEMANAVISITA,
         * which is "semanavisita".
         */
        String NUMEROSEMANA = "numerovisita";
        String VISITAMENSUAL = "visitamensual";
        /**
         * Same string as DiasColumns.IDDIA. DiasColumns stores the day name as "nombre", not
         * "nombredia".
         */
        String IDDIA = "iddia";
        String TIPOCLIENTE = "tipocliente";
        /**
         * Same string as listaPreciosColumns.IDLISTAPRECIO. A join between clientes and
         * listaPrecios on this column must prefix each side with its table name.
         */
        String IDLISTAPRECIO = "idListaPrecio";

    }

    public interface ConfiguracionesColumns{
        String ID = "_id";
        String NOMBRE = "nombre";
        String VALOR = "valor";
        String TIPOVALOR = "tipovalor";
    }

    public interface DiasColumns{
        String ID = "_id";
        String IDDIA = "iddia";
        String NOMBRE = "nombre";
    }

    public interface BancosColumns{
        String ID = "_id";
        String IDBANCO = "idbanco";
        String NOMBRE = "nombre";
    }

    /**
     * Uses the same column strings as CodigosFacturaColumns, including "codigo1" for CODIGO, but
     * has no IDFACTURA. A row copied from codigostemp into codigosfactura can reuse every constant
     * and only needs idfactura added.
     */
    public interface CodigosTempColumns{
        String ID = "_id";
        String IDCODIGO = "idcodigo";
        String IDPRODUCTO = "idproducto";
        String NOMBREPRODUCTO = "nombreproducto";
        String CODIGO = "codigo1";
        String CODIGO2 = "codigo2";
        String TIPOCODIGO = "tipocodigo";
    }

    /**
     * Overlaps ProductosFacturaColumns on most strings. TIPOPRODUCTO, SERIALIZADO and TIPOCARRITO
     * exist only here, and CODTERCERO and CALCCANTIDAD are spelled differently there.
     */
    public interface ProductoCarritoColumns{
        String ID = "_id";
        String IDPRODUCTO = "idproducto";
        String TIPOPRODUCTO = "tipoproducto";
        String NOMBREPRODUCTO = "nombreproducto";
        String CANTIDADPRODUCTO = "cantidadproducto";
        String SERIALIZADO = "serializado";
        String FECHAPRODUCTO = "fechaproducto";
        String PRECIOPRODUCTO = "precioproducto";
        String PRECIOTOTAL = "preciototal";
        String IVAPRODUCTO = "ivaproducto";
        String DESCUENTOPRODUCTO = "descuentoproducto";
        String CODTERCERO = "codtercero";
        String RECARGA = "recarga";
        String CALCCANTIDAD = "calccantidad";
        String TIPOCARRITO = "tipocarrito";
    }

    /**
     * LATITUD, LONGITUD, EXACTITUD, IDCLIENTE, FORMAPAGO, ESTADO and OBSERVACIONES repeat the
     * strings used in PedidosColumns. Joins between facturas and pedidos need every shared column
     * qualified with TABLE_NAME.
     */
    public interface FacturasColumns{
        String ID = "_id";
        String IDFACTURA = "idfactura";
        String IDCLIENTE = "idcliente";
        String LATITUD = "latitud";
        String LONGITUD = "longitud";
        String EXACTITUD = "exactitud";
        String FECHAFACTURA = "fechafactura";
        String FORMAPAGO = "formapago";
        String MONTOPENDIENTE = "montopendiente";
        String FECHAVENCIMIENTO = "fechavencimiento";
        String ESTADO = "estado";
        String MONTOFACTURA = "montofactura";
        String CONSECUTIVO = "consecutivo";
        String CONSECUTIVOHACIENDA = "consecutivohacienda";
        String IDTRABAJADOR = "idtrabajador";
        String OBSERVACIONES = "observaciones";
        String SYNCRONIZADA="sincronizada";
        String FECHAMODIFICACION = "fechamodificacion";
        String FECHACANCELADA = "fechacancelada";
        String CLAVENUMERICA = "clavenumerica";
        String NUMEROCONTROL = "numerocontrol";

    }

    public interface CodigosFacturaColumns{
        String ID = "_id";
        String IDCODIGO = "idcodigo";
        String IDFACTURA = "idfactura";
        String IDPRODUCTO = "idproducto";
        String NOMBREPRODUCTO = "nombreproducto";
        String CODIGO = "codigo1";
        String CODIGO2 = "codigo2";
        String TIPOCODIGO = "tipocodigo";

    }

    /**
     * Mirrors ProductoCarritoColumns for lines tied to a factura through IDFACTURA. The spellings
     * of two columns below differ from the carrito table.
     */
    public interface ProductosFacturaColumns{
        String ID = "_id";
        String IDPRODUCTO = "idproducto";
        String IDFACTURA = "idfactura";
        String NOMBREPRODUCTO = "nombreproducto";
        String CANTIDADPRODUCTO = "cantidadproducto";
        String PRECIOPRODUCTO = "precioproducto";
        String PRECIOTOTAL = "preciototal";
        String IVAPRODUCTO = "ivaproducto";
        String FECHAPRODUCTO = "fechaproducto";
        String DESCUENTOPRODUCTO = "descuentoproducto";
        String RECARGA = "recarga";
        /**
         * Stored as "codTercero". SQLite treats it as the same identifier as "codtercero" in the
         * other tables, but a plain Java String comparison of column names does not.
         */
        String CODTERCERO = "codTercero";
        /**
         * Stored as "calcantidad", while ProductoCarritoColumns and ProductoTrabajadorColumns
         * store CALCCANTIDAD as "calccantidad". Values moved between these tables have to be read
         * and written through each interface's own constant, not one shared literal.
         */
        String CALCCANTIDAD = "calcantidad";
    }

    /**
     * Shares "idcliente", "latitud", "longitud", "exactitud", "estado", "formapago" and
     * "observaciones" with FacturasColumns, so these need table prefixes in any join.
     */
    public interface PedidosColumns{
        String ID ="_id";
        String IDPEDIDO = "idpedido";
        String IDCLIENTE = "idcliente";
        String MONTOPEDIDO = "montopedido";
        String ESTADO = "estado";
        String FECHAPEDIDO = "fechapedido";
        String LATITUD = "latitud";
        String LONGITUD = "longitud";
        String EXACTITUD = "exactitud";
        String FORMAPAGO = "formapago";
        String OBSERVACIONES = "observaciones";
        String CONSECUTIVO = "consecutivo";
        String NUMEROCONTROL = "numerocontrol";
        String SYNCRONIZADA="sincronizada";
    }

    /**
     * Unlike ProductosFacturaColumns, there is no PRECIOPRODUCTO or RECARGA here. An order line
     * keeps only PRECIOTOTAL, so unit prices cannot be read back from this table.
     */
    public interface ProductosPedidoColumns{
        String ID = "_id";
        String IDPRODUCTO = "idproducto";
        String IDPEDIDO = "idpedido";
        String NOMBREPRODUCTO = "nombreproducto";
        String CANTIDADPRODUCTO = "cantidadproducto";
        String IVAPRODUCTO = "ivaproducto";
        String DESCUENTOPRODUCTO = "descuentoproducto";
        String FECHAPRODUCTO = "fechaproducto";
        String PRECIOTOTAL = "preciototal";
    }

    public interface RecibosTrabajadorColumns{
        String ID = "_id";
        String IDRECIBO = "idrecibo";
        String MONTORECIBO = "montorecibo";
        String FECHARECIBO = "fecharecibo";
        String DIATRABAJO = "diatrabajo";
        String LATITUD = "latitud";
        String LONGITUD = "longitud";
        String EXACTITUD = "exactitud";
        String OBSERVACION = "observacion";
        String FORMAPAGO = "formapago";
        String SYNCRONIZADA="sincronizada";
    }

    public interface LocalizacionesColumns{
        String ID ="_id";
        String LATITUD = "latitud";
        String LONGITUD = "longitud";
        String ALTITUD = "altitud";
        String EXACTITUD = "exactitud";
        String VELOCIDAD = "velocidad";
        String FECHACREACION = "fechacreacion";
        String SYNCRONIZADA="sincronizada";
    }

    /**
     * NOMBREPROVINCIA is stored as plain "nombre", while CantonesColumns and DistritosColumns
     * store "nombrecanton" and "nombredistrito".
     */
    public interface ProvinciasColumns{
        String ID ="_id";
        String IDPROVINCIA = "idprovincia";
        String NOMBREPROVINCIA = "nombre";
        String CUCPROVINCIA = "cucprovincia";
    }

    public interface CantonesColumns{
        String ID ="_id";
        String IDCANTON = "idcanton";
        String NOMBRECANTON = "nombrecanton";
        String CUCCANTON = "cuccanton";
        /**
         * Same string as ProvinciasColumns.IDPROVINCIA. Joining cantones to provincias on it needs
         * both sides qualified.
         */
        String IDPROVINCIA = "idprovincia";
    }

    public interface DistritosColumns{
        String ID ="_id";
        String IDDISTRITO = "iddistrito";
        String NOMBREDISTRITO = "nombredistrito";
        String CUCDISTRITO = "cucdistrito";
        /**
         * Same string as CantonesColumns.IDCANTON. Joining distritos to cantones on it needs both
         * sides qualified.
         */
        String IDCANTON = "idcanton";
    }

    public interface DepositosColumns{
        String ID ="_id";
        String LATITUD = "latitud";
        String LONGITUD = "longitud";
        String EXACTITUD = "exactitud";
        /**
         * FECHADEPOSITO, NUMERODEPOSITO and MONTODEPOSITO are stored under the short names
         * "fecha", "numero" and "monto". SQL must use these short strings, not the constant names.
         */
        String FECHADEPOSITO = "fecha";
        String NUMERODEPOSITO = "numero";
        String MONTODEPOSITO = "monto";
        /**
         * BANCO is stored as "idbanco", the same string as BancosColumns.IDBANCO.
         */
        String BANCO = "idbanco";
        String SYNCRONIZADA="sincronizada";
        String ESTADO = "estado";
    }

    public interface ActividadesColumns{
        String ID ="_id";
        String IDACTIVIDAD = "idactividad";
        String NOMBREACTIVIDAD = "nombreactividad";
        String POSICION = "posicion";
        String VENTA = "venta";
        String OBSERVACION = "observacion";
        String IDACTIVIDADPADRE = "idactividadpadre";
    }

    public interface ActividadUserColumns{
        String ID ="_id";
        String IDACTIVIDAD = "idactividad";
        String IDCLIENTE = "idcliente";
        String FECHACREACION = "fechacreacion";
        /**
         * SYCN here is stored as "sincronizado". RegistroFotoColumns.SYCN and
         * NotificacionesEmailColumns.SYNC are both "sycn", so the same constant name does not
         * guarantee the same column name.
         */
        String SYCN = "sincronizado";
        String LATITUD = "latitud";
        String LONGITUD = "logitud";
        String OBSERVACION = "observacion";
    }

    public interface TipoPuntoClienteColumns{
        String ID ="_id";
        String IDTIPOPUNTO = "idtipopunto";
        String NOMBRETIPO = "nombre";
    }

    public interface RegistroFotoColumns{
        String ID ="_id";
        String IDPHOTOREGISTRO = "idphotoregistro";
        String IDTIPOIMAGEN = "idtipoimagen";
        String IDCLIENTE = "idcliente";
        String FECHACREACION = "fechacreacion";
        /**
         * Stored as "fechamodif", while FacturasColumns uses "fechamodificacion" for the constant
         * of the same name.
         */
        String FECHAMODIFICACION = "fechamodif";
        String ARCHIVO = "archivo";
        String NOMBRETIPOIMAGEN = "nombretipoimagen";
        String ESTADO = "estado";
        String EXTENSION="extension";
        String TAMANO = "tamano";
        String DETALLE = "detalle";
        String NOMBRE = "nombre";
        /**
         * Stored as "sycn", the same string as NotificacionesEmailColumns.SYNC.
         */
        String SYCN = "sycn";
    }

    public interface TipoImagenColumns{
        String ID ="_id";
        String IDTIPOIMAGEN = "idtipoimagen";
        String IDTIPOIMAGENPADRE = "idtipoimagenpadre";
        String NOMBRETIPOIMAGEN = "nombretipoimagen";
        String DESCTIPOIMAGEN = "desctipoimagen";
        String ESTADO = "estado";
        String REQUERIDO = "requerido";
    }

    /**
     * Column strings here are camelCase. SQLite ignores their case in SQL, but the strings read
     * back as cursor column names keep the casing written here.
     */
    public interface DescuentoMarcaColumns{
        String ID = "_id";
        String IDDESCUENTOCLIENTE = "idDescuentoCliente";
        /**
         * Stored as "idCliente". SQLite treats this as the same identifier as "idcliente" in
         * clientes and facturas, so an unqualified join on it is ambiguous.
         */
        String IDCLIENTE = "idCliente";
        String IDMARCA = "idMarca";
        String NOMBREMARCA = "nombreMarca";
        String DESCUENTOMAX = "descuentoMax";
        String ESTADODESCUENTOMARCA = "estadoDescuento";
    }

    public interface NotificacionesEmailColumns{
        String ID ="_id";
        String IDCLIENTE = "idcliente";
        String EMAIL = "email";
        String IDFACTURA = "idfactura";
        String IDTIPOEMAIL = "idtipomail";
        String FECHAENVIO = "fechaenvio";
        String SYNC = "sycn";
    }

    /**
     * Widest table here. IDMARCA ("idMarca") shares its string with DescuentoMarcaColumns.IDMARCA.
     */
    public interface ProductoTrabajadorColumns{
        String ID = "_id";
        String IDPRODUCTO = "idproducto";
        String DESCRIPCION = "descripcion";
        String TIPOPRODUCTO = "tipoproducto";
        String CANTIDADEXTRA = "cantidadextra";
        String CODTERCERO = "codtercero";
        String PEDIDO = "pedido";
        /**
         * Stored as "recarga", the same string as ProductoCarritoColumns.RECARGA and
         * ProductosFacturaColumns.RECARGA.
         */
        String RECARGAP = "recarga";
        String IDMARCA = "idMarca";
        String MARCA = "marca";
        /**
         * Stored as "descuentomax". DescuentoMarcaColumns stores "descuentoMax", which SQLite
         * treats as the same identifier in a join, so that join must qualify both with their table
         * names.
         */
        String DESCUENTOMAX = "descuentomax";
        String MODELO = "modelo";
        String CALCCANTIDAD = "calccantidad";
        String IVA = "iva";
        String PRECIO = "precio";
        String SERIALIZADO = "serializado";
        String ESTADOPRODUCTO = "estadoproducto";
        String FACTURABLE = "facturable";
        /**
         * Stored as "IDtipoproducto". SQLite matches it as the same identifier as
         * listaPreciosColumns' "idTipoProducto", whatever the casing used in SQL.
         */
        String IDTIPOPRODUCTO = "IDtipoproducto";
        String CANTIDAD = "cantidad";
        String CANTIDADINICIAL = "cantidadinicial";
        /**
         * The category columns use snake_case, unlike the rest of this table. The exact strings
         * here must be used in SQL.
         */
        String ESTADOCATEGORIA = "estado_categoria";
        String IDCATEGORIA = "id_categoria";
        String IDSUBCATEGORIA = "id_subcategoria";
        String NOMBRECATEGORIA = "nombre_categoria";
        String NOMBRESUBCATEGORIA = "nombre_subcategoria";
        String IDSUBCATEGORIAPADRE = "id_subcategoriapadre";
        String FECHACREACION ="fecha_creacion";
        String FECHAPRODUCTO ="fecha_producto";

    }

    /**
     * Same shape as CodigosTarjetasColumns and CodigosGeneralColumns, with IDTRABAJADOR,
     * IDPRODUCTO, MARCA, MODELO and ESTADO stored under matching strings in all three. The code
     * column and the type column differ by table.
     */
    public interface CodigosSimColumns{
        String ID = "_id";
        String IDTRABAJADOR = "idtrabajador";
        String IDCODIGO = "idcodigo";
        String IMEISIM = "imeisim";
        String SERIALSIM = "serialsim";
        String IDPRODUCTO = "idproducto";
        String MARCA = "marca";
        String MODELO = "modelo";
        String ESTADO = "estado";
        String TIPOPRODUCTO = "tipoproducto";

    }

    public interface CodigosTarjetasColumns{
        String ID = "_id";
        String IDTRABAJADOR = "idtrabajador";
        /**
         * IDCODIGOTARJETA is stored as "idcodigostarjetas", and TIPOPRODUCTO below as
         * "tipo_producto". CodigosSimColumns uses "idcodigo" and "tipoproducto" for its constants,
         * so code shared across the code tables cannot assume one spelling.
         */
        String IDCODIGOTARJETA = "idcodigostarjetas";
        String NUMEROTARJETA = "numero_tarjeta";
        String IDPRODUCTO = "idproducto";
        String MARCA = "marca";
        String MODELO = "modelo";
        String ESTADO = "estado";
        String TIPOPRODUCTO = "tipo_producto";

    }

    public interface CodigosGeneralColumns{
        String ID = "_id";
        String IDTRABAJADOR = "idtrabajador";
        String IDCODIGO = "idcodigo";
        /**
         * CODIGO is stored as "codigo" here, while CodigosTempColumns and CodigosFacturaColumns
         * store their CODIGO as "codigo1".
         */
        String CODIGO = "codigo";
        String IDPRODUCTO = "idproducto";
        String MARCA = "marca";
        String MODELO = "modelo";
        String ESTADO = "estado";
        String TIPOCODIGO = "tipocodigo";

    }

    /**
     * Interface name starts lowercase, and ListaPreciosTable refers to it by this exact name. Its
     * column strings are camelCase, and IDPRODUCTO ("idProducto") is the same SQLite identifier as
     * "idproducto" in other tables.
     */
    public interface listaPreciosColumns{
        String ID = "_id";
        String IDLISTAPRECIO = "idListaPrecio";
        String NOMBRELISTAPRECIO = "nombreListaPrecio";
        String IDCATALOGOPRECIOS = "idCatalogoPrecio";
        String IDPRODUCTO = "idProducto";
        String DESCRIPCIONPRODUCTO = "descripcionProducto";
        String IDTIPOPRODUCTO = "idTipoProducto";
        String PRECIO = "precio";
        String APLICATODOS = "aplicaTodos";


    }

}
