package com.torleno.commonandroid.db;

/**
 * The app's own state: the EULA question and the last activity log.
 */
public interface ApplicationStateDao {

    boolean fetchAskedAboutEula();

    void persistAskedAboutEula(boolean didAsk);

    String fetchLastLogActivity();

    void persistLastLogActivity(String value);
}
