/*
 * SQLite helper for the "attendancedb" database, whose one table, attendance_master, holds an
 * event name, from and to dates and an integer type. It can insert a row, delete all rows or
 * delete one row by rowid. A version change drops the table and recreates it empty.
 */
package com.weldazo.kn_school.rrpublicschool.StudentAttandance;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class db_attendance extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "attendancedb";
    public static final int DATABASE_VERSION = 7;
    public static final String table_name = "attendance_master";
    /**
     * Static, so it holds the context of the most recently built helper.
     */
    public static Context currentContext;
    public String DBPath;
    public SQLiteDatabase DB;

    public db_attendance(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        currentContext = context;
        DBPath = "/data/data/" + context.getPackageName() + "/databases";
        // Opens the same database file directly and keeps it in DB, apart from the connections
        // that getWritableDatabase returns.
        this.DB = currentContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String create_table = "create table " + table_name + " (eventname  varchar(100) , fromdate varchar(20) ,todate varchar(200) , evtype INTEGER )";
        db.execSQL(create_table);
        Log.d("TABLE  ", "table  created successfully");
    }

    public void insert_data(String eventname, String fromdate, String todate, String evtype) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues Val = new ContentValues();
            Val.put("eventname", eventname);
            Val.put("fromdate", fromdate);
            Val.put("todate", todate);
            // A non-numeric evtype throws here; the catch drops that row without inserting it.
            Val.put("evtype", Integer.parseInt(evtype));
            long rows = db.insert(table_name, null, Val);
            Log.d("ROWSSS", rows + "inserted");
            db.close();
        } catch (Exception error) {

        }
    }

    public void delete_all() {

        SQLiteDatabase db = getWritableDatabase();
        db.delete(table_name, null, null);
        Log.d("TRUNCATEDDDDD", "attendance_master table truncated");

    }

    /**
     * pid is the SQLite rowid as text and matches at most one row.
     */
    public void delete_product(String pid) {

        SQLiteDatabase db = getWritableDatabase();
        db.delete(table_name, "rowid=?", new String[]{pid});
        db.close();
        Log.d("DELETEDDDDDDDD", "1 row  deleted");

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all stored rows on any version change, and onCreate then makes the table again.
        String drop_table = "drop  table  if exists attendance_master";
        db.execSQL(drop_table);
        onCreate(db);
    }

}
