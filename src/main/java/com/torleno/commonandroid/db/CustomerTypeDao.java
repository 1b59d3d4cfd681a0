package com.torleno.commonandroid.db;

/**
 * The kind of customer the app serves.
 */
public interface CustomerTypeDao {

    String fetchCustomerType();

    void persistCustomerType(String customerType);
}
