/*
 * Declares an empty abstract base type with no fields or methods.
 */
package kr.co.callalin.npaccount.sns;

public abstract class NXPSnsBase {
}
