/*
 * Toy result wrapper whose inner ResultSet holds an optional NPNgsInfo; ngsInfo starts null until
 * a detection callback fills it.
 */
package kr.co.callalin.npaccount.security.ngsm.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

import kr.co.callalin.npaccount.security.ngsm.model.NPNgsInfo

class NPNgsResult: NXToyResult() {
    var result: ResultSet = ResultSet()
    inner class ResultSet : NXClassInfo() {
        var ngsInfo: NPNgsInfo? = null
    }
}
