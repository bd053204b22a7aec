/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.callalin.core.toylog;

public abstract class ToyLogBase {
}
