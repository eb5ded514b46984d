/*
 * Opens the app's SQLite database and maps its rows to model objects by reflection. query and save
 * each build their own helper, run one statement and close the database again, so no connection is
 * held between calls. query fills every public field of the model from the column of the same
 * name, while save writes raw ContentValues keyed by column name; both find the table through
 * tableOf.
 */
package com.lanrivan.ovulation.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's database. Each table is named after its model class (UserSetting is user_setting),
 * and each public field of the model after a column.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // onCreate runs only when ovulation.db does not exist yet; raising the version from 1
        // would make an existing file go through onUpgrade instead.
        super(context, "ovulation.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // last_period_date holds epoch seconds and defaults to 0, which PeriodUtil treats as no
        // recorded period start; cycle_length defaults to 28 days.
        db.execSQL("CREATE TABLE user_setting (setting_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " first_day_of_week INTEGER DEFAULT 1, language TEXT, password TEXT, pin TEXT,"
                + " security_question TEXT, security_answer TEXT,"
                + " cycle_length INTEGER DEFAULT 28, last_period_date INTEGER DEFAULT 0)");
        // used_days is plain text; the tests store comma-separated day numbers in it, such as 1,3.
        db.execSQL("CREATE TABLE user_medicine_note (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " medicine_name TEXT, medicine_type INTEGER DEFAULT 0, start_date INTEGER DEFAULT 0,"
                + " pill_days INTEGER DEFAULT 0, break_days INTEGER DEFAULT 1,"
                + " is_daily_using INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                + " notification_time INTEGER DEFAULT 0, used_days TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static String tableOf(Class<?> type) {
        // Puts an underscore between any character and a following capital, then lower-cases:
        // UserMedicineNote becomes User_Medicine_Note, then user_medicine_note. Matches do not
        // overlap, so a run of capitals such as ABC only splits once, giving a_bc.
        return type.getSimpleName().replaceAll("(.)([A-Z])", "$1_$2").toLowerCase();
    }

    /**
     * The rows of type's table that match selection (null for all), in stored order.
     */
    public static <T> List<T> query(Context context, Class<T> type, String selection,
                                    String... selectionArgs) {
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        // A null selection returns every row, and with no ORDER BY the rows come back in the order
        // the table yields them.
        Cursor cursor = db.query(tableOf(type), null, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // The model needs a public no-argument constructor; a failure here is rethrown as
                // IllegalStateException.
                T item = type.newInstance();
                // Every public field, inherited ones included, must have a column of the same
                // name, or getColumnIndexOrThrow throws IllegalArgumentException, which passes
                // through after the finally block has closed both handles.
                for (Field field : type.getFields()) {
                    int column = cursor.getColumnIndexOrThrow(field.getName());
                    // Only String and long fields get their own reads; every other field type is
                    // read with getInt and set with setInt.
                    if (field.getType() == String.class) {
                        field.set(item, cursor.getString(column));
                    } else if (field.getType() == long.class) {
                        field.setLong(item, cursor.getLong(column));
                    } else {
                        field.setInt(item, cursor.getInt(column));
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            // Runs on success and on any exception, so the cursor is closed before the database
            // that owns it.
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * Inserts values as a new row of type's table when idColumn is null, else updates the row
     * whose idColumn is id.
     */
    public static void save(Context context, Class<?> type, ContentValues values,
                            String idColumn, long id) {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        try {
            if (idColumn == null) {
                // When inserting, id is ignored; insertOrThrow throws an SQLException instead of
                // returning -1.
                db.insertOrThrow(tableOf(type), null, values);
            } else {
                // idColumn goes into the SQL as a column name and id is bound as a string
                // argument; when no row matches, nothing changes and no error is raised.
                db.update(tableOf(type), values, idColumn + " = ?",
                        new String[]{String.valueOf(id)});
            }
        } finally {
            db.close();
        }
    }
}
