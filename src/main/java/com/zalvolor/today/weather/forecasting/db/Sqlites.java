/*
 * Keeps saved places and cached hourly and daily forecast rows in a local SQLite database named
 * weather.db. The helper creates three tables on first open. The insert methods compile
 * parameterised INSERT statements, bind every value as text and close the database afterwards. The
 * getters return a cursor over every row of one table. Forecast inserts never check for existing
 * rows, so emptying a table with deletePreviousData first is what makes new rows replace old ones
 * rather than add to them.
 */
package com.zalvolor.today.weather.forecasting.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class Sqlites extends SQLiteOpenHelper {

    public static final String TABLE_1 = "favourite";
    public static final String TABLE_2 = "hoursdata";
    public static final String TABLE_3 = "daysdata";
    public static final String DATABASE_NAME = "weather.db";

    public Sqlites(Context context) {
        // The schema version is 1; raising it makes Android call onUpgrade, which discards all
        // stored rows.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is INTEGER PRIMARY KEY, so it aliases the rowid and SQLite fills it in when an insert
        // leaves it NULL.
        db.execSQL("create table " + TABLE_1 + "(ID INTEGER NOT NULL PRIMARY KEY, " +
                "NUMBER TEXT, PATH TEXT)");
        db.execSQL("create table " + TABLE_2 + "(WEATHER TEXT, TEMPRATURE TEXT, ICON TEXT)");
        // NUMER is not a recognised type name, so SQLite's affinity rules give ICONID NUMERIC
        // affinity and a bound "7" is kept as the integer 7; the other columns keep text.
        db.execSQL("create table " + TABLE_3 + "(ICONID NUMER, DAY TEXT, MINTEMP TEXT," +
                " MAXTEMP TEXT, DAYTITLE TEXT)");
    }

    /**
     * Drops the tables and creates them again empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_1);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_2);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_3);
        onCreate(db);
    }

    public void insertPlace(String place, String place_key) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Duplicate check is on PATH, the place key, not on the displayed name; a key already
        // present skips the insert.
        Cursor c = db.query(TABLE_1, null, "PATH=?", new
                String[]{place_key}, null, null, null);
        if (c.getCount() <= 0) {
            String q = "INSERT INTO " + TABLE_1 + " VALUES(?, ?, ?)";
            try {
                SQLiteStatement stmt = db.compileStatement(q);
                // Index 1, the ID, is left unbound and so inserts NULL, which takes the next
                // rowid, e.g. 4 after rows 1 to 3.
                stmt.bindString(2, place);
                stmt.bindString(3, place_key);
                stmt.executeInsert();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cursor is closed on both paths, including when a duplicate key skipped the insert.
        c.close();
    }


    public Cursor getPlaces() {
        // Returns null if opening or querying throws; otherwise the caller owns the cursor and
        // must close it. The database is not closed here, as the returned cursor still reads from
        // it.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM " + TABLE_1, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }


    //working on table 2
    public void insertHours(String weather, int temp, int icon) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "INSERT INTO " + TABLE_2 + " VALUES(?, ?, ?)";
        try {
            SQLiteStatement stmt = db.compileStatement(sql);
            stmt.bindString(1, weather);
            // Integers are stored as decimal text, e.g. temp 21 becomes "21", so readers get
            // strings back.
            stmt.bindString(2, String.valueOf(temp));
            stmt.bindString(3, String.valueOf(icon));
            stmt.executeInsert();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertDays(int icon, String day, int minTemp, int maxTemp, String descr) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "INSERT INTO " + TABLE_3 + " VALUES(?, ?, ?, ?, ?)";
        try {
            SQLiteStatement stmt = db.compileStatement(sql);
            stmt.bindString(1, String.valueOf(icon));
            stmt.bindString(2, day);
            stmt.bindString(3, String.valueOf(minTemp));
            stmt.bindString(4, String.valueOf(maxTemp));
            stmt.bindString(5, descr);
            stmt.executeInsert();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same contract as getPlaces: null on failure, and the caller closes the cursor.
     */
    public Cursor getHours() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM " + TABLE_2, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public Cursor getDays() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM " + TABLE_3, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public void deletePreviousData(String tableName) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The table name is concatenated rather than bound because SQL parameters cannot stand
            // for table names; the TABLE_ constants hold the valid names.
            db.execSQL("delete from " + tableName);
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
