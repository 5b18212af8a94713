package ge.devtool.app.ui.chrome

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/** The app's dark theme: every text colour stays readable on every bg. */
object ConductorChromeTokens {
    /**
     * Text shades run from brightest to faintest: text, textDim, textMuted, textFaint.
     */
    val text = Color(0xFFE8EAF0)
    val textDim = Color(0xFFB9BECA)
    val textMuted = Color(0xFFA0A6B3)
    val textFaint = Color(0xFF8C92A1)
    val border = Color(0xFF2F333C)
    val borderStrong = Color(0xFF444A57)
    /**
     * bg1 is the darkest fill, used by inset cards and dialogs; the window uses bg2, and pills and
     * tooltips use bg3.
     */
    val bg1 = Color(0xFF16181D)
    val bg2 = Color(0xFF1D2026)
    val bg3 = Color(0xFF2A2E37)
    val indigo = Color(0xFF8A8FFF)
    val fail = Color(0xFFF27272)

    /** Whether the translucent glass theme is on; nothing in the app turns it on. */
    val isGlass = false
    val barHeight = 36.dp

    /** Room before the header's app icon. */
    val iconGap = 4.dp
}

/** The fills of the glass theme. */
object GlassFills {
    /**
     * Same colour as bg2, at alpha 0xCC (204 of 255, about 80% opaque).
     */
    val card = Color(0xCC1D2026)
}

/** The window's fill. */
fun Modifier.glassFill(): Modifier = background(ConductorChromeTokens.bg2)

/** The id a test finds this node by. */
fun Modifier.uiId(id: String): Modifier = testTag(id)

/** Keeps taps on this node from reaching what lies behind it. */
fun Modifier.swallowTaps(): Modifier = pointerInput(Unit) { detectTapGestures(onTap = {}) }
