/*
 * Names the time units for periods and maps a name prefix back to a unit.
 */
package com.callalin.platform.ui.store.model

@Suppress("SpellCheckingInspection")
enum class NUIPeriodUnit {
    Day,
    Week,
    Month,
    Year;

    companion object {
        /**
         * Returns the first unit in declared order whose name starts with the prefix, so "M" gives
         * Month. The match is case-sensitive, so "m" or any other unmatched prefix falls back to
         * Day.
         */
        fun valueOfPrefix(prefix : String): NUIPeriodUnit{
            values().forEach {
                if(it.name.startsWith(prefix)){
                    return it
                }
            }
            return Day
        }
    }
}
