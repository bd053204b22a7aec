/*
 * An empty abstract class that declares no fields, constructors or methods of its own.
 */
package kr.co.callalin.npaccount.jnisupport;

public abstract class JniSupportBase {
}
