/*
 * Sorts ad information items ascending by adInformationViewOrder, lower order ids first.
 */
package com.callalin.platform.ui.push

class AdInformationViewOrderComparator : Comparator<NUIAdInformationItem> {
    override fun compare(o1: NUIAdInformationItem, o2: NUIAdInformationItem): Int = compareValues(
        o1.adInformationViewOrder,
        o2.adInformationViewOrder,
    )
}
