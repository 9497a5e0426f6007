package com.appstore.billing;

/**
 * Test-only: sets the billing stand-in to complete purchases, or back to its unpaid answer.
 */
public class PaidStore {

    public static void completePurchases(boolean complete) {
        BillingService.completesPurchases = complete;
    }
}
