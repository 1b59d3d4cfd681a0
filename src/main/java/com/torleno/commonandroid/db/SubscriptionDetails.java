/*
 * Carries one subscription account's user name, password, email, feature name and expiration
 * through SubscriptionDaoImpl, which encrypts each on save; every field starts null and the
 * setters keep whatever they get, null included.
 */
package com.torleno.commonandroid.db;

import java.util.Date;

/**
 * The subscription service account and the feature it is subscribed to.
 */
public class SubscriptionDetails {

    private String userName;
    private String password;
    private String email;
    private String featureName;
    /**
     * Null when no expiration is known; SubscriptionDaoImpl saves it as getTime() and restores it
     * with a new Date of that count.
     */
    private Date expiration;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public Date getExpiration() {
        return expiration;
    }

    public void setExpiration(Date expiration) {
        this.expiration = expiration;
    }
}
