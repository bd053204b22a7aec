/*
 * Tracks one process-wide OBD state so that only one API step runs at a time and required earlier
 * steps have finished. A caller calls begin before a step, which moves the state to InFlight(step,
 * prev). When the step ends, the caller calls success(step, next) to advance, or rollback to
 * restore prev. reset returns the state to New or to a given state. setApplicationContext must run
 * before begin can build an error, because localizing the message reads the lateinit context.
 */
package com.callalin.platform.ui.obd

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

@ExcludeFromDocs
internal object NUIObdStateMachine {

    /**
     * Ordering between states uses only step.index. InFlight keeps the state it replaced, so
     * rollback and a backward success can restore it.
     */
    internal sealed class State {
        abstract val step: Step
        data object New : State() {
            override val step = Step.NEW
            override fun toString() = "New"
        }

        data object Initialize : State() {
            override val step = Step.INITIALIZE
            override fun toString() = "Initialize"
        }

        data object CheckBuildVersion : State() {
            override val step = Step.CHECK_BUILD_VERSION
            override fun toString() = "CheckBuildVersion"
        }

        data object CheckResource : State() {
            override val step = Step.CHECK_RESOURCE
            override fun toString() = "CheckResource"
        }

        data class InFlight(override val step: Step, val prev: State) : State()
    }

    /**
     * NEW is -1, so while the state is New any required check fails, because every other state has
     * an index of 0 or more.
     */
    internal enum class Step(val index: Int) {
        NEW(-1),
        INITIALIZE(0),
        CHECK_BUILD_VERSION(1),
        CHECK_RESOURCE_VERSION(2),
        CHECK_RESOURCE(3),
        DOWNLOAD_RESOURCE(4),
        VALIDATE_RESOURCE(5),
        GET_RESOURCE_PATH(6),
        WIFI_CONNECTED_NOTIFICATION(7),
        OPEN_STORE(8),
        REMOVE_ALL_RESOURCE(9),
        GET_EXECUTION_INFO(10),
    }

    /**
     * Read only on begin's error paths; reaching one before setApplicationContext throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var applicationContext: Context

    /**
     * reset, rollback and success are not synchronized, so the field is volatile to make their
     * writes visible to begin.
     */
    @Volatile
    private var state: State = State.New

    /**
     * Attempts to begin a new step, optionally checking if a prerequisite state has been reached.
     *
     * @param step The [Step] to begin.
     * @param required The minimum [State] whose step must have been reached before this one can begin.
     *                 If null, no prerequisite check is performed.
     * @return A [NUIError] indicating the result of the operation.
     */
    @Synchronized
    fun begin(step: Step, required: State? = null): NUIError {
        // Any InFlight state rejects the call with ApiAlreadyRunning and leaves the state
        // unchanged, so the running step can still finish or roll back.
        return when (val current = state) {
            is State.InFlight -> {
                NUIError(code = NUIObdErrorCode.ApiAlreadyRunning.code,
                    message = NUILocaleManager.localizedContext(applicationContext)
                        .getString(R.string.npres_common_api_integration_error
                        ),
                    detail = "Now running ${current.step}. Can't start $step. current=$current"
                )
            }

            else -> {
                // Example: current CheckBuildVersion has index 1 and required CheckResource has
                // index 3. Since 1 < 3 the call fails with CheckResourceNotCalled, and the state
                // is reset.
                if (required != null && current.step.index < required.step.index) {
                    val errorCode = when (current) {
                        is State.New -> NUIObdErrorCode.Uninitialized.code
                        is State.Initialize -> NUIObdErrorCode.CheckBuildVersionNotCalled.code
                        is State.CheckBuildVersion -> NUIObdErrorCode.CheckResourceNotCalled.code
                        else -> NUIObdErrorCode.DownloadManifestFailed.code
                    }
                    // Resetting to New means a caller who skipped a prerequisite has to start
                    // again from the first step.
                    reset()
                    NUIError(code = errorCode,
                        message = NUILocaleManager.localizedContext(applicationContext)
                            .getString(R.string.npres_common_api_integration_error
                            ),
                        detail = "Step $step requires $required but current=$current"
                    )
                } else {
                    // Success, move to InFlight state
                    state = State.InFlight(step, current)
                    // An empty message marks success; callers test the code, which is 0.
                    NUIError(code = NUIObdErrorCode.Success.code, message = "")
                }
            }
        }
    }


    /**
     * Clears any InFlight or settled state without checking it.
     */
    fun reset(to: State = State.New) {
        ToyLog.dd("Reset state : $to")
        state = to
    }

    /**
     * Returns false and leaves the state untouched when no step is in flight.
     */
    fun rollback(): Boolean {
        return when (val currentState = state) {
            is State.InFlight -> {
                ToyLog.dd("Rollback state : ${currentState.prev}")
                state = currentState.prev
                true
            }
            else -> {
                ToyLog.e(
                    OBD.OBD, "Not in InFlight state. Current status is $currentState."
                )
                false
            }
        }
    }

    fun setApplicationContext(context: Context) {
        this.applicationContext = context
    }

    /**
     * Example: InFlight(CHECK_BUILD_VERSION, prev = Initialize) with next = CheckBuildVersion goes
     * from index 0 to 1 and advances. If prev was CheckResource (3), that is greater than 1, so
     * the state rolls back to CheckResource, and repeating an earlier step keeps later progress.
     */
    fun success(step: Step, next: State) {
        val current = state
        if (current is State.InFlight && current.step == step) {
            val fromStep = current.prev.step
            val toStep = next.step
            if (fromStep.index > toStep.index) {
                rollback()
                return
            }
            ToyLog.dd("Next state : $next")
            state = next
        } else {
            ToyLog.e(
                OBD.OBD,
                "State mismatch: Expected to be in flight for '$step', but was in state '$current'."
            )
            // A success for a step that isn't in flight drops all progress back to New.
            reset()
        }
    }
}
