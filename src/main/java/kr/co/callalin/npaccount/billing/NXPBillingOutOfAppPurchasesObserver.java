package kr.co.callalin.npaccount.billing;

/**
 * Told when the store reports a purchase made outside the app; the game then restores.
 */
public interface NXPBillingOutOfAppPurchasesObserver {
    void onPurchasesUpdated();
}
