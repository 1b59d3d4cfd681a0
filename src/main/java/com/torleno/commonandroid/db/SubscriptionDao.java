package com.torleno.commonandroid.db;

/**
 * The account and subscription kept for the subscription service.
 */
public interface SubscriptionDao {

    SubscriptionDetails fetchSubscription();

    void persistSubscription(SubscriptionDetails sub);
}
