/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteStatement: hands each call on to an
 * android.database.sqlite.SQLiteStatement. It does not encrypt.
 */
package net.sqlcipher.database;

import android.database.SQLException;

public class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public String simpleQueryForString() {
        try {
            return statement.simpleQueryForString();
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public long simpleQueryForLong() {
        try {
            return statement.simpleQueryForLong();
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    /**
     * Any android SQLException, a constraint failure included, comes back as this plain
     * SQLiteException with only its message, unlike SQLCipher, which throws its own subclasses
     * such as SQLiteConstraintException.
     */
    public void execute() {
        try {
            statement.execute();
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public void close() {
        statement.close();
    }
}
