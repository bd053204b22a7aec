/*
 * Empty abstract supertype with a public no-argument constructor; it holds no state or behavior.
 */
package com.callalin.platform.auth.model;

public abstract class AuthModelBase {
    public AuthModelBase() {
    }
}
