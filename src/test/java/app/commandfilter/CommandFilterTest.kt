package app.commandfilter

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CommandFilterTest {
    private fun command(type: String, vararg conditions: String) = Json.decodeFromString<KmmCommand>(
        """{"commandID":"c","filter":{"type":"$type","conditions":[${conditions.joinToString(",")}]},
           "action":{"type":"screenCapture","option":{"offset":0,"duration":0}}}"""
    )

    private fun condition(operator: String, valueType: String, key: String, value: String) =
        """{"operator":"$operator","valueType":"$valueType","key":"$key","value":"$value"}"""

    @Test
    fun typeIsFoundInTheRawLogAndConditionsCompareTypedValues() {
        val stage = command("stage", condition("range", "int64", "level", "3,5"), condition("equal", "string", "map", "cave"))
        assertTrue(stage.matchesFilter("""{"seq":1,"type":"stage","stage":{"level":4}}"""))
        assertFalse(stage.matchesFilter("""{"type":"stages"}"""))
        assertTrue(stage.isOneTimeTrigger)

        assertEquals("c", stage.createCommand(NxLogModel("stage", """{"level":4.7,"map":"cave"}"""))?.commandID)
        assertNull(stage.createCommand(NxLogModel("stage", """{"level":6,"map":"cave"}""")))
        assertNull(stage.createCommand(NxLogModel("stage", """{"map":"cave"}""")))
        assertNull(stage.createCommand(NxLogModel("login", """{"level":4,"map":"cave"}""")))

        val late = command("t", condition("greater", "timestamp", "at", "1700000000000"), condition("lessEqual", "double", "ratio", "0.5"))
        assertTrue(late.createCommand(NxLogModel("t", """{"at":1700000000001,"ratio":0.5}""")) != null)
        assertNull(late.createCommand(NxLogModel("t", """{"at":1700000000000,"ratio":0.5}""")))
    }

    @Test
    fun typeWithDotsOrBracketsIsMatchedAsWritten() {
        val quest = command("quest.clear[1]")
        assertTrue(quest.matchesFilter("""{"type":"quest.clear[1]"}"""))
        assertFalse(quest.matchesFilter("""{"type":"questXclear1"}"""))
    }
}
