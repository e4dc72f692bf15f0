/*
 * Creates the members table in memberage.db and migrates the table when the stored version is 1 or
 * 2. Both migration paths copy the rows into a temporary table, drop the main table, recreate it
 * through onCreate, copy the rows back, and then drop the temporary table. The version 1 path
 * fills the category, mobile number and picture columns with defaults. The version 2 path clears
 * pictures that match the bundled person drawable pixel for pixel. BirthdayDao uses the column
 * name constants.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixlador.birthdayvideomaker.R;

import java.nio.ByteBuffer;
import java.util.Arrays;

class MemberDbHelper extends SQLiteOpenHelper {

    /**
     * Used only to load the person drawable during the version 2 migration.
     */
    private Context context;

    static final String TABLE_NAME = "memberlist";
    private static final String TEMP_TABLE = "templist";
    static final String ID = "ID";
    static final String NAME= "NAME";
    static final String DD = "DD";
    static final String MM = "MM";
    static final String YYYY = "YYYY";
    static final String CATEGORY = "CATEGORY";
    static final String MOBILE_NO = "MOBILENO";
    static final String PIMAGE = "PIMAGE";
    private static final String DB_NAME = "memberage.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion.
     */
    private static final int DB_VERSION = 3;

    private static final String SQL_CREATE_TABLE_MEMBER = "CREATE TABLE " + TABLE_NAME + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + NAME + " TEXT, " + DD + " INTEGER, " + MM + " INTEGER, "
            + YYYY + " INTEGER, " + CATEGORY + " TEXT, " + MOBILE_NO + " TEXT, " + PIMAGE + " BLOG" + ")";



    MemberDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            // onUpgrade also calls this after dropping the old table, which is how both migrations
            // rebuild the table with the current schema.
            db.execSQL(SQL_CREATE_TABLE_MEMBER);
        }catch (SQLException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Cursor cursor;
        // Only stored versions 1 and 2 are migrated. Version 1 stops at its break and does not
        // also run the version 2 picture pass.
        switch (oldVersion){
            case 1:
                // Dropping any existing temp table first keeps the CREATE TABLE below from
                // failing.
                db.execSQL("DROP TABLE IF EXISTS " + TEMP_TABLE);
                db.execSQL("CREATE TABLE " + TEMP_TABLE + " ("
                        + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + NAME + " TEXT, " + DD + " INTEGER, " + MM + " INTEGER, "
                        + YYYY + " INTEGER, " + CATEGORY + " TEXT, " + MOBILE_NO + " TEXT, " + PIMAGE + " BLOG" + ")");

                // Only these five columns are read from the old table. The other columns get fixed
                // values: category "Birthday", an empty mobile number and no picture.
                cursor = db.query(TABLE_NAME, new String[]{ID, NAME, DD, MM, YYYY},
                        null, null,null, null, null);

                while (cursor.moveToNext()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(NAME, cursor.getString(1));
                    contentValues.put(DD, cursor.getInt(2));
                    contentValues.put(MM, cursor.getInt(3));
                    contentValues.put(YYYY, cursor.getInt(4));
                    contentValues.put(CATEGORY, "Birthday");
                    contentValues.put(MOBILE_NO, "");
                    byte[] bitmapdata = null;
                    contentValues.put(PIMAGE, bitmapdata);
                    // The ID is read but not copied, so each row receives a new ID here and again
                    // in the recreated table.
                    db.insert(TEMP_TABLE, ID, contentValues);
                }
                cursor.close();


                // Dropping the table and calling onCreate gives it the current schema. Until the
                // copy below, the rows exist only in the temp table.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                onCreate(db);

                cursor = db.query(TEMP_TABLE, new String[]{ID, NAME, DD, MM, YYYY, CATEGORY,
                                MOBILE_NO, PIMAGE},
                        null, null,null, null, null);
                
                while (cursor.moveToNext()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(NAME, cursor.getString(1));
                    contentValues.put(DD, cursor.getInt(2));
                    contentValues.put(MM, cursor.getInt(3));
                    contentValues.put(YYYY, cursor.getInt(4));
                    contentValues.put(CATEGORY, cursor.getString(5));
                    contentValues.put(MOBILE_NO, cursor.getString(6));
                    contentValues.put(PIMAGE, cursor.getBlob(7));

                    db.insert(TABLE_NAME, MemberDbHelper.ID, contentValues);
                }
                // The temp table cursor stays open here and is closed after the switch.
                break;

            case 2:
                db.execSQL("DROP TABLE IF EXISTS " + TEMP_TABLE);
                db.execSQL("CREATE TABLE " + TEMP_TABLE + " ("
                        + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + NAME + " TEXT, " + DD + " INTEGER, " + MM + " INTEGER, "
                        + YYYY + " INTEGER, " + CATEGORY + " TEXT, " + MOBILE_NO + " TEXT, " + PIMAGE + " BLOG" + ")");

                Bitmap referenceImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.person);

                Cursor cursor2 = db.query(TABLE_NAME, new String[]{ID, NAME, DD, MM, YYYY, CATEGORY,
                                MOBILE_NO, PIMAGE},
                        null, null, null, null, null);

                while (cursor2.moveToNext()) {
                    ContentValues contentValues2 = new ContentValues();
                    // Index 7 is PIMAGE in the queried column order.
                    byte[] bitmapdata = cursor2.getBlob(7);

                    // Images equal to the default person drawable are stored as null
                    if (bitmapdata != null){
                        Bitmap imageBitmap = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
                        // A pixel match stores null, which the adapter treats as no picture and
                        // fills with the same person drawable.
                        if(isSameBitmap(imageBitmap, referenceImage))
                            bitmapdata = null;
                    }

                    contentValues2.put(NAME, cursor2.getString(1));
                    contentValues2.put(DD, cursor2.getInt(2));
                    contentValues2.put(MM, cursor2.getInt(3));
                    contentValues2.put(YYYY, cursor2.getInt(4));
                    contentValues2.put(CATEGORY, cursor2.getString(5));
                    contentValues2.put(MOBILE_NO, cursor2.getString(6));
                    contentValues2.put(PIMAGE, bitmapdata);
                    db.insert(TEMP_TABLE, ID, contentValues2);
                }
                cursor2.close();

                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                onCreate(db);

                cursor = db.query(TEMP_TABLE, new String[]{ID, NAME, DD, MM, YYYY, CATEGORY,
                                MOBILE_NO, PIMAGE},
                        null, null,null, null, null);

                while (cursor.moveToNext()) {
                    ContentValues contentValues = new ContentValues();

                    contentValues.put(NAME, cursor.getString(1));
                    contentValues.put(DD, cursor.getInt(2));
                    contentValues.put(MM, cursor.getInt(3));
                    contentValues.put(YYYY, cursor.getInt(4));
                    contentValues.put(CATEGORY, cursor.getString(5));
                    contentValues.put(MOBILE_NO, cursor.getString(6));
                    contentValues.put(PIMAGE, cursor.getBlob(7));

                    db.insert(TABLE_NAME, MemberDbHelper.ID, contentValues);
                }
                break;

            default:
                // Returning here skips closing the cursor and dropping the temp table, because
                // this path created neither.
                return;
        }
        cursor.close();
        db.execSQL("DROP TABLE IF EXISTS " + TEMP_TABLE);
    }

    private boolean isSameBitmap(Bitmap imageBitmap, Bitmap referenceImage) {
        // Each buffer is sized as height times row bytes. For example, a 10 by 10 ARGB_8888 bitmap
        // has 40 row bytes, so its buffer needs 400 bytes.
        ByteBuffer byteBuffer1 = ByteBuffer.allocate(imageBitmap.getHeight() * imageBitmap.getRowBytes());
        imageBitmap.copyPixelsToBuffer(byteBuffer1);
        // Bitmaps whose sizes differ give arrays of different lengths, so the comparison below
        // returns false.
        ByteBuffer byteBuffer2 = ByteBuffer.allocate(referenceImage.getHeight() * referenceImage.getRowBytes());
        referenceImage.copyPixelsToBuffer(byteBuffer2);

        // checks if images are equal
        return Arrays.equals(byteBuffer1.array(), byteBuffer2.array());
    }
}
