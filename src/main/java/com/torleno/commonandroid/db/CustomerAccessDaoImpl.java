package com.torleno.commonandroid.db;

import android.content.Context;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The customer's access: the current password, kept encrypted in the preferences, and its row in
 * the content database's customer_password table, whose validity runs from its first use.
 */
public class CustomerAccessDaoImpl extends PreferencesDaoImpl {

    static final String KEY_CURRENT_PASSWORD = "current_password";
    static final String KEY_EXPIRATION_TEXT_SHOWN = "expiration_text_shown";
    static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public String fetchCurrentPassword() {
        return cryptor.decrypt(getPreferences(context).getString(KEY_CURRENT_PASSWORD, null));
    }

    public void persistCurrentPassword(String encryptedPassword) {
        getPreferences(context).edit().putString(KEY_CURRENT_PASSWORD, cryptor.encrypt(encryptedPassword)).apply();
    }

    /**
     * Returns null when the content has no row for the password.
     */
    public CustomerPassword fetchPasswordDetail(SQLiteDatabase db, String encryptedPassword) {
        Cursor cursor = db.rawQuery("SELECT password, valid_days, expiration_date FROM customer_password WHERE password = ?",
                new String[] { encryptedPassword });
        CustomerPassword password = null;
        if (cursor.moveToNext()) {
            password = new CustomerPassword(cursor.getString(0), cursor.getInt(1),
                    cursor.isNull(2) ? null : new Date(cursor.getLong(2)));
        }
        cursor.close();
        return password;
    }

    /**
     * On the password's first use its expiration becomes now plus its valid days; a date already
     * set stays.
     */
    public void persistPasswordExpiration(SQLiteDatabase db, String encryptedPassword) {
        SQLiteStatement statement = db.compileStatement(
                "UPDATE customer_password SET expiration_date = ? + valid_days * ? WHERE password = ? AND expiration_date IS NULL");
        statement.bindLong(1, System.currentTimeMillis());
        statement.bindLong(2, DAY_MILLIS);
        statement.bindString(3, encryptedPassword);
        statement.execute();
        statement.close();
    }

    public boolean wasExpirationTextShownToday(Context context) {
        return today().equals(getPreferences(context).getString(KEY_EXPIRATION_TEXT_SHOWN, null));
    }

    public void markExpirationTextShownToday(Context context) {
        getPreferences(context).edit().putString(KEY_EXPIRATION_TEXT_SHOWN, today()).apply();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
