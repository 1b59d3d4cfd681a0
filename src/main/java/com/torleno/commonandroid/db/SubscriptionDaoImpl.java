/*
 * Saves a SubscriptionDetails as five encrypted preference strings and rebuilds it from them; the
 * context, preferences name and cryptor must be set first, because both calls use them.
 */
package com.torleno.commonandroid.db;

import android.content.SharedPreferences;

import java.util.Date;

/**
 * Keeps the subscription details in the preferences, each value encrypted by the cryptor.
 */
public class SubscriptionDaoImpl extends PreferencesDaoImpl {

    static final String KEY_USER_NAME = "subscription_user_name";
    static final String KEY_PASSWORD = "subscription_password";
    static final String KEY_EMAIL = "subscription_email";
    static final String KEY_FEATURE_NAME = "subscription_feature_name";
    static final String KEY_EXPIRATION = "subscription_expiration";

    /**
     * Returns null before a subscription was persisted.
     */
    public SubscriptionDetails fetchSubscription() {
        SharedPreferences prefs = getPreferences(context);
        // Only the user name key is checked; the other keys fall back to null, which decrypt
        // passes through, so a missing field comes back null.
        if (!prefs.contains(KEY_USER_NAME)) {
            return null;
        }
        SubscriptionDetails sub = new SubscriptionDetails();
        sub.setUserName(cryptor.decrypt(prefs.getString(KEY_USER_NAME, null)));
        sub.setPassword(cryptor.decrypt(prefs.getString(KEY_PASSWORD, null)));
        sub.setEmail(cryptor.decrypt(prefs.getString(KEY_EMAIL, null)));
        sub.setFeatureName(cryptor.decrypt(prefs.getString(KEY_FEATURE_NAME, null)));
        String expiration = cryptor.decrypt(prefs.getString(KEY_EXPIRATION, null));
        // The text holds epoch milliseconds, so a stored "86400000" becomes a Date one day after
        // the epoch; text that is not a number makes parseLong throw.
        sub.setExpiration(expiration == null ? null : new Date(Long.parseLong(expiration)));
        return sub;
    }

    public void persistSubscription(SubscriptionDetails sub) {
        Date expiration = sub.getExpiration();
        // apply writes in the background, and putString with null removes that key, so a
        // subscription saved without a user name reads back as null.
        getPreferences(context).edit()
                .putString(KEY_USER_NAME, cryptor.encrypt(sub.getUserName()))
                .putString(KEY_PASSWORD, cryptor.encrypt(sub.getPassword()))
                .putString(KEY_EMAIL, cryptor.encrypt(sub.getEmail()))
                .putString(KEY_FEATURE_NAME, cryptor.encrypt(sub.getFeatureName()))
                .putString(KEY_EXPIRATION, cryptor.encrypt(expiration == null ? null : String.valueOf(expiration.getTime())))
                .apply();
    }
}
