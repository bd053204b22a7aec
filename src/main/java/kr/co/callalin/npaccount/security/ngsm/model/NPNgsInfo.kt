/*
 * Immutable status, code and message from one security module result.
 */
package kr.co.callalin.npaccount.security.ngsm.model

data class NPNgsInfo(
    val isOK: Boolean = false,
    val code: Int = 0,
    val message: String = ""
)
