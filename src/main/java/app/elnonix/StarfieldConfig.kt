package app.elnonix

import kotlin.random.Random

/** The stars behind the welcome panel. */
object StarfieldConfig {
    /** One star: its place as fractions of the canvas, its radius and its alpha range. */
    data class Star(
        val xFraction: Float,
        val yFraction: Float,
        val radiusDp: Float,
        val minAlpha: Float,
        val maxAlpha: Float,
    )

    // A fixed seed, so the sky is the same on every run.
    private val stars = Random(7).let { random ->
        List(40) {
            // nextFloat is in 0..1, so minAlpha falls in 0.05..0.2 and maxAlpha 0.2..0.5 above it.
            // The radius falls in 0.6..1.6dp.
            val minAlpha = 0.05f + random.nextFloat() * 0.15f
            // Each star takes its values in call order from the seeded stream, so reordering these
            // calls changes the whole sky.
            Star(
                xFraction = random.nextFloat(),
                yFraction = random.nextFloat(),
                radiusDp = 0.6f + random.nextFloat(),
                minAlpha = minAlpha,
                maxAlpha = minAlpha + 0.2f + random.nextFloat() * 0.3f,
            )
        }
    }

    /** The stars the starfield draws, the same list on every call. */
    fun stars(): List<Star> = stars
}
