/*
 * Stores the customer type as a plain string under one key in the preferences that
 * PreferencesDaoImpl opens; the fetch gives null until a type is persisted.
 */
package com.torleno.commonandroid.db;

/**
 * Keeps the customer type in the preferences, not encrypted.
 */
public class CustomerTypeDaoImpl extends PreferencesDaoImpl {

    static final String KEY_CUSTOMER_TYPE = "customer_type";

    public String fetchCustomerType() {
        return getPreferences(context).getString(KEY_CUSTOMER_TYPE, null);
    }

    public void persistCustomerType(String customerType) {
        getPreferences(context).edit().putString(KEY_CUSTOMER_TYPE, customerType).apply();
    }
}
