/*
 * Robolectric tests of the database upgrade. Each test writes memberage.db by hand as an older app
 * version left it, with that version's memberlist columns and a user version number. It then opens
 * BirthdayDao on the same file, which runs the upgrade, and reads the rows back by column index.
 * Version 1 rows must gain the "Birthday" category, an empty mobile number and no picture. Version
 * 2 rows must keep their pictures, except a stored copy of the bundled person drawable, which
 * becomes null.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlador.birthdayvideomaker.R;
import com.ixlador.birthdayvideomaker.happybirthdayreminder.ReminderTestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MemberDbHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A database as the given version of the app left it: memberlist with the given columns. */
    private SQLiteDatabase oldDatabase(int version, String columns) {
        // Uses the file name the DAO opens, so the DAO finds this database instead of creating a
        // new one.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("memberage.db"), null);
        db.execSQL("CREATE TABLE memberlist (ID INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
        // setVersion writes SQLite's user_version, which SQLiteOpenHelper compares with its own
        // version to decide whether to run onUpgrade.
        db.setVersion(version);
        return db;
    }

    private Cursor upgradedRows() {
        // Opening the DAO triggers the upgrade before the query runs.
        return new BirthdayDao(context).open().getAllMembers();
    }

    @Test
    public void version1RowsAreKeptAsBirthdaysWithoutContactOrPhoto() {
        SQLiteDatabase db = oldDatabase(1, "NAME TEXT, DD INTEGER, MM INTEGER, YYYY INTEGER");
        // Version 1 rows have only a name and date, with no category, mobile or picture columns.
        db.execSQL("INSERT INTO memberlist (NAME, DD, MM, YYYY) VALUES (?, ?, ?, ?)", new Object[]{"Asha", 4, 2, 1990});
        db.execSQL("INSERT INTO memberlist (NAME, DD, MM, YYYY) VALUES (?, ?, ?, ?)", new Object[]{"Ravi", 29, 2, 2000});
        db.close();

        Cursor rows = upgradedRows();
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        // The trailing space shows the mobile number reads as an empty string, not null, since a
        // null would print as "null".
        assertEquals("Asha 4/2/1990 Birthday ", rows.getString(1) + " " + rows.getInt(2) + "/" + rows.getInt(3) + "/" + rows.getInt(4) + " " + rows.getString(5) + " " + rows.getString(6));
        assertNull(rows.getBlob(7));
        rows.moveToNext();
        // 29 February 2000 survives the upgrade unchanged.
        assertEquals("Ravi 29/2/2000", rows.getString(1) + " " + rows.getInt(2) + "/" + rows.getInt(3) + "/" + rows.getInt(4));
    }

    @Test
    public void version2RowsAreKeptAndStoredDefaultPicturesCleared() throws Exception {
        byte[] photo = ReminderTestData.png(8, 8);
        ByteArrayOutputStream person = new ByteArrayOutputStream();
        // Reads the drawable's raw bytes as packaged, the same bytes an older version could have
        // stored as its default picture.
        try (InputStream in = context.getResources().openRawResource(R.drawable.person)) {
            in.transferTo(person);
        }
        SQLiteDatabase db = oldDatabase(2, "NAME TEXT, DD INTEGER, MM INTEGER, YYYY INTEGER, CATEGORY TEXT, MOBILENO TEXT, PIMAGE BLOB");
        String insert = "INSERT INTO memberlist (NAME, DD, MM, YYYY, CATEGORY, MOBILENO, PIMAGE) VALUES (?, ?, ?, ?, ?, ?, ?)";
        db.execSQL(insert, new Object[]{"Asha", 4, 2, 1990, "Birthday", "98765", photo});
        db.execSQL(insert, new Object[]{"Ravi", 15, 6, 1985, "Birthday", "", person.toByteArray()});
        db.close();

        Cursor rows = upgradedRows();
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals("Asha 4/2/1990 98765", rows.getString(1) + " " + rows.getInt(2) + "/" + rows.getInt(3) + "/" + rows.getInt(4) + " " + rows.getString(6));
        // A user's own picture is kept byte for byte.
        assertArrayEquals(photo, rows.getBlob(7));
        rows.moveToNext();
        assertEquals("Ravi 15/6/1985", rows.getString(1) + " " + rows.getInt(2) + "/" + rows.getInt(3) + "/" + rows.getInt(4));
        // The row whose picture equals the bundled person drawable is kept, but its picture is
        // cleared to null.
        assertNull(rows.getBlob(7));
    }
}
