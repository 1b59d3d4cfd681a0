/*
 * Supplies a fixed metadata content set id and metadata version for compatibility content, exposed
 * as strings through two overridden getters of ContentUpdateManager.
 */
package com.torleno.ivcompatibilitynative.util;

import android.content.Context;

import com.torleno.commonandroid.util.ContentUpdateManager;

public class CompatibilityContentUpdateManager extends ContentUpdateManager {

    /**
     * Both getters return these constants unchanged, so every instance reports the same values.
     */
    private static final String META_DATA_CONTENT_SET_ID = "39";
    private static final String META_DATA_VERSION        = "1";


    /**
     * Passes the context straight to the superclass.
     */
    public CompatibilityContentUpdateManager(Context context) {
        super(context);
    }

    @Override
    public String getMetadataVersion() {
        return META_DATA_VERSION;
    }

    @Override
    public String getMetadataContentSetId() {
        return META_DATA_CONTENT_SET_ID;
    }

}
