/*
 * Keeps scanned card records in the aadhaar_record table of AadhaarDatabase.db at schema version
 * 1, the same file name, table name and version that DBHelper uses, with a column set that ends at
 * appSessionDateTime. Because the version matches, onCreate runs only for whichever helper opens
 * the file first, and the table keeps that helper's columns for both. Rows are added whole by
 * insertAadhaarData and changed or removed by uniqueid. Methods returning a Cursor leave it open
 * for the caller, while the counting methods close their own.
 */
package com.galtarix.AadhaarCardReader.others;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBHelperBackup extends SQLiteOpenHelper {

        public static final String DATABASE_NAME = "AadhaarDatabase.db";
        public static final String AADHAAR_TABLE_NAME = "aadhaar_record";
        /**
         * uniqueid is the key for updates, deletes and single-row lookups; uid is required but not
         * unique, so several rows may share it.
         */
        public static final String AADHAAR_COLUMN_ID = "uniqueid";
        public static final String AADHAAR_COLUMN_UID = "uid";
        public static final String AADHAAR_COLUMN_NAME = "name";
        public static final String AADHAAR_COLUMN_GENDER = "gender";
        public static final String AADHAAR_COLUMN_YOB = "yob";
        public static final String AADHAAR_COLUMN_CO = "co";
        public static final String AADHAAR_COLUMN_HOUSE = "house";
        public static final String AADHAAR_COLUMN_STREET = "street";
        public static final String AADHAAR_COLUMN_LM = "lm";
        public static final String AADHAAR_COLUMN_LOC = "loc";
        public static final String AADHAAR_COLUMN_VTC = "vtc";
        public static final String AADHAAR_COLUMN_PO = "po";
        public static final String AADHAAR_COLUMN_DIST = "dist";
        public static final String AADHAAR_COLUMN_SUBDIST = "subdist";
        public static final String AADHAAR_COLUMN_STATE = "state";
        public static final String AADHAAR_COLUMN_PC = "pc";
        public static final String AADHAAR_COLUMN_DOB = "dob";
        public static final String AADHAAR_COLUMN_SCAN_DATE = "scan_date";
        public static final String AADHAAR_COLUMN_EXTRA_TEXT = "extra_text";
        public static final String AADHAAR_COLUMN_POWERED_BY = "powered_by";
        public static final String AADHAAR_COLUMN_LATLONG = "latlong";
        public static final String AADHAAR_COLUMN_LOCATION = "location";
        public static final String AADHAAR_COLUMN_APPSESSIONDATETIME = "appSessionDateTime";



    public DBHelperBackup(Context context) {
            // Version 1 is stored in the file; onUpgrade runs only when a higher version is passed
            // here for an older file.
            super(context, DATABASE_NAME , null, 1);
        }

        /**
         * Runs only for a file with no schema yet. With AUTOINCREMENT, SQLite never reuses a
         * uniqueid after its row is deleted, and uid is the only other NOT NULL column.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(
                    "create table "+AADHAAR_TABLE_NAME+" (" +
                            ""+AADHAAR_COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            ""+AADHAAR_COLUMN_UID+" text not null, " +
                            ""+AADHAAR_COLUMN_NAME+" text," +
                            ""+AADHAAR_COLUMN_GENDER+" text," +
                            ""+AADHAAR_COLUMN_YOB+" text, " +
                            ""+AADHAAR_COLUMN_CO+" text," +
                            ""+AADHAAR_COLUMN_HOUSE+" text," +
                            ""+AADHAAR_COLUMN_STREET+" text," +
                            ""+AADHAAR_COLUMN_LM+" text, " +
                            ""+AADHAAR_COLUMN_LOC+" text, " +
                            ""+AADHAAR_COLUMN_VTC+" text, " +
                            ""+AADHAAR_COLUMN_PO+" text, " +
                            ""+AADHAAR_COLUMN_DIST+" text, " +
                            ""+AADHAAR_COLUMN_SUBDIST+" text, " +
                            ""+AADHAAR_COLUMN_STATE+" text, " +
                            ""+AADHAAR_COLUMN_PC+" text, " +
                            ""+AADHAAR_COLUMN_DOB+" text," +
                            ""+AADHAAR_COLUMN_SCAN_DATE+" datetime, " +
                            ""+AADHAAR_COLUMN_EXTRA_TEXT+" text, " +
                            ""+AADHAAR_COLUMN_POWERED_BY+" text," +
                            ""+AADHAAR_COLUMN_LATLONG+" text," +
                            ""+AADHAAR_COLUMN_LOCATION+" text," +
                            ""+AADHAAR_COLUMN_APPSESSIONDATETIME+" text)"
            );
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropping the table discards every stored record before the empty table is rebuilt.
            db.execSQL("DROP TABLE IF EXISTS "+AADHAAR_TABLE_NAME);
            onCreate(db);
        }

        /**
         * Stores one record with each argument in its same-named column, null becoming SQL NULL. A
         * failed insert, such as a null uid, makes db.insert return -1 rather than throw, yet this
         * method returns true in every case.
         */
        public boolean insertAadhaarData (String uid, String name, String gender, String yob, String co,
                                          String house, String street, String lm, String loc,String vtc,
                                          String po,String dist,String subdist,String state,String pc,
                                          String dob,String scan_date, String extra_text,String powered_by,String latlong,
                                          String location,String appSessionDateTime) {
            SQLiteDatabase db = this.getWritableDatabase();
            System.out.println("LatLong VAlue = "+latlong);
            ContentValues contentValues = new ContentValues();
            contentValues.put(AADHAAR_COLUMN_UID, uid);
            contentValues.put(AADHAAR_COLUMN_NAME, name);
            contentValues.put(AADHAAR_COLUMN_GENDER, gender);
            contentValues.put(AADHAAR_COLUMN_YOB, yob);
            contentValues.put(AADHAAR_COLUMN_CO, co);
            contentValues.put(AADHAAR_COLUMN_HOUSE, house);
            contentValues.put(AADHAAR_COLUMN_STREET, street);
            contentValues.put(AADHAAR_COLUMN_LM, lm);
            contentValues.put(AADHAAR_COLUMN_LOC, loc);
            contentValues.put(AADHAAR_COLUMN_VTC, vtc);
            contentValues.put(AADHAAR_COLUMN_PO, po);
            contentValues.put(AADHAAR_COLUMN_DIST, dist);
            contentValues.put(AADHAAR_COLUMN_SUBDIST, subdist);
            contentValues.put(AADHAAR_COLUMN_STATE, state);
            contentValues.put(AADHAAR_COLUMN_PC, pc);
            contentValues.put(AADHAAR_COLUMN_DOB, dob);
            contentValues.put(AADHAAR_COLUMN_SCAN_DATE,scan_date);
            contentValues.put(AADHAAR_COLUMN_EXTRA_TEXT,extra_text);
            contentValues.put(AADHAAR_COLUMN_POWERED_BY,powered_by);
            contentValues.put(AADHAAR_COLUMN_LATLONG,latlong);
            contentValues.put(AADHAAR_COLUMN_LOCATION,location);
            contentValues.put(AADHAAR_COLUMN_APPSESSIONDATETIME,appSessionDateTime);
            db.insert(AADHAAR_TABLE_NAME, null, contentValues);
            return true;
        }


        /**
         * True when at least one row has this uid; a null argument becomes the text "null" through
         * String.valueOf and is searched as such.
         */
        public boolean CheckIsDataAlreadyInDBorNot(String fieldValue) {
            SQLiteDatabase sqldb = this.getReadableDatabase();
            String Query = "Select * from " + AADHAAR_TABLE_NAME + " where " + AADHAAR_COLUMN_UID + " =?";
            Cursor cursor = sqldb.rawQuery(Query, new String[]{String.valueOf(fieldValue)});
            if (cursor.getCount() <= 0) {
                cursor.close();
                return false;
            }
            cursor.close();
            return true;

        }

        /**
         * All rows, highest uniqueid first; the caller owns the open cursor and must close it.
         */
        public Cursor getData() {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res =  db.rawQuery( "select * from "+AADHAAR_TABLE_NAME+" order by "+AADHAAR_COLUMN_ID+" desc", null );
            return res;
        }

        /**
         * Binds the session value first and the uids after it, in the same order as the ? markers:
         * uids [A, B] give "IN (?,?)" with args [session, A, B]. The bracketed uid text is only
         * written to the log.
         */
        public Cursor getDataCSV(ArrayList<String> uids,String appSessionDateTime) {
        String uidsString = uids.toString().replace ("[", "(").replace("]", ")");
        Log.v("getMultipleSelectedRows","444"+uidsString);
            SQLiteDatabase db = this.getReadableDatabase();
            String[] args = new String[uids.size() + 1];
            args[0] = String.valueOf(appSessionDateTime);
            for (int i = 0; i < uids.size(); i++) {
                args[i + 1] = uids.get(i);
            }
            Cursor res =  db.rawQuery( "select * from "+AADHAAR_TABLE_NAME+" where "+AADHAAR_COLUMN_APPSESSIONDATETIME+ " = ? and "+AADHAAR_COLUMN_UID+ " IN " + placeholders(uids.size())+" ORDER BY "+AADHAAR_COLUMN_ID+" DESC", args );
            return res;
        }

    /**
     * Returns count bind markers in parentheses, so 2 gives "(?,?)" and 0 gives "()"; callers must
     * bind exactly count values.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(")").toString();
    }

        /**
         * The largest uniqueid, which under AUTOINCREMENT is the newest row still present; an
         * empty table gives a cursor with no rows, because MAX is NULL and nothing equals NULL.
         */
        public Cursor getLastUniqueId() {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res =  db.rawQuery( "select "+AADHAAR_COLUMN_ID+" from "+AADHAAR_TABLE_NAME+" where "+AADHAAR_COLUMN_ID+" = (select MAX("+AADHAAR_COLUMN_ID+")  FROM "+AADHAAR_TABLE_NAME+")", null );
            return res;
        }

        /**
         * Binds the location text and writes the int id straight into the SQL; an id with no row
         * changes nothing, and the result is still true.
         */
        public boolean updateLocationName (String location, int id) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("update "+AADHAAR_TABLE_NAME+" set location =? where uniqueid="+id, new Object[]{location});
            return true;
        }


        /**
         * Removes every row but keeps the table and SQLite's AUTOINCREMENT counter, so later ids
         * continue above the highest one used.
         */
        public boolean deleteData() {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL( "delete from "+AADHAAR_TABLE_NAME );

            return true;
        }

        /**
         * Every row in ascending datetime(scan_date) order, latest parsable date last; unparsable
         * dates become NULL and sort first.
         */
        public Cursor getLastRow() {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res =  db.rawQuery( "select * from "+AADHAAR_TABLE_NAME+" order by datetime("+AADHAAR_COLUMN_SCAN_DATE+")",null);
            return res;
        }


        /**
         * Counts all rows through DatabaseUtils.queryNumEntries, narrowing its long result to int.
         */
        public int numberOfRows() {
            SQLiteDatabase db = this.getReadableDatabase();
            int numRows = (int) DatabaseUtils.queryNumEntries(db, AADHAAR_TABLE_NAME);
            return numRows;
        }

        /**
         * count(*) always yields one row, so an empty table reads back as 0 without a cursor
         * check.
         */
        public int numberOfTotalRows(){
            String countQuery = "SELECT count(*) FROM "+AADHAAR_TABLE_NAME;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(countQuery, null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        }
    /**
     * Rows whose appSessionDateTime equals the value, counted in SQL; a null argument is searched
     * as the text "null".
     */
    public int numberOfRowsCSV(String appSessionDateTime) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select count(*) from "+AADHAAR_TABLE_NAME+" where "+AADHAAR_COLUMN_APPSESSIONDATETIME+ " = ?", new String[]{String.valueOf(appSessionDateTime)} );
        res.moveToFirst();
        int count = res.getInt(0);
        res.close();
        return  count;
    }

        /**
         * Zero or one row, since uniqueid is the primary key; the caller closes the cursor.
         */
        public Cursor getDataUnique(int uniqueId) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res =  db.rawQuery( "select * from "+AADHAAR_TABLE_NAME+" where "+AADHAAR_COLUMN_ID+ " = " + uniqueId, null );
            return res;
        }

    /**
     * One separate delete per id; unknown ids delete nothing and the result is true either way.
     */
    public boolean deleteSelectedRows(List<String> uniqueids) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (String item : uniqueids) {
            db.delete(AADHAAR_TABLE_NAME, AADHAAR_COLUMN_ID+"=?", new String[]{item});
        }
        return true;
    }
    /**
     * Rows whose uniqueid is in the list, newest first, with one bound marker per id from
     * placeholders.
     */
    public Cursor getMultipleSelectedRows(List<String> uniqueids) {
        Log.v("getMultipleSelectedRows","444"+uniqueids.toString());
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+AADHAAR_TABLE_NAME+" where "+AADHAAR_COLUMN_ID+ " IN " + placeholders(uniqueids.size())+" ORDER BY "+AADHAAR_COLUMN_ID+" DESC", uniqueids.toArray(new String[0]) );
        return res;
    }
}
