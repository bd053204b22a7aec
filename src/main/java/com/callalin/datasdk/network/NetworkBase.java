/*
 * An empty abstract base type with no members or behavior.
 */
package com.callalin.datasdk.network;

public abstract class NetworkBase {
    
}
