/*
 * Holds the SQL text that creates and drops each of the nine tables of the app's SQLite database,
 * plus the name of their shared row-id column. Every create statement gives its table an
 * autoincrementing integer _id primary key and declares every other column as text, so dates,
 * amounts and flags are stored as strings and compare and sort as text. DbHelper runs the create
 * statements when the database is first built, and on a version rise runs every drop statement and
 * then the creates again.
 */
package BrataLix;

public class DataBaseManagerCreateTables {

    /**
     * Changing any column list here reaches installed databases only through that
     * drop-and-recreate path, which discards the rows already stored in every table.
     */
    public static final String TABLE_Configuration = "create table Configuration (_id integer primary key autoincrement,NroDocumento text,Nombre text,email text, type text, id_sub_cliente text, nombresubcliente text, seccional text, Pass text,FechaSincronizacion text, BanderaPeticion text, PanelCargado text,FramentoCargado text,PosicionAdaptador text, FechaConsultaInicial text, appmovil text, tipo_diligencias text, politica_datos text);";

    public static final String TABLE_Ordenes = "create table Ordenes (_id integer primary key autoincrement,id text,orden text,fecha text, tipoentrega text, producto text, entregados text, devoluciones text, pendientes text,total text,seleccionada text);";

    public static final String TABLE_Guias = "create table Guias (_id integer primary key autoincrement,guia text,orden text, estado text, fecha text, destinatario text, direccion text, ciudad text,tipo_entrega text, nombretipoentrega text, type text,imagen text, seleccionada text,remitente text, remitentedir text, observacionrecogida text, esrecogida text, recogida_realizada text, destinatario_recogida text, ciudad_recogida text, direccion_recogida text, ciudad_recogidan text, valor text,valor_seguro text);";

    /**
     * Guias_D repeats every Guias column in the same order and adds forma_pago and pagado at the
     * end.
     */
    public static final String TABLE_Guias_D = "create table Guias_D (_id integer primary key autoincrement,guia text,orden text, estado text, fecha text, destinatario text, direccion text, ciudad text,tipo_entrega text, nombretipoentrega text, type text,imagen text, seleccionada text,remitente text, remitentedir text, observacionrecogida text, esrecogida text, recogida_realizada text, destinatario_recogida text, ciudad_recogida text, direccion_recogida text, ciudad_recogidan text, valor text,valor_seguro text, forma_pago text, pagado text);";

    /**
     * One row per tracking movement of a guia; DetallesGuiasListAdapter reads fecha and movimiento
     * by column name, so those two names must stay as written.
     */
    public static final String TABLE_DetalleGuia = "create table DetalleGuia (_id integer primary key autoincrement,guia text, orden text, movimiento text, fecha text);";

    public static final String TABLE_Recogidas = "create table Recogidas (_id integer primary key autoincrement,guia text, fecha text, mensajero text, contacto text, direccion text, estado text, observaciones text, usuario text);";

    public static final String TABLE_City = "create table City (_id integer primary key autoincrement,code text,municipio text,departamento text, cotizar_origen text, origen25 text, destino25 text, distancia text, seguro_minimo text, seguro_maximo text);";

    public static final String TABLE_Direcciones = "create table Direcciones (_id integer primary key autoincrement,id text, descripcion text, ciudad text, direccion text);";

    /**
     * Destinatarios declares exactly the same columns as Direcciones.
     */
    public static final String TABLE_Destinatarios = "create table Destinatarios (_id integer primary key autoincrement,id text, descripcion text, ciudad text, direccion text);";

    /**
     * With "if exists", each drop succeeds even on a database that lacks that table, so onUpgrade
     * does not fail part way through.
     */
    public static final String DROP_TABLE_Configuration = "DROP TABLE if exists Configuration;";
    public static final String DROP_TABLE_Ordenes = "DROP TABLE if exists Ordenes;";
    public static final String DROP_TABLE_Guias = "DROP TABLE if exists Guias;";
    public static final String DROP_TABLE_Guias_D = "DROP TABLE if exists Guias_D;";
    public static final String DROP_TABLE_DetalleGuia = "DROP TABLE if exists DetalleGuia;";
    public static final String DROP_TABLE_Recogidas = "DROP TABLE if exists Recogidas;";
    public static final String DROP_TABLE_City = "DROP TABLE if exists City;";
    public static final String DROP_TABLE_Direcciones = "DROP TABLE if exists Direcciones;";
    public static final String DROP_TABLE_Destinatarios = "DROP TABLE if exists Destinatarios;";

    /**
     * Matches the _id column declared first in every create statement above.
     */
    public static final String CN_ID = "_id";

}
