package BrataLix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the mibetro.co.sqlite file. Schema changes reach installed apps only by raising
 * DB_SCHEME_VERSION.
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * The database name.
     */
    private static final String DB_NAME = "mibetro.co.sqlite";

    /**
     * Database scheme version.
     */
    private static final int DB_SCHEME_VERSION = 118;


    /**
     * Database Helper default constructor.
     *
     * @param context --> Application context.
     */
    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_SCHEME_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet. Order is free because no table
     * references another.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Create tables
        db.execSQL(DataBaseManagerCreateTables.TABLE_Configuration);
        db.execSQL(DataBaseManagerCreateTables.TABLE_Ordenes);
        db.execSQL(DataBaseManagerCreateTables.TABLE_Guias);
        db.execSQL(DataBaseManagerCreateTables.TABLE_Guias_D);
        db.execSQL(DataBaseManagerCreateTables.TABLE_DetalleGuia);
        db.execSQL(DataBaseManagerCreateTables.TABLE_Recogidas);
        db.execSQL(DataBaseManagerCreateTables.TABLE_City);
        db.execSQL(DataBaseManagerCreateTables.TABLE_Direcciones);
        db.execSQL(DataBaseManagerCreateTables.TABLE_Destinatarios);
    }

    /**
     * Called when the database needs to be upgraded. Drops every table and
     * creates them again with the new schema.
     *
     * @param db-The database.
     * @param oldVersion-The old database version.
     * @param newVersion-The new database version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade discards all stored rows, including Configuration, and leaves the tables
        // empty.
        if (oldVersion < newVersion) {
            db.execSQL(DataBaseManagerCreateTables.DROP_TABLE_Configuration);
            db.execSQL(DataBaseManagerCreateTables.DROP_TABLE_Ordenes);
            db.execSQL(DataBaseManagerCreateTables.DROP_TABLE_Guias);
            db.execSQL(DataBaseManagerCreateTables.DROP_TABLE_Guias_D);
            db.execSQL(DataBaseManagerCreateTables.DROP_TABLE_DetalleGuia);
            db.execSQL(DataBaseManagerCreateTables.DROP_TABLE_Recogidas);
            db.execSQL(DataBaseManagerCreateTables.DROP_TABLE_City);
            db.execSQL(DataBaseManagerCreateTables.DROP_TABLE_Direcciones);
            db.execSQL(DataBaseManagerCreateTables.DROP_TABLE_Destinatarios);

            // Rebuilding through onCreate keeps fresh and upgraded databases on the same schema.
            onCreate(db);
        }
    }

}
