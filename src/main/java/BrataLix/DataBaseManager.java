package BrataLix;

import ClassApp.ClassVariables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Access layer over the app's local SQLite tables. It holds one writable connection from DbHelper
 * for its whole life, and close() ends it. Lookups return pipe-joined strings, or "" when nothing
 * matches. Methods that return a Cursor hand ownership to the caller, who must close it.
 */
public class DataBaseManager {
    private DbHelper helper;  // variable para generar la base de datos si el dispositivo no la tiene
    private SQLiteDatabase db; // variable para que manipular los registros de la base de datos
    /**
     * Shared by every insert method. Each one clears it first, otherwise keys from the previous
     * insert would carry into the next one and name columns that table may not have.
     */
    ContentValues valoresContentValues = new ContentValues(); // variable para generar clave valor de los campos de cada tabla, se usa para insertar o actualizar valores en cada tabla
    /**
     * Shared by all the query methods. A method that calls another query method must finish that
     * call before it loads its own cursor here, because the inner call replaces and closes this
     * field.
     */
    private Cursor cursordatos = null; // variable para consultar datos de una tabla
    /**
     * Static, so all instances share one value. Every query method resets it before reading and
     * returns it right after, so the value only holds between those two steps.
     */
    private static String ListaDatos; // va a almacenar el resultado de la consulta de la tabla principal sea ordenes, guia, otro

    // constructor que genera la base de datos si la misma no existe mediante la clase generada para este objetivo
    public DataBaseManager(Context context) {
        helper = new DbHelper(context);  // variable para generar la base de datos si el dispositivo no la tiene
        // The same connection serves every read and write for the whole life of this object.
        db = helper.getWritableDatabase(); // variable para manipular unicamente las filas de la tabla en la base de datos
    }

