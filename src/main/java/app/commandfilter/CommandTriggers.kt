package app.commandfilter

object CommandTriggers {
    /**
     * Every action but always-on recording runs once and is then dropped from the command list.
     */
    fun isOneTime(type: KmmCommandActionType): Boolean = type != KmmCommandActionType.ALWAYS_ON_RECORDING
}
