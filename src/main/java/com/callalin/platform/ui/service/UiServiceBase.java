/*
 * An empty abstract base type with no members to inherit.
 */
package com.callalin.platform.ui.service;

public abstract class UiServiceBase {
    
}
