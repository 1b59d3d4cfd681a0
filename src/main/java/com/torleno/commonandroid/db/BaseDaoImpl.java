package com.torleno.commonandroid.db;

import android.content.ContentValues;
import android.content.Context;

import com.torleno.commonandroid.util.Cryptor;
import com.torleno.commonandroid.util.StreamToFileWriter;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipInputStream;

/**
 * Base of the DAOs over an app's content database. The database ships zipped as an asset and is
 * unpacked into the app's databases folder the first time it is opened. Key/value rows of the
 * app's state live in its app_state table.
 */
public abstract class BaseDaoImpl {

    protected Context context;
    protected SQLiteDatabase sqlDb;
    protected Cryptor cryptor;

    protected abstract String getDbAssetName();

    /** A format of the databases folder, taking the package name. */
    protected abstract String getDbFilePath();

    protected abstract String getDbFileName();

    /** The package the cryptor's key is derived from. */
    protected abstract String getCryptorPackage();

    protected abstract String getAboutTablename();

    protected abstract DaoException newDaoException(String message, Throwable cause);

    public void setContext(Context context) {
        this.context = context;
    }

    protected void initCryptor() {
        if (this.cryptor == null) {
            this.cryptor = new Cryptor(getCryptorPackage());
        }
    }

    /**
     * Installs the content database when it is not there yet, then opens it read-write.
     */
    public void open() {
        File dbFile = new File(String.format(getDbFilePath(), context.getPackageName()), getDbFileName());
        try {
            if (!dbFile.exists()) {
                dbFile.getParentFile().mkdirs();
                ZipInputStream zip = new ZipInputStream(context.getAssets().open(getDbAssetName()));
                zip.getNextEntry();
                new StreamToFileWriter().writeWithIndicator(zip, dbFile);
            }
            SQLiteDatabase.loadLibs(context);
            this.sqlDb = SQLiteDatabase.openDatabase(dbFile.getPath(), "", null, SQLiteDatabase.OPEN_READWRITE);
        } catch (IOException ex) {
            throw newDaoException("install " + dbFile, ex);
        } catch (SQLiteException ex) {
            throw newDaoException("open " + dbFile, ex);
        }
    }

    public void close() {
        this.sqlDb.close();
    }

    /**
     * Closes a connection left open; does nothing when there is none.
     */
    public void closeDB() {
        if (this.sqlDb != null && this.sqlDb.isOpen()) {
            this.sqlDb.close();
        }
    }

    /**
     * Returns null when app_state has no row for the key.
     */
    protected String fetchKeyValue(String key) {
        return fetchFirstValue("SELECT value FROM app_state WHERE key = ?", new String[] { key }, "fetch " + key);
    }

    /**
     * Inserts the row when current is null, else updates it.
     */
    protected void persistKeyValue(String key, String value, String current) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        open();
        try {
            if (current == null) {
                values.put("key", key);
                this.sqlDb.insert("app_state", null, values);
            } else {
                this.sqlDb.update("app_state", values, "key = ?", new String[] { key });
            }
        } catch (SQLiteException ex) {
            throw newDaoException("persist " + key, ex);
        } finally {
            close();
        }
    }

    /**
     * The about text of the content, from the table that getAboutTablename names.
     */
    public String fetchAbout() {
        return fetchFirstValue("SELECT * FROM " + getAboutTablename(), null, "fetch about");
    }

    /**
     * The first column of the query's first row, or null when it has none.
     */
    private String fetchFirstValue(String query, String[] args, String what) {
        open();
        try {
            Cursor cursor = this.sqlDb.rawQuery(query, args);
            String value = cursor.moveToNext() ? cursor.getString(0) : null;
            cursor.close();
            return value;
        } catch (SQLiteException ex) {
            throw newDaoException(what, ex);
        } finally {
            close();
        }
    }
}
