/*
 * Keeps scanned card records in a single SQLite table, aadhaar_record, inside AadhaarDatabase.db
 * at schema version 1. SQLiteOpenHelper runs onCreate the first time the file is opened, and every
 * method then reaches the same cached connection through getWritableDatabase or
 * getReadableDatabase. A record is added whole by insertAadhaarData and later patched column by
 * column: the image path by uid, the location and extra information by the autoincrement uniqueid.
 * Methods that return a Cursor leave it open for the caller, while the counting and lookup methods
 * close their own cursors before returning.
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

public class DBHelper extends SQLiteOpenHelper {

        /**
         * The column constants feed both the CREATE statement in onCreate and callers that read
         * cursors by name, so changing one renames the column for both; a database file that
         * already exists keeps its old column names until onUpgrade rebuilds the table.
         */
        public static final String DATABASE_NAME = "AadhaarDatabase.db";
        public static final String AADHAAR_TABLE_NAME = "aadhaar_record";
        /**
         * uniqueid is the key used by the update, delete and single-row lookups, while uid is a
         * required text column that nothing makes unique, so several rows can share one uid;
         * insertAadhaarPhoto, getAadhaarPhoto and CheckIsDataAlreadyInDBorNot match on uid.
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
        public static final String AADHAAR_COLUMN_EXTRA_INFORMATION_1 ="extra_information_1";
        public static final String AADHAAR_COLUMN_EXTRA_INFORMATION_2 = "extra_information_2";
        public static final String AADHAAR_COLUMN_IMAGE_PATH = "aadhaarImagePath";





    public DBHelper(Context context) {
            // Version 1 is the schema version stored in the file; raising it makes
            // SQLiteOpenHelper call onUpgrade the next time an older file is opened, and the null
            // factory gives the default cursor type.
            super(context, DATABASE_NAME , null, 1);
        }

        /**
         * Runs only when the file has no schema yet. Because uniqueid is AUTOINCREMENT, SQLite
         * never hands out an id again after its row is deleted, so ids keep growing across
         * deletions. Apart from the key, uid is the only column declared NOT NULL.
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
                            ""+AADHAAR_COLUMN_APPSESSIONDATETIME+" text," +
                            ""+AADHAAR_COLUMN_EXTRA_INFORMATION_1+" text," +
                            ""+AADHAAR_COLUMN_EXTRA_INFORMATION_2+" text," +
                                ""+AADHAAR_COLUMN_IMAGE_PATH+" text)"
            );
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading drops the table together with every stored record and rebuilds it empty,
            // so no saved record survives a version change.
            db.execSQL("DROP TABLE IF EXISTS "+AADHAAR_TABLE_NAME);
            onCreate(db);
        }

        /**
         * Stores one record, each argument going into the column of the same name; a null argument
         * becomes SQL NULL. db.insert reports a failed insert, such as a null uid breaking the NOT
         * NULL rule, by returning -1 instead of throwing, while this method returns true in every
         * case. The new row's uniqueid can be read afterwards with getLastUniqueId.
         */
        public boolean insertAadhaarData (String uid, String name, String gender, String yob, String co,
                                          String house, String street, String lm, String loc,String vtc,
                                          String po,String dist,String subdist,String state,String pc,
                                          String dob,String scan_date, String extra_text,String powered_by,String latlong,
                                          String location,String appSessionDateTime,String extra_information_1,
                                          String extra_information_2,String aadhaarImagePath) {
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
            contentValues.put(AADHAAR_COLUMN_EXTRA_INFORMATION_1,extra_information_1);
            contentValues.put(AADHAAR_COLUMN_EXTRA_INFORMATION_2,extra_information_2);
                contentValues.put(AADHAAR_COLUMN_IMAGE_PATH,aadhaarImagePath);

                System.out.println("extra_information_1 = " + extra_information_1 +"extra_information_2 = "+ extra_information_2);
            db.insert(AADHAAR_TABLE_NAME, null, contentValues);
            return true;
        }


    /**
     * Sets the image path on every row whose uid equals the given value, so all records sharing a
     * uid get the same path; when no row matches nothing changes and the result is still true.
     */
    public boolean insertAadhaarPhoto (String ImagePath,String uid) {
        Log.v("mediaFile","---"+ImagePath+"/"+uid);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(AADHAAR_COLUMN_IMAGE_PATH, ImagePath);
        db.update(AADHAAR_TABLE_NAME, contentValues, AADHAAR_COLUMN_UID + "=?", new String[]{uid});
        return true;
    }


        /**
         * True when at least one row has this uid. String.valueOf turns a null argument into the
         * four-letter text "null", so a null searches for that text rather than failing. Full rows
         * are fetched only to be counted.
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
         * Every row, highest uniqueid first, so the newest insert comes first; the cursor stays
         * open and the caller must close it.
         */
        public Cursor getData() {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res =  db.rawQuery( "select * from "+AADHAAR_TABLE_NAME+" order by "+AADHAAR_COLUMN_ID+" desc", null );
            return res;
        }

        /**
         * Rows whose appSessionDateTime equals the given value and whose uid is in the list,
         * newest first. The bind array holds the session value first and then the uids in list
         * order, which matches the order of the ? markers in the SQL: for uids [A, B] the query
         * ends in "IN (?,?)" and args is [session, A, B].
         */
        public Cursor getDataCSV(ArrayList<String> uids,String appSessionDateTime) {
        // This bracketed text is only written to the log; the query binds the uids through markers
        // instead.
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
     * Builds a parenthesised list of count bind markers: 3 gives "(?,?,?)", 1 gives "(?)" and 0
     * gives "()". getDataCSV and getMultipleSelectedRows both rely on the marker count equalling
     * the number of values they bind.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(")").toString();
    }

    /**
     * Returns the first non-empty image path among rows with this uid. It returns "" when there is
     * no match or every path is null or empty.
     */
    public String getAadhaarPhoto(String uid) {
        // Starting from "" means a uid with no rows returns this value untouched.
        String imagePath = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select "+AADHAAR_COLUMN_IMAGE_PATH+" from "+AADHAAR_TABLE_NAME+" where "+AADHAAR_COLUMN_UID+" =?", new String[]{String.valueOf(uid)} );
        if(res.moveToFirst()){
            // The cursor advances only past null or empty paths, and the break leaves it on the
            // first usable row. If every path is empty the loop stops after the last row with
            // imagePath holding that row's null or "", which the return turns into "".
            while(res !=null && !res.isAfterLast()){
                System.out.println("Loop Count ");
                imagePath  = res.getString(res.getColumnIndex(AADHAAR_COLUMN_IMAGE_PATH));
                if(imagePath != null && !imagePath.equals("")){
                    break;
                }else {
                res.moveToNext();
                }
            }
        }
        res.close();
        return imagePath == null ? "" : imagePath;
    }

        /**
         * A cursor holding the largest uniqueid, which with AUTOINCREMENT belongs to the most
         * recently inserted row still present. On an empty table MAX gives NULL, nothing compares
         * equal to NULL, and the cursor has no rows, so callers must check moveToFirst before
         * reading.
         */
        public Cursor getLastUniqueId() {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res =  db.rawQuery( "select "+AADHAAR_COLUMN_ID+" from "+AADHAAR_TABLE_NAME+" where "+AADHAAR_COLUMN_ID+" = (select MAX("+AADHAAR_COLUMN_ID+")  FROM "+AADHAAR_TABLE_NAME+")", null );
            return res;
        }

        /**
         * Writes the location into the row with this uniqueid; the text is bound as a parameter
         * and the int id is written into the SQL directly. An id with no row changes nothing, and
         * the result is still true.
         */
        public boolean updateLocationName (String location, int id) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("update "+AADHAAR_TABLE_NAME+" set location =? where uniqueid="+id, new Object[]{location});
            return true;
        }
        /**
         * An empty string leaves its column unchanged, so a caller can update one extra
         * information field and keep the other. Each update is a separate statement: a null
         * extraInfo1 throws NullPointerException before anything is written, while a null
         * extraInfo2 throws after extraInfo1 has already been saved.
         */
        public void updateExtraText (String extraInfo1,String extraInfo2, int id) {
            
            SQLiteDatabase db = this.getWritableDatabase();
            if(!extraInfo1.isEmpty()) {
                db.execSQL("update " + AADHAAR_TABLE_NAME + " set " + AADHAAR_COLUMN_EXTRA_INFORMATION_1 + " =? where uniqueid=" + id, new Object[]{extraInfo1});
            }

            if(!extraInfo2.isEmpty()){
            db.execSQL("update "+AADHAAR_TABLE_NAME+" set "+AADHAAR_COLUMN_EXTRA_INFORMATION_2+" =? where uniqueid="+id, new Object[]{extraInfo2});
            }

        }
        /**
         * Empties the table but keeps it. SQLite also keeps its AUTOINCREMENT counter, so the next
         * insert continues numbering after the highest uniqueid ever used rather than starting
         * again at 1.
         */
        public boolean deleteData() {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL( "delete from "+AADHAAR_TABLE_NAME );

            return true;
        }

        /**
         * Returns every row sorted by datetime(scan_date) ascending, so the latest parsable scan
         * date sits on the cursor's last row. Text that datetime() cannot parse yields NULL, which
         * SQLite sorts first in ascending order, and rows with equal dates have no defined order.
         */
        public Cursor getLastRow() {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res =  db.rawQuery( "select * from "+AADHAAR_TABLE_NAME+" order by datetime("+AADHAAR_COLUMN_SCAN_DATE+")",null);
            return res;
        }


        /**
         * Counts all rows with DatabaseUtils.queryNumEntries and narrows its long result to int.
         */
        public int numberOfRows() {
            SQLiteDatabase db = this.getReadableDatabase();
            int numRows = (int) DatabaseUtils.queryNumEntries(db, AADHAAR_TABLE_NAME);
            return numRows;
        }

        /**
         * Gives the same count as numberOfRows, using count(*). That query always returns exactly
         * one row, so moveToFirst and getInt(0) are valid even on an empty table, where they give
         * 0.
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
     * Number of rows whose appSessionDateTime equals the value; as with uid lookups, a null
     * argument is searched as the text "null".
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
         * At most one row, because uniqueid is the primary key; an unknown id gives an empty
         * cursor, which the caller still has to close.
         */
        public Cursor getDataUnique(int uniqueId) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res =  db.rawQuery( "select * from "+AADHAAR_TABLE_NAME+" where "+AADHAAR_COLUMN_ID+ " = " + uniqueId, null );
            return res;
        }

    /**
     * Issues one delete per uniqueid, each as its own statement; ids that match no row are passed
     * over, and the result is true whatever was removed.
     */
    public boolean deleteSelectedRows(List<String> uniqueids) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (String item : uniqueids) {
            db.delete(AADHAAR_TABLE_NAME, AADHAAR_COLUMN_ID+"=?", new String[]{item});
        }
        return true;
    }
    /**
     * Rows whose uniqueid is in the list, newest first; each id binds to one marker from
     * placeholders, so ids ["5", "9"] give "IN (?,?)" bound to 5 and 9.
     */
    public Cursor getMultipleSelectedRows(List<String> uniqueids) {
        Log.v("getMultipleSelectedRows","444"+uniqueids.toString());
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+AADHAAR_TABLE_NAME+" where "+AADHAAR_COLUMN_ID+ " IN " + placeholders(uniqueids.size())+" ORDER BY "+AADHAAR_COLUMN_ID+" DESC", uniqueids.toArray(new String[0]) );
        return res;
    }
}
