/*
 * Reads and changes the single user setting row through DatabaseHelper. When the table is empty it
 * seeds the row from setting.json, it applies the row's language to the app's resources, and it
 * clears the row's password and pin.
 */
package com.lanrivan.ovulation.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.lanrivan.ovulation.model.UserSetting;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The user's setting: one row of user_setting, read from the database on every call.
 */
public class SettingUtils {
    /** Left in the app's files folder, with keys named as the user_setting columns. */
    public static final String SETTING_FILE = "setting.json";

    /**
     * Stores setting.json as the setting when the database holds none yet. Without the file
     * nothing happens.
     */
    public static void loadSettingFromJson(Context context) {
        File file = new File(context.getFilesDir(), SETTING_FILE);
        // The file check comes first so the database is only opened when there is a file. An
        // existing row makes this return, so the file never overwrites a stored setting.
        if (!file.exists() || loadSettingFromDb(context)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            ContentValues values = new ContentValues();
            // Each JSON key is copied as a column name, and every non-null value is stored as its
            // string form (28 becomes "28"). An unknown key makes insertOrThrow throw an
            // SQLException, which this catch does not handle.
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (json.isNull(key)) {
                    values.putNull(key);
                } else {
                    values.put(key, json.get(key).toString());
                }
            }
            // A null idColumn makes save insert a new row, so the 0 passed as id is not used.
            DatabaseHelper.save(context, UserSetting.class, values, null, 0);
        } catch (IOException | JSONException e) {
            // Unreadable or malformed files are only logged; no row is stored, so the next call
            // tries the file again.
            Log.e("SettingUtils", "Cannot read " + SETTING_FILE, e);
        }
    }

    /**
     * Whether the database holds a setting.
     */
    public static boolean loadSettingFromDb(Context context) {
        return getUserSetting(context) != null;
    }

    public static UserSetting getUserSetting(Context context) {
        List<UserSetting> settings = DatabaseHelper.query(context, UserSetting.class, null);
        // Only the first row in stored order counts; any further rows are ignored.
        return settings.isEmpty() ? null : settings.get(0);
    }

    public static void updateLanguage(Context context) {
        UserSetting setting = getUserSetting(context);
        // With no row or no language, the resources keep their current locale.
        if (setting != null && setting.language != null) {
            setLocale(context, setting.language);
        }
    }

    public static void setLocale(Context context, String language) {
        // Changes both the JVM-wide default locale and the configuration of this context's
        // resources.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void deletePasswordAndPin(Context context, int settingId) {
        ContentValues values = new ContentValues();
        values.putNull("password");
        values.putNull("pin");
        // Stores SQL NULL in both columns of the row with this setting_id; an id that matches no
        // row changes nothing.
        DatabaseHelper.save(context, UserSetting.class, values, "setting_id", settingId);
    }
}
