package app.config

import kotlin.time.Duration

/** How a screen stream is captured and how long it runs. */
data class StreamConfig(
    val duration: Duration = Duration.INFINITE,
    val width: Int = 720,
    val height: Int = 1280,
    val framesPerSecond: Int = 15
) {
    fun forDuration(duration: Duration): StreamConfig = copy(duration = duration)
}

object ConfigProvider {
    private val config = StreamConfig()

    fun getConfig(): StreamConfig = config
}
