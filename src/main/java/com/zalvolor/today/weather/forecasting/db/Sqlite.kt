/*
 * Keeps saved places and cached weather in a local SQLite database with four tables: saved places,
 * hourly rows, daily rows and current conditions. For each table there is an insert method that
 * binds values by position and a getter that returns a cursor over every row, and
 * deletePreviousData empties a whole table. Each insert and delete opens the writable database
 * itself and closes it after a successful write. Errors in these methods are printed and
 * swallowed, so callers see either nothing or a null cursor.
 */
package com.zalvolor.today.weather.forecasting.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The schema version is 1; raising it makes SQLiteOpenHelper call onUpgrade on databases that
 * already exist.
 */
class Sqlite(context: Context): SQLiteOpenHelper(context, DATABASE_NAME, null, 1){

    companion object {
        val DATABASE_NAME = "scanner.db"
        val TABLE_1 = "favourite"
        val TABLE_2 = "hoursdata"
        val TABLE_3 = "daysdata"
        val TABLE_4 = "current_conditions"
    }

    /**
     * Column order matters here, because every insert below uses positional VALUES with no column
     * list, so reordering or adding a column shifts every binding.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("create table "+ TABLE_1 + "(ID INTEGER NOT NULL PRIMARY KEY, NUMBER TEXT, PATH TEXT)")
        db.execSQL("create table $TABLE_2(WEATHER TEXT, TEMPRATURE TEXT, ICON TEXT)")
        db.execSQL("create table $TABLE_3(ICONID NUMER, DAY TEXT, MINTEMP TEXT, MAXTEMP TEXT, DAYTITLE TEXT)")
        db.execSQL("create table "+ TABLE_4 + "(CITY TEXT,TEMPERATURE TEXT, TYPE TEXT)")
    }

    /**
     * Drops the tables and creates them again empty.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_1")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_2")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_3")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_4")
        onCreate(db)
    }

    // Inserts the place only if no row with the same key exists yet
    fun insertPlace(place: String, place_key: String){
        val db = this.writableDatabase;
        // Looks for a row whose PATH column holds this key; the place name is stored in NUMBER and
        // the key in PATH.
        val cur = db.query(TABLE_1, null, "PATH=?", arrayOf(place_key), null, null, null)
        if(cur.count<=0){
            // Index 1 is never bound, so ID is inserted as NULL and SQLite assigns the next rowid
            // because ID is an INTEGER PRIMARY KEY.
            val q = "INSERT INTO $TABLE_1 VALUES(?, ?, ?)"
            try {
                val statement = db.compileStatement(q)
                statement.bindString(2, place)
                statement.bindString(3, place_key)
                statement.executeInsert()
                db.close()
            } catch (ex: Exception){
                // A failed insert is only printed, so the caller gets no sign that the row was not
                // written.
                ex.printStackTrace()
            }
        }
        cur.close()
    }

    /**
     * Returns a cursor over every saved place, or null if the database cannot be opened; the
     * cursor stays open and the caller owns it.
     */
    fun getPlaces(): Cursor? {
        var cur: Cursor? = null
        try {
            val db = this.readableDatabase
            cur = db.rawQuery("SELECT * FROM $TABLE_1", null)
        } catch (ex: Exception){
            ex.printStackTrace()
        }
        return cur
    }

    /**
     * Numbers are stored as text, so temp 23 and icon 7 become "23" and "7" and readers must
     * convert them back.
     */
    fun insertHours(hour: String, temp: Int, icon: Int){
        val db = this.writableDatabase;
        val q = "INSERT INTO $TABLE_2 VALUES(?, ?, ?)"
        try {
            val statement = db.compileStatement(q)
            statement.bindString(1, hour)
            statement.bindString(2, temp.toString())
            statement.bindString(3, icon.toString())
            statement.executeInsert()
            db.close()
        } catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Binds in table order: icon, day, min, max, title; the ints are written as strings, so a
     * minTemp of -2 becomes "-2".
     */
    fun insertDays(icon: Int, day: String, minTemp: Int, maxTemp: Int, dayTitle: String){
        val db = this.writableDatabase;
        val q = "INSERT INTO $TABLE_3 VALUES(?, ?, ?, ?, ?)"
        try {
            val statement = db.compileStatement(q)
            statement.bindString(1, icon.toString())
            statement.bindString(2, day)
            statement.bindString(3, minTemp.toString())
            statement.bindString(4, maxTemp.toString())
            statement.bindString(5, dayTitle)
            statement.executeInsert()
            db.close()
        } catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Same pattern as getPlaces, over the hourly table.
     */
    fun getHours(): Cursor? {
        var cur: Cursor? = null
        try {
            val db = this.readableDatabase
            cur = db.rawQuery("SELECT * FROM $TABLE_2", null)
        } catch (ex: Exception){
            ex.printStackTrace()
        }
        return cur
    }

    /**
     * Same pattern as getPlaces, over the daily table.
     */
    fun getDays(): Cursor? {
        var cur: Cursor? = null
        try {
            val db = this.readableDatabase
            cur = db.rawQuery("SELECT * FROM $TABLE_3", null)
        } catch (ex: Exception){
            ex.printStackTrace()
        }
        return cur
    }

    /**
     * All three values are stored as given, and each call appends a new row instead of replacing
     * the previous one.
     */
    fun insertCurrentConditions(city: String, temp: String, weatherType: String){
        val db = this.writableDatabase;
        val q = "INSERT INTO $TABLE_4 VALUES(?, ?, ?)"
        try {
            val statement = db.compileStatement(q)
            statement.bindString(1, city)
            statement.bindString(2, temp)
            statement.bindString(3, weatherType)
            statement.executeInsert()
            db.close()
        } catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    fun getConditions(): Cursor? {
        var cur: Cursor? = null
        try {
            val db = this.readableDatabase
            cur = db.rawQuery("SELECT * FROM $TABLE_4", null)
        } catch (ex: Exception){
            ex.printStackTrace()
        }
        return cur
    }

    /**
     * With no WHERE clause, every row is removed. The name is put straight into the SQL text
     * rather than bound, so it must be an actual table name such as TABLE_2.
     */
    fun deletePreviousData(tableName: String){
        try {
            var db = this.writableDatabase
            db.execSQL("delete from ${tableName}")
            db.close()
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }
}
