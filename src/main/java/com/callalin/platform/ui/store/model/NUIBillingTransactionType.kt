/*
 * Distinguishes one-time purchases from subscriptions in billing transactions.
 */
package com.callalin.platform.ui.store.model

enum class NUIBillingTransactionType {
    Purchase, Subscription
}
