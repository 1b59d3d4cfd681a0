package com.torleno.commonandroid.util;

import android.content.Context;

/**
 * Base of an app's content update manager, which names the metadata of its content.
 */
public abstract class ContentUpdateManager {

    protected Context context;

    public ContentUpdateManager(Context context) {
        this.context = context;
    }

    public abstract String getMetadataVersion();

    public abstract String getMetadataContentSetId();
}
