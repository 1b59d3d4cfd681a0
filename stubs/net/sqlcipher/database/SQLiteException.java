/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException: the stand-in SQLiteDatabase and
 * SQLiteStatement throw it for a failure of android.database.sqlite. It does not encrypt.
 */
package net.sqlcipher.database;

public class SQLiteException extends RuntimeException {

    public SQLiteException(String message) {
        super(message);
    }
}
