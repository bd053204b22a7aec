package kr.co.callalin.npaccount.store

/**
 * The store as it runs on Android: every operation of NPStoreInterface.
 */
interface NPStoreForAndroid : NPStoreInterface
