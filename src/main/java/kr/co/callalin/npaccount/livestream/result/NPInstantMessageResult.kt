package kr.co.callalin.npaccount.livestream.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Data class representing the NPInstantMessage listener type.
 <p>
 * [result] - json data set contains custom data
 * [eventName] - channel event name
 * [body] - result raw data in json
 */
class NPInstantMessageResult : NXToyResult() {
    /**
     * Defaults to empty strings, so readers never see a null ResultSet.
     */
    var result : ResultSet = ResultSet()
    /**
     * As an inner class, each ResultSet keeps a reference to its enclosing result.
     */
    inner class ResultSet : NXClassInfo() {
        var eventName: String = ""
        var body: String = ""
    }
}
