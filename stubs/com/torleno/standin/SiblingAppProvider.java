/*
 * Stand-in for the content providers of the two sibling apps, drug info and drug interactions,
 * which cannot be had here. Its caller registers it at the sibling app's authority and gives it
 * the drug ids that app has content for.
 */
package com.torleno.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SiblingAppProvider extends ContentProvider {

    private final Set<String> drugIds = new HashSet<String>();

    public void setDrugIds(String... ids) {
        drugIds.clear();
        drugIds.addAll(Arrays.asList(ids));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The selection holds the comma-separated drug ids asked for; column 0 of the cursor holds
     * those of them that this app has content for.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { "drug_id" });
        for (String id : selection.split(",")) {
            if (drugIds.contains(id.trim())) {
                cursor.addRow(new Object[] { Long.parseLong(id.trim()) });
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
