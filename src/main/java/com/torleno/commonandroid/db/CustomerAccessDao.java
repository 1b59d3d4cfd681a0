/*
 * Declares customer access: the current password, a password's content row, setting its
 * expiration, and a once-a-day flag for showing expiration text.
 */
package com.torleno.commonandroid.db;

import android.content.Context;

/**
 * The customer's access password and its expiration.
 */
public interface CustomerAccessDao {

    String fetchCurrentPassword();

    void persistCurrentPassword(String encryptedPassword);

    CustomerPassword fetchPasswordDetail(String encryptedPassword);

    void persistPasswordExpiration(String encryptedPassword);

    boolean wasExpirationTextShownToday(Context context);

    void markExpirationTextShownToday(Context context);
}
