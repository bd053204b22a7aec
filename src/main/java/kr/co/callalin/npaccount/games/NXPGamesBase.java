/*
 * Empty abstract base type that declares no members or behavior.
 */
package kr.co.callalin.npaccount.games;

public abstract class NXPGamesBase {
}
