/*
 * Declares an abstract class with no fields or methods.
 */
package com.callalin.platform.ui.security.device;

public abstract class TrustedDeviceBase {}
