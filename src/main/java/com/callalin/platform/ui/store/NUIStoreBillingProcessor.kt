/*
 * Keeps a list of observers and forwards each transaction step to them as willProcess and
 * didProcess callbacks. Changes to the list go through a single-thread executor, so they run later
 * and in submission order.
 */
package com.callalin.platform.ui.store

import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object NUIStoreBillingProcessor {
    interface Observer {
        fun willProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction)
        fun didProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction)
    }

    private var executor: ExecutorService? = Executors.newSingleThreadExecutor()
    private val observers: MutableList<Observer> = ArrayList()

    fun add(observer: Observer) {
        // Duplicates are found by equality and skipped, while remove below matches by identity
        // instead.
        executor?.submit {
            if (observers.contains(observer)) {
                NUIStoreLog.dd("already append in observers.")
            } else {
                observers.add(observer)
            }
        }
    }

    fun remove(observer: Observer) {
        executor?.submit {
            observers.removeAll { it === observer }
        }
    }

    fun removeAll() {
        executor?.submit {
            observers.removeAll { true }
        }
    }

    fun willProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) {
        // One copy is made per call, and the same copy goes to every observer, in registration
        // order, on the caller's thread.
        val copyTransaction = transaction.copy()
        observers.forEach { it.willProcess(status, copyTransaction) }
    }

    fun didProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) {
        val copyTransaction = transaction.copy()
        observers.forEach { it.didProcess(status, copyTransaction) }
    }
}
