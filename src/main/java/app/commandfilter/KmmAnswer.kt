/*
 * Holds a question id and its list of answers as a serializable value, with equality, hash and
 * text form built from both fields, and either field may be null.
 */
package app.commandfilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmAnswer")
class KmmAnswer(
    private var questionId: String? = null,
    private var answers: List<String>? = null
) {
    companion object;

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is KmmAnswer) {
            return false
        }

        if (questionId != other.questionId) {
            return false
        }
        // Lists compare element by element and in order, so the answers [a, b] and [b, a] are not
        // equal.
        if (answers != other.answers) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = questionId?.hashCode() ?: 0
        result = 31 * result + (answers?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "KmmAnswer(questionId=$questionId, answers=$answers)"
    }
}
