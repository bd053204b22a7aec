/*
 * An empty abstract class that declares no members or behavior.
 */
package com.callalin.platform.ui.auth.oauth;

public abstract class AbstractOAuthMarker {
}
