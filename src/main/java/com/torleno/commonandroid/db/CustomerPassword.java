package com.torleno.commonandroid.db;

import java.util.Date;

/**
 * A customer_password row: the encrypted password, how many days it is valid once used, and its
 * expiration date, null while it is unused.
 */
public class CustomerPassword {

    private final String password;
    private final int validDays;
    private final Date expirationDate;

    public CustomerPassword(String password, int validDays, Date expirationDate) {
        this.password = password;
        this.validDays = validDays;
        this.expirationDate = expirationDate;
    }

    public String getPassword() {
        return password;
    }

    public int getValidDays() {
        return validDays;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }
}