    //obtiene la fecha y hora actual
    public String getDateTime() {
        // The pattern gives 19 characters on a 24-hour clock, with fields ordered largest first,
        // so the strings sort in time order. The default locale decides which digits are used.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    // Método para cerrar la base de datos
    public void close(){
        if (helper != null) {
            // Closing the helper also closes the database it handed out, so db cannot be used by
            // any method afterwards.
            helper.close();
        }
    }

    // Variable valoresContentValues para insertar o modificar datos de cada tabla
    private void GenerarContentValues(String campo, String valor) {
        // put replaces any earlier value under the same key, so a column set twice keeps the last
        // value.
        valoresContentValues.put(campo, valor); // completa el contentValues con su clave valor
    }

    // se consulta la dirección destino de la guía separada por "|" de la tabla Guias_D para saber los datos que se pondran por defecto en la edicion de la guia
    public String ConsultarGuiaEdit(String numeroguia) {

        cursordatos = null; //primero dejamos nulo el cursor
        // Five values in fixed order: direccion, ciudad, direccion_recogida, ciudad_recogidan, and
        // tipo_entrega under the alias valor. Callers split on "|", so a value that contains "|"
        // would shift the fields after it.
        String ConsultarTabla = "SELECT direccion, ciudad, direccion_recogida, ciudad_recogidan, tipo_entrega valor FROM Guias_D WHERE guia = ? ";
        cursordatos = db.rawQuery(ConsultarTabla, new String[]{String.valueOf(numeroguia)});  // carga el cursor
        ListaDatos = ""; // se le asigna una lista vacia
        if (cursordatos.moveToFirst()) {  // sino esta vacio
            do {
                // se concatenan los datos de la guia separados por "|"
                String infogenerica = cursordatos.getString(0)+"|"+cursordatos.getString(1)+"|"+cursordatos.getString(2)+"|"+cursordatos.getString(3)+"|"+cursordatos.getString(4);
                ListaDatos = infogenerica;
            } while (cursordatos.moveToNext());  // quiere decir mientras el cursor no este al final
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // se consulta el valor del seguro y el valor del servicio de la guia separados por "|"
    public String ConsultaValorServicio(String numeroguia) {

        cursordatos = null; //primero dejamos nulo el cursor
        String ConsultarTabla = "SELECT valor_seguro, valor FROM Guias_D WHERE guia = ? ";
        cursordatos = db.rawQuery(ConsultarTabla, new String[]{String.valueOf(numeroguia)});  // carga el cursor
        // This default keeps the result splittable into two parts even when the guia is missing.
        // For example, seguro 5000 and valor 12000 give "5000|12000".
        ListaDatos = "0|0"; // valor por defecto si no se encuentra la guia
        if (cursordatos.moveToFirst()) {  // sino esta vacio
            do {
                // se concatenan el valor del seguro y el valor separados por "|"
                String infogenerica = cursordatos.getString(0)+"|"+cursordatos.getString(1);
                ListaDatos = infogenerica;
            } while (cursordatos.moveToNext());  // quiere decir mientras el cursor no este al final
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // devuelve "S" si la guia es una recogida no realizada de tipo 2, de lo contrario "N"
    public String VerQRguia(String numeroguia) {

        cursordatos = null; //primero dejamos nulo el cursor
        String ConsultarTabla = "SELECT esrecogida, recogida_realizada, type FROM Guias_D WHERE guia = ? ";
        cursordatos = db.rawQuery(ConsultarTabla, new String[]{String.valueOf(numeroguia)});  // carga el cursor
        ListaDatos = "N"; // valor por defecto
        if (cursordatos.moveToFirst()) {  // sino esta vacio
            do {
                // All three columns must be non-null, since equals is called on each value. type
                // is compared as the text "2". Once any row matches, the result stays "S" for the
                // rest of the loop.
                if(cursordatos.getString(0).equals("S") && cursordatos.getString(1).equals("N") && cursordatos.getString(2).equals("2")){
                    ListaDatos = "S";
                }
            } while (cursordatos.moveToNext());  // quiere decir mientras el cursor no este al final
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // devuelve "S" si la guia esta pagada, de lo contrario "N"
    public String VerQRguiaNew(String numeroguia) {

        cursordatos = null; //primero dejamos nulo el cursor
        String ConsultarTabla = "SELECT pagado FROM Guias_D WHERE guia = ? ";
        cursordatos = db.rawQuery(ConsultarTabla, new String[]{String.valueOf(numeroguia)});  // carga el cursor
        ListaDatos = "N"; // valor por defecto
        if (cursordatos.moveToFirst()) {  // sino esta vacio
            do {
                // Only the exact text "S" counts as paid. Any other value, or no row at all, gives
                // "N". pagado must be non-null, since equals is called on it.
                if(cursordatos.getString(0).equals("S")){
                    ListaDatos = "S";
                }
            } while (cursordatos.moveToNext());  // quiere decir mientras el cursor no este al final
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // se consulta la fecha de consulta inicial de la tabla configuracion
    public String ConsultarFechaConsultaInicial() {

        cursordatos = null; //primero dejamos nulo el cursor
        // Holds either '0' or a yyyy-MM-dd HH:mm:ss timestamp, as written by
        // ActualizarFechaConsultaInicial. Returns "" if Configuration has no row.
        String ConsultarTabla = "SELECT FechaConsultaInicial FROM Configuration ";
        cursordatos = db.rawQuery(ConsultarTabla, null);  // carga el cursor
        ListaDatos = "";
        if (cursordatos.moveToFirst()) {  // se verifica que el cursor no este vacio
            do {
                // el resultado de la consulta se almacena en la posicion 0, ya que se envia una consulta exacta por lo cual solo viene un dato
                String valordevuelto = cursordatos.getString(0);
                ListaDatos = valordevuelto;
            } while (cursordatos.moveToNext()); // mientras el cursor no este al final
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // se consultan descripcion, direccion y ciudad del destinatario separados por "|"
    public String DatosDestinatario(String destinatario) {

        // "NUEVO DESTINATARIO" is the entry ListadoDestinatarios appends after the real
        // recipients. It is passed back unchanged so the caller can tell it apart from a lookup
        // result.
        if (destinatario.equals("NUEVO DESTINATARIO")) {
            return destinatario;
        }
        cursordatos = null; //primero dejamos nulo el cursor
        // The match text is "descripcion (direccion)", the form ListadoDestinatarios builds.
        // The ciudad returned is "municipio-departamento", the same form CodigoCity accepts, and
        // it is null when ciudad has no City row.
        String ConsultarTabla = "SELECT descripcion, direccion, (SELECT municipio || '-' || departamento FROM City where code = ciudad) as ciudad FROM Destinatarios WHERE descripcion||' ('||direccion||')' = ?  ";
        cursordatos = db.rawQuery(ConsultarTabla, new String[]{destinatario});  // carga el cursor
        ListaDatos = "";
        // SI EL CURSOR TIENE RESULTADOS DE CONSULTA PRUEBA SI ES MAYOR A 0
        if (cursordatos.getCount() > 0) {
            if (cursordatos.moveToFirst()) {  // y si no esta vacio
                do {
                    String devuelto = cursordatos.getString(0)+"|"+cursordatos.getString(1)+"|"+cursordatos.getString(2);
                    ListaDatos = devuelto;
                } while (cursordatos.moveToNext()); // mientras el cursor no este al final
            }
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // se consultan descripcion, direccion y ciudad del destinatario separados por "|", buscando por el texto que incluye la ciudad
    public String DatosDestinatarioNew(String destinatario) {

        if (destinatario.equals("NUEVO DESTINATARIO")) {
            return destinatario;
        }
        cursordatos = null; //primero dejamos nulo el cursor
        // Matches the text built by ListadoDestinatariosNew: "descripcion (direccion, municipio,
        // departamento)". In SQLite, concatenating NULL gives NULL, so a recipient whose ciudad
        // code has no City row never matches.
        String ConsultarTabla = "SELECT descripcion, direccion, (SELECT municipio || '-' || departamento FROM City where code = ciudad) as ciudad FROM Destinatarios WHERE descripcion || ' (' || direccion || ', ' || (select municipio || ', ' || departamento from City where code = ciudad ) || ')' = ?  ";
        cursordatos = db.rawQuery(ConsultarTabla, new String[]{destinatario});  // carga el cursor
        ListaDatos = "";
        // SI EL CURSOR TIENE RESULTADOS DE CONSULTA PRUEBA SI ES MAYOR A 0
        if (cursordatos.getCount() > 0) {
            if (cursordatos.moveToFirst()) {  // y si no esta vacio
                do {
                    String devuelto = cursordatos.getString(0)+"|"+cursordatos.getString(1)+"|"+cursordatos.getString(2);
                    ListaDatos = devuelto;
                } while (cursordatos.moveToNext()); // mientras el cursor no este al final
            }
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // se consulta el id del destinatario a partir del texto "descripcion (direccion)"
    public String CodigoDestinatario(String destinatario) {

        if (destinatario.equals("NUEVO DESTINATARIO")) {
            return destinatario;
        }
        cursordatos = null; //primero dejamos nulo el cursor
        // Matches "descripcion (direccion)" with a space before the parenthesis, the form
        // ListadoDestinatarios builds. For example, descripcion "A" and direccion "B" match the
        // text "A (B)".
        String ConsultarTabla = "SELECT id FROM Destinatarios WHERE descripcion||' ('||direccion||')' = ?  ";
        cursordatos = db.rawQuery(ConsultarTabla, new String[]{destinatario});  // carga el cursor
        ListaDatos = "";
        // SI EL CURSOR TIENE RESULTADOS DE CONSULTA PRUEBA SI ES MAYOR A 0
        if (cursordatos.getCount() > 0) {
            if (cursordatos.moveToFirst()) {  // y si no esta vacio
                do {
                    // el resultado de la consulta se almacena en la posicion 0, ya que se envia una consulta exacta por lo cual solo viene un dato
                    String valordevuelto = cursordatos.getString(0);
                    ListaDatos = valordevuelto;
                } while (cursordatos.moveToNext()); // mientras el cursor no este al final
            }
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // se consulta el id del destinatario a partir del texto que incluye la ciudad
    public String CodigoDestinatarioNew(String destinatario) {

        if (destinatario.equals("NUEVO DESTINATARIO")) {
            return destinatario;
        }
        cursordatos = null; //primero dejamos nulo el cursor
        // Uses the same text form as ListadoDestinatariosNew. Returns "" when nothing matches, and
        // the last id read when several recipients share the text.
        String ConsultarTabla = "SELECT id FROM Destinatarios WHERE descripcion || ' (' || direccion || ', ' || (select municipio || ', ' || departamento from City where code = ciudad ) || ')' = ?  ";
        cursordatos = db.rawQuery(ConsultarTabla, new String[]{destinatario});  // carga el cursor
        ListaDatos = "";
        // SI EL CURSOR TIENE RESULTADOS DE CONSULTA PRUEBA SI ES MAYOR A 0
        if (cursordatos.getCount() > 0) {
            if (cursordatos.moveToFirst()) {  // y si no esta vacio
                do {
                    // el resultado de la consulta se almacena en la posicion 0, ya que se envia una consulta exacta por lo cual solo viene un dato
                    String valordevuelto = cursordatos.getString(0);
                    ListaDatos = valordevuelto;
                } while (cursordatos.moveToNext()); // mientras el cursor no este al final
            }
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // se consulta el id de la direccion a partir del texto que incluye la ciudad
    public String CodigoDireccionNew(String direccion) {

        cursordatos = null; //primero dejamos nulo el cursor
        // Uses the same text form as ListadoDireccionesNew. The sentinel "OTRA" never matches, so
        // it yields "".
        String ConsultarTabla = "SELECT id FROM Direcciones WHERE descripcion || ' (' || direccion || ', ' || (select municipio || ', ' || departamento from City where code = ciudad ) || ')' = ?  ";
        cursordatos = db.rawQuery(ConsultarTabla, new String[]{String.valueOf(direccion)});  // carga el cursor
        ListaDatos = "";
        // SI EL CURSOR TIENE RESULTADOS DE CONSULTA PRUEBA SI ES MAYOR A 0
        if (cursordatos.getCount() > 0) {
            if (cursordatos.moveToFirst()) {  // y si no esta vacio
                do {
                    // el resultado de la consulta se almacena en la posicion 0, ya que se envia una consulta exacta por lo cual solo viene un dato
                    String valordevuelto = cursordatos.getString(0);
                    ListaDatos = valordevuelto;
                } while (cursordatos.moveToNext()); // mientras el cursor no este al final
            }
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // se consulta el seguro minimo y maximo de la ciudad de la direccion separados por "|"
    public String SeguroMinMaxCiudad(String direccion) {

        cursordatos = null; //primero dejamos nulo el cursor
        // Returns "seguro_minimo|seguro_maximo" for the address's city, for example "1000|50000".
        // If either bound is NULL the joined value is NULL, and the method then returns null
        // instead of "".
        String ConsultarTabla = "SELECT (select seguro_minimo || '|' || seguro_maximo from City where code = ciudad )FROM Direcciones WHERE descripcion || ' (' || direccion || ', ' || (select municipio || ', ' || departamento from City where code = ciudad ) || ')' = ?  ";
        cursordatos = db.rawQuery(ConsultarTabla, new String[]{String.valueOf(direccion)});  // carga el cursor
        ListaDatos = "";
        // SI EL CURSOR TIENE RESULTADOS DE CONSULTA PRUEBA SI ES MAYOR A 0
        if (cursordatos.getCount() > 0) {
            if (cursordatos.moveToFirst()) {  // y si no esta vacio
                do {
                    // el resultado de la consulta se almacena en la posicion 0, ya que se envia una consulta exacta por lo cual solo viene un dato
                    String valordevuelto = cursordatos.getString(0);
                    ListaDatos = valordevuelto;
                } while (cursordatos.moveToNext()); // mientras el cursor no este al final
            }
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // se consulta el id de la direccion a partir del texto "descripcion (direccion)"
    public String CodigoDireccion(String direccion) {

        cursordatos = null; //primero dejamos nulo el cursor
        // Matches "descripcion (direccion)" without the city part.
        String ConsultarTabla = "SELECT id FROM Direcciones WHERE descripcion||' ('||direccion||')' = ?  ";
        cursordatos = db.rawQuery(ConsultarTabla, new String[]{String.valueOf(direccion)});  // carga el cursor
        ListaDatos = "";
        // SI EL CURSOR TIENE RESULTADOS DE CONSULTA PRUEBA SI ES MAYOR A 0
        if (cursordatos.getCount() > 0) {
            if (cursordatos.moveToFirst()) {  // y si no esta vacio
                do {
                    // el resultado de la consulta se almacena en la posicion 0, ya que se envia una consulta exacta por lo cual solo viene un dato
                    String valordevuelto = cursordatos.getString(0);
                    ListaDatos = valordevuelto;
                } while (cursordatos.moveToNext()); // mientras el cursor no este al final
            }
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // se consulta el codigo de la ciudad a partir del texto "municipio-departamento"
    public String CodigoCity(String ciudad) {

        cursordatos = null; //primero dejamos nulo el cursor
        // The input is "municipio-departamento" joined by a hyphen, the form ListadoCity and
        // ListadoCityNew return.
        String ConsultarTabla = "SELECT code FROM City WHERE municipio || '-' || departamento = ?  ";
        cursordatos = db.rawQuery(ConsultarTabla, new String[]{String.valueOf(ciudad)});  // carga el cursor
        ListaDatos = "";
        // SI EL CURSOR TIENE RESULTADOS DE CONSULTA PRUEBA SI ES MAYOR A 0
        if (cursordatos.getCount() > 0) {
            if (cursordatos.moveToFirst()) {  // y si no esta vacio
                do {
                    // el resultado de la consulta se almacena en la posicion 0, ya que se envia una consulta exacta por lo cual solo viene un dato
                    String valordevuelto = cursordatos.getString(0);
                    ListaDatos = valordevuelto;
                } while (cursordatos.moveToNext()); // mientras el cursor no este al final
            }
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // listado de direcciones con la opcion "OTRA" al final
    public String[] ListadoDirecciones() {
        try {
            cursordatos = null; //primero dejamos nulo el cursor
            // UNION adds the sentinel "OTRA" with orden '1', so ORDER BY puts it last. Real
            // addresses carry '0' and have no guaranteed order among themselves. UNION also drops
            // duplicates, so identical address texts show only once. An address whose ciudad has
            // no City row contributes a null entry.
            String ConsultarTabla = "SELECT descripcion || ' (' || direccion || ', ' || (select municipio || ', ' || departamento from City where code = ciudad ) || ')', '0' as orden FROM Direcciones UNION SELECT 'OTRA' AS descripcion, '1' as orden order by orden ";
            cursordatos = db.rawQuery(ConsultarTabla, null);  // carga el cursor
            String[] ListaAdapter = null;
            // se verifica que el cursor exista
            if (cursordatos != null) {
                if (cursordatos.moveToFirst()) {  // y si no esta vacio
                    // The sentinel row is always present, so the array has at least one element.
                    // null only comes back from the catch.
                    ListaAdapter = new String[cursordatos.getCount()]; // si hay datos se carga el array con el total de registros encontrados
                    int Posicion = 0;
                    do {
                        ListaAdapter[Posicion] = cursordatos.getString(0); // se almacena en el array cada registro encontrado
                        Posicion = Posicion + 1; // se incrementa la posicion del  array
                    } while (cursordatos.moveToNext()); // mientras el cursor no este al final
                }
            }
            cursordatos.close();      // cierra el cursor
            return ListaAdapter; //devolvemos el array
        } catch (Exception ex) {
            return null;
        }
    }

    // listado de direcciones con la opcion "OTRA" al final
    public String[] ListadoDireccionesNew() {
        try {
            cursordatos = null; //primero dejamos nulo el cursor
            String ConsultarTabla = "SELECT descripcion || ' (' || direccion || ', ' || (select municipio || ', ' || departamento from City where code = ciudad ) || ')', '0' as orden FROM Direcciones UNION SELECT 'OTRA' AS descripcion, '1' as orden order by orden ";
            cursordatos = db.rawQuery(ConsultarTabla, null);  // carga el cursor
            String[] ListaAdapter = null;
            // se verifica que el cursor exista
            if (cursordatos != null) {
                if (cursordatos.moveToFirst()) {  // y si no esta vacio
                    ListaAdapter = new String[cursordatos.getCount()]; // si hay datos se carga el array con el total de registros encontrados
                    int Posicion = 0;
                    do {
                        ListaAdapter[Posicion] = cursordatos.getString(0); // se almacena en el array cada registro encontrado
                        Posicion = Posicion + 1; // se incrementa la posicion del  array
                    } while (cursordatos.moveToNext()); // mientras el cursor no este al final
                }
            }
            cursordatos.close();      // cierra el cursor
            return ListaAdapter; //devolvemos el array
        } catch (Exception ex) {
            return null;
        }
    }

    // listado de destinatarios con la opcion "NUEVO DESTINATARIO" al final
    public String[] ListadoDestinatarios() {
        try {
            cursordatos = null; //primero dejamos nulo el cursor
            // Recipients appear as "descripcion (direccion)", with "NUEVO DESTINATARIO" last.
            // CodigoDestinatario expects exactly this text.
            String ConsultarTabla = "SELECT descripcion || ' (' || direccion || ')', '0' as orden FROM Destinatarios UNION SELECT 'NUEVO DESTINATARIO' AS descripcion, '1' as orden order by orden ";
            cursordatos = db.rawQuery(ConsultarTabla, null);  // carga el cursor
            String[] ListaAdapter = null;
            // se verifica que el cursor exista
            if (cursordatos != null) {
                if (cursordatos.moveToFirst()) {  // y si no esta vacio
                    ListaAdapter = new String[cursordatos.getCount()]; // si hay datos se carga el array con el total de registros encontrados
                    int Posicion = 0;
                    do {
                        ListaAdapter[Posicion] = cursordatos.getString(0); // se almacena en el array cada registro encontrado
                        Posicion = Posicion + 1; // se incrementa la posicion del  array
                    } while (cursordatos.moveToNext()); // mientras el cursor no este al final
                }
            }
            cursordatos.close();      // cierra el cursor
            return ListaAdapter; //devolvemos el array
        } catch (Exception ex) {
            return null;
        }
    }

    // listado de destinatarios con la opcion "NUEVO DESTINATARIO" al final
    public String[] ListadoDestinatariosNew() {
        try {
            cursordatos = null; //primero dejamos nulo el cursor
            // Uses the same text form as DatosDestinatarioNew and CodigoDestinatarioNew, with
            // "NUEVO DESTINATARIO" last.
            String ConsultarTabla = "SELECT descripcion || ' (' || direccion || ', ' || (select municipio || ', ' || departamento from City where code = ciudad ) || ')', '0' as orden FROM Destinatarios UNION SELECT 'NUEVO DESTINATARIO' AS descripcion, '1' as orden order by orden ";
            cursordatos = db.rawQuery(ConsultarTabla, null);  // carga el cursor
            String[] ListaAdapter = null;
            // se verifica que el cursor exista
            if (cursordatos != null) {
                if (cursordatos.moveToFirst()) {  // y si no esta vacio
                    ListaAdapter = new String[cursordatos.getCount()]; // si hay datos se carga el array con el total de registros encontrados
                    int Posicion = 0;
                    do {
                        ListaAdapter[Posicion] = cursordatos.getString(0); // se almacena en el array cada registro encontrado
                        Posicion = Posicion + 1; // se incrementa la posicion del  array
                    } while (cursordatos.moveToNext()); // mientras el cursor no este al final
                }
            }
            cursordatos.close();      // cierra el cursor
            return ListaAdapter; //devolvemos el array
        } catch (Exception ex) {
            return null;
        }
    }

    // listado de ciudades filtrado segun el tipo de diligencia y el tipo de guia
    public String[] ListadoCityNew(String tipodiligencia, String columna, String tipoguia) {
        try {
            cursordatos = null; //primero dejamos nulo el cursor
            String ConsultarTabla = "";
            // Datostipodiligencias runs its own query through the shared cursordatos and
            // ListaDatos, so it has to be called before this method loads its cursor below. A
            // "DISTANCIA" value from either source takes precedence over tipoguia and
            // tipodiligencia. A null ClassVariables.v_tipo_diligencias throws here, and the catch
            // then returns null.
            if (Datostipodiligencias().equals("DISTANCIA") || ClassVariables.v_tipo_diligencias.equals("DISTANCIA")) {
                ConsultarTabla = "SELECT municipio || '-' || departamento FROM City where distancia = '1' ";
            } else {
                if (tipoguia.equals("R")) {
                    ConsultarTabla = "SELECT municipio || '-' || departamento FROM City where cotizar_origen = '1' ";
                } else {
                    if (tipodiligencia.equals("25")) {
                        // This branch applies only when tipodiligencia is "25". The text of
                        // columna is placed straight into the query, so it must name a real City
                        // column or the query fails and null is returned. A city is listed only
                        // when that column holds 'S'.
                        ConsultarTabla = "SELECT municipio || '-' || departamento FROM City  where " + columna + " = 'S'";
                    } else {
                        ConsultarTabla = "SELECT municipio || '-' || departamento FROM City ";
                    }
                }
            }
            cursordatos = db.rawQuery(ConsultarTabla, null);  // carga el cursor
            String[] ListaAdapter = null;
            // se verifica que el cursor exista
            if (cursordatos != null) {
                if (cursordatos.moveToFirst()) {  // y si no esta vacio
                    ListaAdapter = new String[cursordatos.getCount()]; // si hay datos se carga el array con el total de registros encontrados
                    int Posicion = 0;
                    do {
                        ListaAdapter[Posicion] = cursordatos.getString(0); // se almacena en el array cada registro encontrado
                        Posicion = Posicion + 1; // se incrementa la posicion del  array
                    } while (cursordatos.moveToNext()); // mientras el cursor no este al final
                }
            }
            cursordatos.close();      // cierra el cursor
            return ListaAdapter; //devolvemos el array
        } catch (Exception ex) {
            return null;
        }
    }

    // listado de todas las ciudades
    public String[] ListadoCity() {
        try {
            cursordatos = null; //primero dejamos nulo el cursor
            // There is no sentinel row here, so an empty City table leaves the array null.
            String ConsultarTabla = "SELECT municipio || '-' || departamento FROM City ";
            cursordatos = db.rawQuery(ConsultarTabla, null);  // carga el cursor
            String[] ListaAdapter = null;
            // se verifica que el cursor exista
            if (cursordatos != null) {
                if (cursordatos.moveToFirst()) {  // y si no esta vacio
                    ListaAdapter = new String[cursordatos.getCount()]; // si hay datos se carga el array con el total de registros encontrados
                    int Posicion = 0;
                    do {
                        ListaAdapter[Posicion] = cursordatos.getString(0); // se almacena en el array cada registro encontrado
                        Posicion = Posicion + 1; // se incrementa la posicion del  array
                    } while (cursordatos.moveToNext()); // mientras el cursor no este al final
                }
            }
            cursordatos.close();      // cierra el cursor
            return ListaAdapter; //devolvemos el array
        } catch (Exception ex) {
            return null;
        }
    }

    // consulta simple del total de la orden
    public String ConsultarTotalGuiasOrden(String orden) {
        // Looks up by Ordenes.id, not by the orden number. Returns "" when the id is absent, and
        // only the first row is read.
        cursordatos = db.rawQuery("SELECT total FROM Ordenes WHERE id = ? ", new String[]{String.valueOf(orden)});
        ListaDatos = "";
        if (cursordatos.getCount() > 0) {  // se verifica que el cursor no este vacio
            if (cursordatos.moveToFirst()) {  // se verifica que el cursor no este vacio
                ListaDatos = cursordatos.getString(0); // el resultado de la consulta se almacena en la posicion 0, ya que se envia una consulta exacta por lo cual solo viene un dato
            }
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // se genera una consulta de las direcciones con el nombre de su ciudad
    public Cursor ConsultarDirecciones() {
        // The caller owns the returned cursor and must close it. The city code comes back as
        // "municipio-departamento", or NULL when the code has no City row.
        String ConsultarTabla = "SELECT id, descripcion, direccion, (SELECT municipio || '-' || departamento FROM City where code = ciudad) as ciudad FROM Direcciones order by descripcion,ciudad,direccion ";
        return db.rawQuery(ConsultarTabla, null); // se retorna el cursor con el resultado de la consulta
    }

    // se genera una consulta de todas las recogidas
    public Cursor ConsultarRecogidas() {
        // The caller must close the returned cursor.
        String ConsultarTabla = "SELECT * FROM Recogidas ";
        return db.rawQuery(ConsultarTabla, null); // se retorna el cursor con el resultado de la consulta
    }

    // se genera una consulta del detalle de una guia de una orden
    public Cursor ConsultarDetalleGuia(String guia, String orden) {
        // se filtra por la orden y el numero de guia
        String ConsultarTabla = "SELECT * FROM DetalleGuia where orden = ? and guia = ? ";
        // Arguments follow placeholder order: orden first, then guia.
        return db.rawQuery(ConsultarTabla, new String[]{String.valueOf(orden), String.valueOf(guia)}); // se retorna el cursor con el resultado de la consulta
    }

    // se genera una consulta de las ordenes, filtrando por numero si se indica
    public Cursor ConsultarOrdenes(String BuscarNumero) {
        // si se indica un numero se filtran las ordenes que lo contengan
        String whereOrden = "";
        String[] argumentos = null;
        // BuscarNumero must be non-null, and "" lists every order. The value is bound as a
        // parameter, so % and _ in it still act as LIKE wildcards.
        if (!BuscarNumero.equals("")) {
            whereOrden = "SELECT * FROM Ordenes  where orden like '%' || ? || '%'";
            argumentos = new String[]{BuscarNumero};
        } else {
            whereOrden = "SELECT * FROM Ordenes ";
        }
        String ConsultarTabla = whereOrden + ";";
        return db.rawQuery(ConsultarTabla, argumentos); // se retorna el cursor con el resultado de la consulta
    }

    // se genera una consulta de las guias, filtrando por numero si se indica
    public Cursor ConsultarGuiasBusqueda(String BuscarNumero) {
        // si se indica un numero se filtran las guias que lo contengan
        String whereGuiaBusqueda = "";
        String[] argumentos = null;
        if (!BuscarNumero.equals("")) {
            // Same search rule as ConsultarOrdenes, with results sorted by guia descending.
            whereGuiaBusqueda = "SELECT * FROM Guias  where guia like '%' || ? || '%'";
            argumentos = new String[]{BuscarNumero};
        } else {
            whereGuiaBusqueda = "SELECT * FROM Guias ";
        }

        String ConsultarTabla = whereGuiaBusqueda + " order by guia desc ";
        return db.rawQuery(ConsultarTabla, argumentos); // se retorna el cursor con el resultado de la consulta
    }

    // se genera una consulta de la tabla Guias_D, filtrando por numero si se indica
    public Cursor ConsultarGuias_DBusqueda(String BuscarNumero) {
        // si se indica un numero se filtran las guias que lo contengan
        String whereGuiaBusqueda = "";
        String[] argumentos = null;
        if (!BuscarNumero.equals("")) {
            // Same search rule, applied to Guias_D.
            whereGuiaBusqueda = "SELECT * FROM Guias_D  where guia like '%' || ? || '%'";
            argumentos = new String[]{BuscarNumero};
        } else {
            whereGuiaBusqueda = "SELECT * FROM Guias_D ";
        }

        String ConsultarTabla = whereGuiaBusqueda + " order by guia desc ";
        return db.rawQuery(ConsultarTabla, argumentos); // se retorna el cursor con el resultado de la consulta
    }

    // se genera una consulta para cargar la tabla de guias de la orden Seleccionada
    public Cursor ConsultarOrdenesGuias(String BuscarNumero, String NumeroOrden, String type) {
        // se filtra por orden y tipo, y opcionalmente por numero de guia
        String whereGuia = "SELECT * FROM Guias  where orden = ? and type = ?";
        // The argument array must hold one value per "?". That is two values for orden and type,
        // and three when the LIKE clause is added.
        String[] argumentos = new String[]{NumeroOrden, String.valueOf(type)};
        if (BuscarNumero != null && !BuscarNumero.equals("")) {
            whereGuia += " and guia like '%' || ? || '%' ";
            argumentos = new String[]{NumeroOrden, String.valueOf(type), String.valueOf(BuscarNumero)};
        }

        String ConsultarTabla = whereGuia;
        ConsultarTabla += " order by guia ";

        ConsultarTabla += ";"; // se cierra el query de la consulta
        return db.rawQuery(ConsultarTabla, argumentos); // se retorna el cursor con el resultado de la consulta
    }

    // Consulta de los datos basicos de la tabla Configuration
    public Cursor VerificarConfiguracion() {
        // Callers read this cursor by position: 0 NroDocumento, 1 Nombre, 2 email, 3
        // nombresubcliente, 4 seccional, 5 id_sub_cliente. Reordering the column list changes what
        // qryNroDocumento, DatodConfigCondultas and DatodConfigCondultas2 return.
        String ConsultarTabla = "SELECT NroDocumento, Nombre, email, nombresubcliente, seccional, id_sub_cliente FROM Configuration;";
        return db.rawQuery(ConsultarTabla, null); // se retorna el cursor con el resultado de la consulta
    }

    // Consulta del numero de documento de la tabla Configuration
    public String qryNroDocumento() {
        cursordatos = VerificarConfiguracion(); // procesamos el cursor
        ListaDatos = "";
        if (cursordatos.getCount() > 0) {  // se verifica que el cursor no este vacio
            if (cursordatos.moveToFirst())  // se verifica que el cursor no este vacio
                ListaDatos = cursordatos.getString(0);  // el resultado de la consulta se almacena en la posicion 0, ya que se envia una consulta exacta por lo cual solo viene un dato
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // Query para capturar la seccional y el id del subcliente separados por "|"
    public String DatodConfigCondultas() {
        cursordatos = VerificarConfiguracion(); // se ejecuta la consulta
        ListaDatos = "";
        if (cursordatos.getCount() > 0) {  // se verifica que el cursor no este vacio
            if (cursordatos.moveToFirst()) {  // se verifica que el cursor no este vacio
                // Returns "seccional|id_sub_cliente" from the first Configuration row.
                ListaDatos = cursordatos.getString(4) + "|" + cursordatos.getString(5);
            }
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // Consulta de la politica de datos de la tabla Configuration
    public String Datospoliticadatos() {

        String ConsultarTabla = "SELECT politica_datos FROM Configuration";
        cursordatos = db.rawQuery(ConsultarTabla, null); // carga el cursor con el resultado
        ListaDatos = "";
        // Configuration is read as if it held one row. If it holds several, the last one read
        // wins; if it is empty, "" is returned.
        if (cursordatos.moveToFirst()) { // sino esta vacio
            do {
                // el resultado de la consulta se almacena en el campo politica_datos
                String valordevuelto = cursordatos.getString(0);
                ListaDatos = valordevuelto;
            } while (cursordatos.moveToNext()); // quiere decir mientras el cursor no este al final
        }
        cursordatos.close(); // cierra el cursor

        return ListaDatos; // devuelve la lista
    }

    // Consulta del tipo de diligencias de la tabla Configuration
    public String Datostipodiligencias() {

        String ConsultarTabla = "SELECT tipo_diligencias FROM Configuration";
        cursordatos = db.rawQuery(ConsultarTabla, null); // carga el cursor con el resultado
        ListaDatos = "";
        if (cursordatos.moveToFirst()) { // sino esta vacio
            do {
                // el resultado de la consulta se almacena en el campo tipo_diligencias
                String valordevuelto = cursordatos.getString(0);
                ListaDatos = valordevuelto;
            } while (cursordatos.moveToNext()); // quiere decir mientras el cursor no este al final
        }
        cursordatos.close(); // cierra el cursor

        return ListaDatos; // devuelve la lista
    }

    // Query para capturar el nombre, la seccional y el id del subcliente separados por "|"
    public String DatodConfigCondultas2() {
        cursordatos = VerificarConfiguracion(); // se ejecuta la consulta
        ListaDatos = "";
        if (cursordatos.getCount() > 0) {  // se verifica que el cursor no este vacio
            if (cursordatos.moveToFirst()) {  // se verifica que el cursor no este vacio
                // Returns "Nombre|seccional|id_sub_cliente" from the first Configuration row.
                ListaDatos = cursordatos.getString(1) + "|" + cursordatos.getString(4) + "|" + cursordatos.getString(5);
            }
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // se consulta la variable FramentoCargado de la tabla Configuration
    public String ConsultarUbicacionFramento() {

        String ConsultarTabla = "SELECT FramentoCargado FROM Configuration";
        cursordatos = db.rawQuery(ConsultarTabla, null);  // carga el cursor
        ListaDatos = "";
        if (cursordatos.moveToFirst()) {  // sino esta vacio

            do {
                String valordevuelto = cursordatos.getString(0); // el resultado de la consulta se almacena en la posicion 0, ya que se envia una consulta exacta por lo cual solo viene un dato
                ListaDatos = valordevuelto;
            } while (cursordatos.moveToNext()); // quiere decir mientras el cursor no este al final
        }

        cursordatos.close();      // cierra el cursor

        return ListaDatos;
    }

    // se consulta la variable PanelCargado de la tabla Configuration
    public String ConsultarUbicacionPanel() {

        String ConsultarTabla = "SELECT PanelCargado FROM Configuration";
        cursordatos = db.rawQuery(ConsultarTabla, null);  // carga el cursor
        ListaDatos = "";
        if (cursordatos.moveToFirst()) {  // sino esta vacio
            do {
                String valordevuelto = cursordatos.getString(0); // el resultado de la consulta se almacena en la posicion 0, ya que se envia una consulta exacta por lo cual solo viene un dato
                ListaDatos = valordevuelto;
            } while (cursordatos.moveToNext()); // quiere decir mientras el cursor no este al final
        }
        cursordatos.close();      // cierra el cursor

        return ListaDatos;
    }

    // Consultamos cual orden fue seleccionada
    public String ConsultarOrdenSeleccionada() {
        cursordatos = null; //primero dejamos nulo el cursor
        // ActualizarOrdenSeleccionada sets the selection by id, but this reads back the orden
        // column.
        String ConsultarTabla = "SELECT orden FROM Ordenes WHERE seleccionada = 'S' ";
        cursordatos = db.rawQuery(ConsultarTabla, null);  // carga el cursor
        ListaDatos = "";
        if (cursordatos.moveToFirst()) {  // sino esta vacio
            do {
                String valordevuelto = cursordatos.getString(0); // el resultado de la consulta se almacena en la posicion 0, ya que se envia una consulta exacta por lo cual solo viene un dato
                ListaDatos = valordevuelto;
            } while (cursordatos.moveToNext()); // quiere decir mientras el cursor no este al final
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // Consultamos cual guia fue seleccionada
    public String ConsultarGuiaSeleccionada() {
        cursordatos = null; //primero dejamos nulo el cursor
        String ConsultarTabla = "SELECT guia FROM Guias WHERE seleccionada = 'S' ";
        cursordatos = db.rawQuery(ConsultarTabla, null);  // carga el cursor
        ListaDatos = "";
        if (cursordatos.moveToFirst()) {  // sino esta vacio
            do {
                String valordevuelto = cursordatos.getString(0); // el resultado de la consulta se almacena en la posicion 0, ya que se envia una consulta exacta por lo cual solo viene un dato
                ListaDatos = valordevuelto;
            } while (cursordatos.moveToNext()); // quiere decir mientras el cursor no este al final
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // Consultamos la guia y la orden de la guia seleccionada separadas por "|"
    public String DatosGuiaSeleccionada() {
        // Only the first selected row is read, unlike the loops above, which keep the last row.
        String ConsultarTabla = "SELECT guia,orden FROM Guias WHERE seleccionada = 'S' ";
        cursordatos = db.rawQuery(ConsultarTabla, null);  // carga el cursor
        ListaDatos = "";
        if (cursordatos.getCount() > 0) {  // se verifica que el cursor no este vacio
            if (cursordatos.moveToFirst()) {  // y si no esta vacio
                ListaDatos = cursordatos.getString(0)+"|"+cursordatos.getString(1); // se toma solo el primer registro
            }
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // Consultamos la imagen de la guia seleccionada
    public String DatosImageGuiaSeleccionada() {
        String ConsultarTabla = "SELECT imagen FROM Guias WHERE seleccionada = 'S' ";
        cursordatos = db.rawQuery(ConsultarTabla, null);  // carga el cursor
        ListaDatos = "";
        if (cursordatos.getCount() > 0) {  // se verifica que el cursor no este vacio
            if (cursordatos.moveToFirst()) {  // y si no esta vacio
                ListaDatos = cursordatos.getString(0); // se toma solo el primer registro
            }
        }
        cursordatos.close();      // cierra el cursor
        return ListaDatos;
    }

    // se insertan los destinatarios en la tabla de sqlite
    public void InsertDestinatarios(String id, String descripcion, String direccion, String ciudad) {
        // Clearing drops keys left by an earlier insert on this shared object.
        // SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected. That result
        // is not used, so a rejected row leaves no trace.
        valoresContentValues.clear();  // limpiamos el contentvalues para setear los nuevos valores
        GenerarContentValues("id", id);  // Id del destinatario
        GenerarContentValues("descripcion", descripcion);  // descripcion del destinatario
        GenerarContentValues("direccion", direccion); // direccion del destinatario
        GenerarContentValues("ciudad", ciudad); // Código ciudad
        db.insert("Destinatarios", null, valoresContentValues); // ejecuta el insert en sqlite de todos los campos
    }

    // se insertan las direcciones en la tabla de sqlite
    public void InsertDirecciones(String id, String descripcion, String direccion, String ciudad) {
        valoresContentValues.clear();  // limpiamos el contentvalues para setear los nuevos valores
        GenerarContentValues("id", id);  // Id de la direccion
        GenerarContentValues("descripcion", descripcion);  // descripcion de la direccion
        GenerarContentValues("direccion", direccion); // direccion
        GenerarContentValues("ciudad", ciudad); // Código ciudad
        db.insert("Direcciones", null, valoresContentValues); // ejecuta el insert en sqlite de todos los campos
    }

    // se inserta la fila a la tabla Configuration para almacenar los datos basicos del software
    public void Insertconfiguracion(String nrodocumento, String nombre, String email, String type, String idsubcliente, String nombresubcliente, String seccional, String pass, String fechasincronizacion, String banderaperticion, String panelcargado, String framentocargado, String posicionadaptador, String appmovil,String tipodiligencias,String politicadatos) {
        valoresContentValues.clear();  // limpiamos el contentvalues para setear los nuevos valores
        GenerarContentValues("NroDocumento", nrodocumento);  // nro de documento del usuario
        GenerarContentValues("Nombre", nombre); // nombre del usuario
        GenerarContentValues("email", email); // email del usuario
        GenerarContentValues("type", type); // tipo de usuario
        GenerarContentValues("id_sub_cliente", idsubcliente); // id del subcliente
        GenerarContentValues("nombresubcliente", nombresubcliente); // Nombre del subcliente
        GenerarContentValues("seccional", seccional); // seccional del subcliente
        GenerarContentValues("Pass", pass); // contraseña del usuario
        GenerarContentValues("FechaSincronizacion", fechasincronizacion); // fecha de sincronizacion
        GenerarContentValues("BanderaPeticion", banderaperticion); // bandera de peticion
        GenerarContentValues("PanelCargado", panelcargado); // Nombre del panel que se cargo
        GenerarContentValues("FramentoCargado", framentocargado); // fragmento que se cargo
        GenerarContentValues("PosicionAdaptador", posicionadaptador); // posición del adaptador
        GenerarContentValues("appmovil", appmovil); // app movil
        GenerarContentValues("tipo_diligencias", tipodiligencias); // tipo de diligencias
        GenerarContentValues("politica_datos", politicadatos); // politica de datos
        // Every other Configuration method reads or updates without a WHERE clause, so the table
        // is expected to hold a single row. Calling this again adds a second row.
        db.insert("Configuration", null, valoresContentValues); // ejecuta el insert en sqlite de todos los campos
    }

    // ejecuta el Insert a la tabla Ordenes
    public void InsertOrdenes(String id, String orden, String fecha, String tipoentrega, String producto, String entregados, String pendientes, String devoluciones, String total) {
        valoresContentValues.clear();  // limpiamos el contentvalues para setear los nuevos valores
        GenerarContentValues("id", id);
        GenerarContentValues("orden", orden);
        GenerarContentValues("fecha", fecha);
        GenerarContentValues("tipoentrega", tipoentrega);
        GenerarContentValues("producto", producto);
        GenerarContentValues("entregados", entregados);
        GenerarContentValues("devoluciones", devoluciones);
        GenerarContentValues("pendientes", pendientes);
        GenerarContentValues("total", total);
        db.insert("Ordenes", null, valoresContentValues); // ejecuta el insert en sqlite de todos los campos
    }

    // se genera el insert a la tabla de Guias de Sqlite
    public void InsertGuias(String guia, String orden, String estado, String fecha, String destinatario,
                            String direccion, String ciudad, String tipo_entrega, String nombretipoentrega, String type, String imagen,
                            String observacionrecogida, String esrecogida, String recogida_realizada, String destinatario_recogida,
                            String ciudad_recogida, String direccion_recogida, String ciudad_recogidan, String valor , String valor_seguro) {

        // Guias_D has the same columns plus forma_pago and pagado. VerQRguiaNew reads pagado only
        // from Guias_D.
        valoresContentValues.clear();  // limpiamos el contentvalues para setear los nuevos valores
        GenerarContentValues("guia", guia);
        GenerarContentValues("orden", orden);
        GenerarContentValues("fecha", fecha);
        GenerarContentValues("estado", estado);
        GenerarContentValues("destinatario", destinatario);
        GenerarContentValues("direccion", direccion);
        GenerarContentValues("ciudad", ciudad);
        GenerarContentValues("tipo_entrega", tipo_entrega);
        GenerarContentValues("nombretipoentrega", nombretipoentrega);
        GenerarContentValues("type", type);
        GenerarContentValues("imagen", imagen);
        GenerarContentValues("observacionrecogida", observacionrecogida);
        GenerarContentValues("esrecogida", esrecogida);
        GenerarContentValues("recogida_realizada", recogida_realizada);
        GenerarContentValues("destinatario_recogida", destinatario_recogida);
        GenerarContentValues("ciudad_recogida", ciudad_recogida);
        GenerarContentValues("direccion_recogida", direccion_recogida);
        GenerarContentValues("ciudad_recogidan", ciudad_recogidan);
        GenerarContentValues("valor", valor);
        GenerarContentValues("valor_seguro", valor_seguro);

        db.insert("Guias", null, valoresContentValues); // ejecuta el insert en sqlite de todos los campos
    }

    // se genera el insert a la tabla Guias_D de Sqlite
    public void InsertGuias_D(String guia, String orden, String estado, String fecha, String destinatario,
                            String direccion, String ciudad, String tipo_entrega, String nombretipoentrega, String type, String imagen,
                            String observacionrecogida, String esrecogida, String recogida_realizada, String destinatario_recogida,
                            String ciudad_recogida, String direccion_recogida, String ciudad_recogidan, String valor , String valorseguro, String formapago, String pagado) {

        valoresContentValues.clear();  // limpiamos el contentvalues para setear los nuevos valores
        GenerarContentValues("guia", guia);
        GenerarContentValues("orden", orden);
        GenerarContentValues("fecha", fecha);
        GenerarContentValues("estado", estado);
        GenerarContentValues("destinatario", destinatario);
        GenerarContentValues("direccion", direccion);
        GenerarContentValues("ciudad", ciudad);
        GenerarContentValues("tipo_entrega", tipo_entrega);
        GenerarContentValues("nombretipoentrega", nombretipoentrega);
        GenerarContentValues("type", type);
        GenerarContentValues("imagen", imagen);
        GenerarContentValues("observacionrecogida", observacionrecogida);
        GenerarContentValues("esrecogida", esrecogida);
        GenerarContentValues("recogida_realizada", recogida_realizada);
        GenerarContentValues("destinatario_recogida", destinatario_recogida);
        GenerarContentValues("ciudad_recogida", ciudad_recogida);
        GenerarContentValues("direccion_recogida", direccion_recogida);
        GenerarContentValues("ciudad_recogidan", ciudad_recogidan);
        GenerarContentValues("valor", valor);
        GenerarContentValues("valor_seguro", valorseguro);
        GenerarContentValues("forma_pago", formapago);
        GenerarContentValues("pagado", pagado);

        db.insert("Guias_D", null, valoresContentValues); // ejecuta el insert en sqlite de todos los campos
    }

    // ejecuta el Insert a la tabla DetalleGuia con los movimientos de la guía
    public void InsertDetalleGuias(String guia, String orden, String fecha, String movimiento) {

        valoresContentValues.clear();  // limpiamos el contentvalues para setear los nuevos valores
        GenerarContentValues("guia", guia);  // numero de guía
        GenerarContentValues("orden", orden);  // numero de orden
        GenerarContentValues("fecha", fecha);  // se almacena la fecha en que se hizo el movimiento
        GenerarContentValues("movimiento", movimiento);  // se almacena el movimiento de la guia
        db.insert("DetalleGuia", null, valoresContentValues); // ejecuta el insert en sqlite de todos los campos
    }

    // se genera el insert a la tabla de Guias de Sqlite
    public void InsertGuiasUnitaria(String guia, String orden, String estado, String fecha, String destinatario, String direccion, String type, String imagen, String remitente, String remitentedir) {
        // Columns not listed here stay at their table defaults, seleccionada included.
        valoresContentValues.clear();  // limpiamos el contentvalues para setear los nuevos valores
        GenerarContentValues("guia", guia);
        GenerarContentValues("orden", orden);
        GenerarContentValues("fecha", fecha);
        GenerarContentValues("estado", estado);
        GenerarContentValues("destinatario", destinatario);
        GenerarContentValues("direccion", direccion);
        GenerarContentValues("type", type);
        GenerarContentValues("imagen", imagen);
        GenerarContentValues("remitente", remitente);
        GenerarContentValues("remitentedir", remitentedir);

        db.insert("Guias", null, valoresContentValues); // ejecuta el insert en sqlite de todos los campos
    }

    // se genera el insert a la tabla de Recogidas de Sqlite
    public void InsertRecogidas(String guia, String fecha, String mensajero, String contacto, String direcciones, String estado, String observaciones, String usuario) {

        valoresContentValues.clear();  // limpiamos el contentvalues para setear los nuevos valores
        GenerarContentValues("guia", guia);
        GenerarContentValues("fecha", fecha);
        GenerarContentValues("mensajero", mensajero);
        GenerarContentValues("contacto", contacto);
        GenerarContentValues("direccion", direcciones);
        GenerarContentValues("estado", estado);
        GenerarContentValues("direccion", direcciones);
        GenerarContentValues("observaciones", observaciones);
        GenerarContentValues("usuario", usuario);

        db.insert("Recogidas", null, valoresContentValues); // ejecuta el insert en sqlite de todos los campos
    }

    // se genera el insert a la tabla de ciudades de Sqlite
    public void InsertCity2(String code, String municipio, String departamento, String cotizar_origen, String origen25, String destino25, String distancia, String seguro_minimo, String seguro_maximo) {
        // ListadoCityNew picks cities by comparing distancia and cotizar_origen with '1', so these
        // flags must be stored as that exact text.
        valoresContentValues.clear();  // limpiamos el contentvalues para setear los nuevos valores
        GenerarContentValues("code", code);
        GenerarContentValues("municipio", municipio);
        GenerarContentValues("departamento", departamento);
        GenerarContentValues("cotizar_origen", cotizar_origen);
        GenerarContentValues("origen25", origen25);
        GenerarContentValues("destino25", destino25);
        GenerarContentValues("distancia", distancia);
        GenerarContentValues("seguro_minimo", seguro_minimo);
        GenerarContentValues("seguro_maximo", seguro_maximo);
        db.insert("City", null, valoresContentValues); // ejecuta el insert en sqlite de todos los campos
    }

    // verifica si la tabla de ciudades tiene registros, devuelve "S" o "N"
    public String VerificarCity() {
        // Returns "S" when City has at least one row, and "N" when it is empty.
        String valordevuelto = "S";
        cursordatos = db.rawQuery("SELECT municipio || '-' || departamento FROM City ", null);
        if (cursordatos == null || cursordatos.getCount() == 0) {
            valordevuelto = "N";
        }
        cursordatos.close();      // cierra el cursor
        return valordevuelto;
    }

    // se genera un update a la tabla Configuration para guardar la fecha de la consulta inicial
    public void ActualizarFechaConsultaInicial(String verificarprimeravez) {
        // Compares with the text "null", not a Java null; a null argument throws. Any other text
        // stores the current time.
        if (verificarprimeravez.equals("null")) { // si se recibe "null" se almacena un 0
            db.execSQL("UPDATE Configuration SET FechaConsultaInicial = '0'");
        } else { // de lo contrario se almacena la fecha actual
            db.execSQL("UPDATE Configuration SET FechaConsultaInicial = '" + getDateTime() + "'"); // ejecuta el update en sqlite con la fecha actual
        }
    }

    // en esta variable se almacena que panel se cargo
    public void ActualizarUbicacionPanel(String especialidad) {
        // There is no WHERE clause, so every Configuration row gets the value.
        db.execSQL("UPDATE Configuration SET PanelCargado = ?", new Object[]{String.valueOf(especialidad)});
    }

    // se genera un update a la tabla Configuration para almacenar el fragmento cargado
    public void ActualizarUbicacionFramento(String Posicion) {
        // There is no WHERE clause, so every Configuration row gets the value.
        db.execSQL("UPDATE Configuration SET FramentoCargado = ?", new Object[]{String.valueOf(Posicion)});
    }

    // se genera un update a la tabla de ordenes para cambiar el estado del campo seleccionada
    public void ActualizarOrdenSeleccionada(String Posicion) {
        // primero se desmarcan todas las ordenes para que no haya 2 seleccionadas
        db.execSQL("UPDATE Ordenes SET seleccionada = 'N'");
        // se marca la orden indicada como seleccionada
        db.execSQL("UPDATE Ordenes SET seleccionada = 'S' WHERE id = ? ", new Object[]{String.valueOf(Posicion)});
    }

    // se genera un update a la tabla de guias para cambiar el estado del campo seleccionada
    public void ActualizarGuiaSeleccionada(String Posicion) {
        // primero se desmarcan todas las guias para que no haya 2 seleccionadas
        db.execSQL("UPDATE Guias SET seleccionada = 'N'");
        // se marca la guia indicada como seleccionada
        db.execSQL("UPDATE Guias SET seleccionada = 'S' WHERE guia = ?", new Object[]{String.valueOf(Posicion)});
    }

    // borra la configuracion, las ordenes, las guias y las direcciones
    public void DeleteBDSalir() {

        // Clears Configuration, Ordenes, Guias and Direcciones only. Guias_D, DetalleGuia,
        // Recogidas, City and Destinatarios keep their rows.
        db.delete("Configuration", null, null);  // configuracion general
        db.delete("Ordenes", null, null);   // tabla en donde se guarda la información de la orden
        db.delete("Guias", null, null);     // guias pertenecientes a las ordenes
        db.delete("Direcciones", null, null); // direcciones
    }

    // borra la configuracion, las ordenes, las guias y las direcciones
    public void DeleteBDSalir2() {
        // Clears the same four tables as DeleteBDSalir.
        db.delete("Configuration", null, null);  // configuracion general
        db.delete("Ordenes", null, null);   // tabla en donde se guarda la información de la orden
        db.delete("Guias", null, null);     // guias pertenecientes a las ordenes
        db.delete("Direcciones", null, null); // direcciones
    }

    // borra todas las ordenes
    public void DeleteOrdenes() {
        db.delete("Ordenes", null, null);   // tabla en donde se guarda la información de la orden
    }

    // borra todas las guias
    public void DeleteGuias() {
        db.delete("Guias", null, null);
    }

    // borra todos los registros de la tabla Guias_D
    public void DeleteGuias_D() {
        // This also empties what VerQRguia, VerQRguiaNew, ConsultaValorServicio and
        // ConsultarGuiaEdit read, so they return their defaults afterwards.
        db.delete("Guias_D", null, null);
    }

    // borra los movimientos de las guias
    public void DeleteDetalleGuia() {
        db.delete("DetalleGuia", null, null);
    }

    // borra todas las recogidas
    public void DeleteRecogidas() {
        db.delete("Recogidas", null, null);
    }

    // borra todas las ciudades
    public void DeleteCity() {
        // Afterwards VerificarCity returns "N" and ListadoCity returns null until cities are
        // inserted again.
        db.delete("City", null, null);
    }

    // borra todas las direcciones
    public void DeleteDirecciones() {
        db.delete("Direcciones", null, null);
    }

    // borra todos los destinatarios
    public void DeleteDestinatarios() {
        db.delete("Destinatarios", null, null);
    }
}
