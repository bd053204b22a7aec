/*
 * Declares an empty class whose empty companion object can serve as a receiver for companion
 * extension functions.
 */
package kr.co.callalin.npaccount.web

class GSWeb {

    companion object
}
