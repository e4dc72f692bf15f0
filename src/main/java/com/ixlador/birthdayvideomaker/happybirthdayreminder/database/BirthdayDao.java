/*
 * Wraps the members table for callers. open obtains a writable database from MemberDbHelper, and
 * every other method uses the database field it sets, so open must run first. The write methods
 * return SQLite's result, and the two query methods return cursors over all eight columns. An
 * SQLException during a write is printed and reported as 0.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class BirthdayDao {

    private SQLiteDatabase database;
    private MemberDbHelper helper;

    public BirthdayDao(Context context){
        helper = new MemberDbHelper(context);
    }

    /**
     * Returns this so construction and opening can be chained. If getWritableDatabase throws, the
     * error is printed and database keeps its previous value.
     */
    public BirthdayDao open(){

        try {
            database = helper.getWritableDatabase();
        }catch (SQLException e){
            e.printStackTrace();
        }

        return this;
    }

    public void close(){

        try{
            // Closing the helper closes the database it opened, so open must be called again
            // before further use.
            helper.close();
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the new row ID from insert, which is -1 when SQLite rejects the row, or 0 when an
     * SQLException is caught. The row's ID comes from AUTOINCREMENT.
     */
    public long insertMember(String name, int day, int month, int year, String category, String mobileNo, byte[] image){
        long successfulOperation = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MemberDbHelper.NAME, name);
            contentValues.put(MemberDbHelper.DD, day);
            contentValues.put(MemberDbHelper.MM, month);
            contentValues.put(MemberDbHelper.YYYY, year);
            contentValues.put(MemberDbHelper.CATEGORY, category);
            contentValues.put(MemberDbHelper.MOBILE_NO, mobileNo);
            contentValues.put(MemberDbHelper.PIMAGE, image);
            successfulOperation = database.insert(MemberDbHelper.TABLE_NAME, MemberDbHelper.ID, contentValues);
        }catch (SQLException e){
            e.printStackTrace();
        }

        return successfulOperation;
    }

    /**
     * Columns come back in the order ID, NAME, DD, MM, YYYY, CATEGORY, MOBILENO, PIMAGE, at
     * indices 0 to 7. An unknown id gives an empty cursor, and the caller must close the cursor.
     */
    public Cursor getMember(int id){

        Cursor cursor = database.query(MemberDbHelper.TABLE_NAME, new String[]{MemberDbHelper.ID,
                MemberDbHelper.NAME, MemberDbHelper.DD, MemberDbHelper.MM, MemberDbHelper.YYYY,
                MemberDbHelper.CATEGORY,MemberDbHelper.MOBILE_NO,  MemberDbHelper.PIMAGE},
                MemberDbHelper.ID+ " =?", new String[]{String.valueOf(id)},null,
                null, null);

        return cursor;
    }

    /**
     * Uses the same column order as getMember, with no filter and no sort.
     */
    public Cursor getAllMembers(){

        Cursor cursor = database.query(MemberDbHelper.TABLE_NAME, new String[]{MemberDbHelper.ID,
                MemberDbHelper.NAME, MemberDbHelper.DD, MemberDbHelper.MM, MemberDbHelper.YYYY,
                MemberDbHelper.CATEGORY,MemberDbHelper.MOBILE_NO,  MemberDbHelper.PIMAGE},
                null, null,null,
                null, null);

        return cursor;
    }

    /**
     * Returns the number of deleted rows: 1 for an existing id, or 0 for an unknown id or a caught
     * SQLException.
     */
    public long deleteMember(int id){
        long successfulOperation = 0;

        try {
            successfulOperation = database.delete(MemberDbHelper.TABLE_NAME, MemberDbHelper.ID + " =?",
                    new String[]{String.valueOf(id)});
        }catch (SQLException e){
            e.printStackTrace();
        }
        return successfulOperation;

    }

    /**
     * Overwrites every column of the row, including the picture, so a null image clears a stored
     * one.
     */
    public long updateMember(int id, String name, int day, int month, int year, String category, String mobileNo, byte[] image){
        long successfulOperation = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MemberDbHelper.NAME, name);
            contentValues.put(MemberDbHelper.DD, day);
            contentValues.put(MemberDbHelper.MM, month);
            contentValues.put(MemberDbHelper.YYYY, year);
            contentValues.put(MemberDbHelper.CATEGORY, category);
            contentValues.put(MemberDbHelper.MOBILE_NO, mobileNo);
            contentValues.put(MemberDbHelper.PIMAGE, image);
            successfulOperation = database.update(MemberDbHelper.TABLE_NAME, contentValues, MemberDbHelper.ID + " =?",
                    new String[]{String.valueOf(id)});

        }catch (SQLException e){
            e.printStackTrace();
        }
        return successfulOperation;
    }

    /**
     * Changes only PIMAGE and leaves the other columns as they are.
     */
    public long updateImage(int id, byte[] image){
        long successfulOperation = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MemberDbHelper.PIMAGE, image);
            successfulOperation = database.update(MemberDbHelper.TABLE_NAME, contentValues, MemberDbHelper.ID + " =?",
                    new String[]{String.valueOf(id)});

        }catch (SQLException e){
            e.printStackTrace();
        }
        return successfulOperation;
    }
}
