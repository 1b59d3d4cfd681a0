/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor. SQLCipher's native library cannot load in a JVM,
 * so the stand-in SQLiteDatabase hands its queries on to android.database.sqlite, whose cursors
 * this wraps. It does not encrypt.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
