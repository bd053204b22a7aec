/*
 * Declares an empty abstract base class with no members or behavior.
 */
package kr.co.callalin.npaccount.crashlytics;

@SuppressWarnings("unused")
public abstract class CrashlyticsBase {
}
