/*
 * Declares an empty abstract class that adds no fields or methods.
 */
package kr.co.callalin.npaccount.auth.result;

public abstract class AuthResultBaseB {
}
