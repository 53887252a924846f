/*
 * SQLiteOpenHelper for the local "calendardb" database, whose one table, holidays_master, holds
 * event names, from and to dates as text, and an integer event type. Rows are added one at a time,
 * deleted singly by SQLite rowid, or all at once. A version change drops the table and recreates
 * it empty.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class calendar_db_helper  extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 7;
    public SQLiteDatabase DB;
    public String DBPath;
    /**
     * Static, so it keeps the most recently passed context for as long as the class is loaded.
     */
    public static Context currentContext;
    public static final String DATABASE_NAME = "calendardb";
    public static final String table_name="holidays_master";

    public calendar_db_helper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        currentContext = context;

        DBPath = "/data/data/" + context.getPackageName() + "/databases";
        // Opens the same database file directly through the context when the helper is built,
        // separately from the getWritableDatabase calls that the methods make.
        DB = currentContext.openOrCreateDatabase(DATABASE_NAME, currentContext.MODE_PRIVATE, null);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table holidays_master (eventname  varchar(100) , fromdate varchar(20) ,todate varchar(200) , evtype INTEGER )");


        Log.d("TABLE  ","table  created successfully");
    }

    public void insert_data(String eventname,String fromdate,String todate,String evtype)
    {
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues Val = new ContentValues();
            Val.put("eventname", eventname);
            Val.put("fromdate", fromdate);
            Val.put("todate", todate);
            // evtype arrives as text and is stored as an integer; a non-numeric value throws, the
            // catch swallows it, and no row is inserted.
            Val.put("evtype", Integer.parseInt(evtype));
            long rows = db.insert(table_name, null, Val);
            Log.d("ROWSSS", rows + "inserted");
            db.close();
        }
        catch(Exception e)
        {

        }
    }



    public  void delete_all(){
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row but keeps the table.
        db.delete(table_name,null,null);
        Log.d("TRUNCATEDDDDD","holidays_master table truncated");
    }

    public void delete_product(String pid)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        // Matches SQLite's built-in rowid, so pid must be that rowid as a string, not any column
        // value.
        db.delete(table_name,"rowid=?",new String[]{pid});
        db.close();
        Log.d("DELETEDDDDDDDD","1 row  deleted");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all saved events; the data must be inserted again after the
        // table is recreated.
        String query="drop  table  if exists holidays_master";
        db.execSQL(query);
        onCreate(db);
    }
}
