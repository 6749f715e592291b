/*
 * Stand-in for the billing service (the payment SDK and its order server) that sells the VIP
 * membership, which is outside this project. It answers every purchase unpaid. Only test code
 * under src/test may make it answer paid, by setting the package-private field paid.
 */
package com.thl.service;

public class PayService {

    /** The answer to every purchase; nothing in the app sets it. */
    static boolean paid;

    /** Buys the VIP membership for the account uid; true when it was paid. */
    public static boolean buyVip(String uid) {
        return paid;
    }
}
