package ge.devtool.app.ui.chrome

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.decodeToImageBitmap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The app's icons: plain solid shapes that [Icon] tints. */
object ConductorIcons {
    val folder = loadIcon("folder")
    val check = loadIcon("check")
    val close = loadIcon("close")
    val chevron = loadIcon("chevron")
}

/**
 * Lazy, so the file is read only when AppIcon first draws.
 */
private val appIcon by lazy { loadIcon("app") }

/**
 * The leading slash looks the name up from the classpath root. A missing PNG makes the non-null
 * assertion throw, and the first use of ConductorIcons loads all four icons at once.
 */
private fun loadIcon(name: String): ImageBitmap =
    ConductorIcons::class.java.getResourceAsStream("/icons/$name.png")!!.use { it.readAllBytes().decodeToImageBitmap() }

/** Draws [icon] at [size] in [tint]. */
@Composable
fun Icon(icon: ImageBitmap, contentDescription: String?, size: Dp, tint: Color) {
    Image(icon, contentDescription, Modifier.size(size), colorFilter = ColorFilter.tint(tint))
}

/** The app's icon, as the header shows it. */
@Composable
fun AppIcon() {
    // Drawn without a tint, so the icon keeps its own colours.
    Image(appIcon, null, Modifier.size(16.dp))
}
