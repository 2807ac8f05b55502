/*
 * Keeps closed service tickets in a local SQLite table named closedTickets, with each part of a
 * ticket held as JSON text in its own column and rows matched by ticketId. The helper creates that
 * table, drops and rebuilds it when the schema version rises, and offers generic list, map and
 * single-value reads and writes that take the table and column names from the caller. Most methods
 * open their own connection and close it when done. insertValue and updateRecord instead share the
 * db field, which openDatabase sets and closeDatabase closes, so openDatabase must run before
 * insertValue. getAll_Closed_Ticket_List turns rows into TicketDetails objects.
 */
package com.alnovo.eosdealer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alnovo.eosdealer.R;
import com.alnovo.eosdealer.models.TicketDetails;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 2;
    public static String TABLE_EOS_VAN = "eos_van";

    public static String TABLE_CLOSED_TICKETS = "closedTickets";
    public static String KEY_ID = "id";
    public static String KEY_TICKET_BASIC_DETAILS_JSON = "ticket_basic_detail_json";
    public static String KEY_TICKET_ACTIVITY_HISTORY_JSON = "ticket_activity_history_json";
    public static String KEY_TICKET_FULL_DETAILS_JSON = "ticket_full_detail_json";
    public static String KEY_DRIVER_DETAIL_JSON = "ticket_driver_detail_json";
    public static String KEY_OWNER_DETAIL_JSON = "ticket_owner_detail_json";
    public static String KEY_VEHICAL_DETAIL_JSON = "ticket_vehical_detail_json";
    public static String KEY_VEHICAL_PRODUCT_VARIENT_JSON = "ticket_vehical_product_varient_json";
    public static String KEY_ESCALATION_JSON = "escalation_json";
    public static String KEY_ROUTE_JSON = "route_json";
    public static String KEY_TICKET_ID = "ticketId";
    public static String KEY_IS_TELIMATIC_TICKET = "is_teliamtic_ticket";


    // constructor of database handler
    public DatabaseHandler(Context context) {
        // The database file name comes from the app_name string resource, so changing that
        // resource makes the helper open a different file and leaves earlier data in the old one.
        super(context, context.getResources().getString(R.string.app_name), null, DATABASE_VERSION);
        // context,Name of database,factory for creating cursor objects,database version
    }

    // Create Table
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failure here is only printed, so the helper carries on without a closedTickets table,
        // and later reads and writes on it would find no table.
        try {

            // Every column is TEXT with no primary key or unique constraint, so nothing in the
            // schema stops two rows from sharing a ticketId.
            String CREATE_TABLE_CLOSED_TICKETS = "CREATE TABLE " + TABLE_CLOSED_TICKETS + "(" + KEY_ID + " TEXT , " + KEY_TICKET_ID + " TEXT , " + KEY_TICKET_BASIC_DETAILS_JSON + " TEXT, "
                    + KEY_TICKET_ACTIVITY_HISTORY_JSON + " TEXT, " + KEY_TICKET_FULL_DETAILS_JSON + " TEXT, " + KEY_DRIVER_DETAIL_JSON + " TEXT, "
                    + KEY_OWNER_DETAIL_JSON + " TEXT, " + KEY_VEHICAL_DETAIL_JSON + " TEXT, "
                    + KEY_VEHICAL_PRODUCT_VARIENT_JSON + " TEXT, " + KEY_ESCALATION_JSON + " TEXT, "
                    + KEY_ROUTE_JSON + " TEXT, " + KEY_IS_TELIMATIC_TICKET + " TEXT) ";
            db.execSQL(CREATE_TABLE_CLOSED_TICKETS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed and create empty other
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CLOSED_TICKETS);
        // Create table again
        System.out.println("OnDB Upgrade");
        // Any version rise, such as 1 to 2, discards every stored ticket, because the table is
        // dropped and rebuilt empty and no rows are copied across.
        onCreate(db);
    }

    public void clearDatabase() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Passing a null where clause deletes all rows but keeps the table and its schema.
        db.delete(TABLE_CLOSED_TICKETS, null, null);
        db.close();
    }

    public int getRecordCount(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        int count = (int) DatabaseUtils.queryNumEntries(db, tableName);
        db.close();
        // The count is written at error log level each time, even when the call succeeds.
        Log.e("DBHANDLER", tableName + "  table has " + count + " records");
        return count;
    }

    /**
     * Inserts one row per element with only columnName filled, so the other columns in those rows
     * stay null. An empty list inserts nothing but still opens and closes the connection.
     */
    public synchronized void insertValues(ArrayList<String> list, String table, String columnName) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (String value : list) {
            ContentValues values = new ContentValues();
            values.put(columnName, value);
            db.insert(table, null, values);
        }
        db.close();
    }

    public synchronized void insertValues(HashMap<String, String> map, String table, String columnName_1, String columnName_2) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A HashMap keySet has no defined order, so the rows go in no fixed order, and each key
        // produces exactly one row.
        ArrayList<String> keyList = new ArrayList<>(map.keySet());
        for (String keyValue : keyList) {
            ContentValues values = new ContentValues();
            values.put(columnName_1, keyValue);
            values.put(columnName_2, map.get(keyValue));
            db.insert(table, null, values);
        }
        db.close();
    }

    public ArrayList<String> getList(String table) {
        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT * FROM " + table;

        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Reads column index 1 of SELECT * rather than a named column. In closedTickets
                // the column order is id, ticketId, and so on, so index 1 is ticketId. An empty
                // table gives an empty list.
                list.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    public HashMap<String, String> getMap(String table, String column_1, String column_2) {
        HashMap<String, String> map = new HashMap<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT * FROM " + table;

        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to map
        if (cursor.moveToFirst()) {
            do {
                // When a column_1 value repeats, a later row overwrites the earlier entry. For
                // example, two rows keyed "A" with values "x" and then "y" leave A mapped to y.
                map.put(cursor.getString(cursor.getColumnIndex(column_1)), cursor.getString(cursor.getColumnIndex(column_2)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return map;
    }

    /**
     * Returns column_1 from the first matching row only, or "Not Available" when no row matches.
     * Only checkValue is bound as a parameter, while the table and column names go into the SQL
     * text as given.
     */
    public synchronized String getValue(String table, String column_1, String checkColumn, String checkValue) {
        String value = "Not Available";
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT * FROM " + table + " WHERE " + checkColumn + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(checkValue)});
        if (cursor.moveToFirst()) {
            value = cursor.getString(cursor.getColumnIndex(column_1));
        }

        cursor.close();
        db.close();
        return value;
    }

    /**
     * This field is shared by openDatabase, closeDatabase, insertValue and updateRecord, and it
     * stays null until openDatabase or updateRecord assigns it.
     */
    SQLiteDatabase db;

    public void openDatabase() {
        // Stores the writable handle in the shared field that insertValue and updateRecord use.
        // Methods that call getWritableDatabase themselves and then close it may close this same
        // handle, so insertValue checks isOpen before it inserts and updateRecord fetches it anew.
        db = this.getWritableDatabase();
    }

    public void closeDatabase() {
        // The null check lets this run before openDatabase has ever been called.
        if (db != null)
            db.close();
    }

    public synchronized void insertValue(String table, String column_name, String value, String ticketId, String is_telimatic_ticket) {
        long i;
        // The field is dereferenced without a null check, so openDatabase must have set it first.
        // A closed handle is replaced and stored back in the field.
        if (db.isOpen()) {
            // Each call adds a new row, even for a ticketId already stored, because writing into
            // an existing row is done through updateRecord.
            i = db.insert(table, null, addColumnValues(column_name, value, ticketId, is_telimatic_ticket));
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that result is
            // what gets printed here.
            System.out.println("inserted: " + i);
        } else {
            db = this.getWritableDatabase();
            i = db.insert(table, null, addColumnValues(column_name, value, ticketId, is_telimatic_ticket));
            System.out.println("inserted: " + i);
        }
    }

    private ContentValues addColumnValues(String column_name, String value, String ticketId, String is_telimatic_ticket) {
        ContentValues values = new ContentValues();
        values.put(column_name, value);
        if (ticketId != null)
            values.put(KEY_TICKET_ID, ticketId);
        // The telematic flag is put even when it is null, so an update given a null flag writes
        // null into that column.
        values.put(KEY_IS_TELIMATIC_TICKET, is_telimatic_ticket);
        return values;
    }

    public synchronized void updateRecord(String table_name, String column_name, String data, String where_column_value, String is_telimatic_ticket) {
        // Fetches the shared handle again, as getList or getAll_Closed_Ticket_List may have closed
        // it; an open one is handed back as it is. The ticketId column is left unchanged because
        // addColumnValues skips it when the id is null. Every row whose ticketId matches is updated.
        db = this.getWritableDatabase();
        // When no row has this ticketId, nothing is written, because update changes only matching
        // rows and never inserts a new one.
        db.update(table_name, addColumnValues(column_name, data, null, is_telimatic_ticket), KEY_TICKET_ID + " = ?", new String[]{where_column_value});
    }

    public synchronized ArrayList<TicketDetails> getAll_Closed_Ticket_List(String ticketId) {

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor;
        // A null ticketId returns every closed ticket, while a non-null one returns only the rows
        // with that ticketId. Either way, no match gives an empty list.
        if (ticketId != null)
            cursor = db.rawQuery("SELECT * FROM " + TABLE_CLOSED_TICKETS + " WHERE " + KEY_TICKET_ID + " = ?", new String[]{ticketId});
        else
            cursor = db.rawQuery("SELECT * FROM " + TABLE_CLOSED_TICKETS, null);

        ArrayList<TicketDetails> ticketsList = new ArrayList<>();
        if (cursor.moveToFirst()) {

            do {
                TicketDetails ticketDetails = new TicketDetails();
                // Only the JSON columns and the telematic flag are copied into TicketDetails, and
                // the id and ticketId columns are not read.
                ticketDetails.ticketBasicDetailJson = cursor.getString(cursor.getColumnIndex(KEY_TICKET_BASIC_DETAILS_JSON));
                ticketDetails.ticketHistoryJson = cursor.getString(cursor.getColumnIndex(KEY_TICKET_ACTIVITY_HISTORY_JSON));

                ticketDetails.ticketFullDetailJson = cursor.getString(cursor.getColumnIndex(KEY_TICKET_FULL_DETAILS_JSON));
                ticketDetails.ticketDriverDetailJson = cursor.getString(cursor.getColumnIndex(KEY_DRIVER_DETAIL_JSON));
                ticketDetails.ticketOwnerDetailJson = cursor.getString(cursor.getColumnIndex(KEY_OWNER_DETAIL_JSON));
                ticketDetails.ticketVehicalDetailJson = cursor.getString(cursor.getColumnIndex(KEY_VEHICAL_DETAIL_JSON));
                ticketDetails.ticketProductVarientJson = cursor.getString(cursor.getColumnIndex(KEY_VEHICAL_PRODUCT_VARIENT_JSON));
                ticketDetails.ticketEscalationJson = cursor.getString(cursor.getColumnIndex(KEY_ESCALATION_JSON));
                ticketDetails.routeJson = cursor.getString(cursor.getColumnIndex(KEY_ROUTE_JSON));
                ticketDetails.is_telimaticTicket = cursor.getString(cursor.getColumnIndex(KEY_IS_TELIMATIC_TICKET));
                ticketsList.add(ticketDetails);

            } while (cursor.moveToNext());
        }

        cursor.close();
        // This local variable hides the shared field, but getWritableDatabase hands back the same
        // cached connection, so closing it here also closes the handle that insertValue and
        // updateRecord rely on.
        db.close();

        return ticketsList;
    }

}
