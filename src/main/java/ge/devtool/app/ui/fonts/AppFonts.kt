package ge.devtool.app.ui.fonts

import androidx.compose.ui.text.font.FontFamily

/** The app's font families. */
object AppFonts {
    /** The machine's monospace family, for paths, counts and times. */
    val mono: FontFamily = FontFamily.Monospace
}
