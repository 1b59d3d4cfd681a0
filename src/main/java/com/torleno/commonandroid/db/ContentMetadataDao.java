package com.torleno.commonandroid.db;

import java.util.List;

/**
 * The metadata of the installed content.
 */
public interface ContentMetadataDao {

    String fetchLastUpdate();

    void persistLastUpdate(String value);

    List<String> fetchWhatsNewAdded();

    List<String> fetchWhatsNewDeleted();
}
