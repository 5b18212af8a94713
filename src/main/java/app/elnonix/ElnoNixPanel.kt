/*
 * Builds a centered welcome panel (animated logo, title, tagline and two action buttons) and a
 * separate twinkling starfield backdrop. The import button drives a remembered Boolean through
 * small MutableState extensions: while it is true ImportPopup is composed, and each popup choice
 * clears it before calling the matching caller callback. The logo and the starfield each own one
 * infinite transition and read linear 0 to 2π phases from animatedPhase inside a Canvas. The logo
 * geometry lives in a fixed 121-unit design space that is scaled to the canvas on every frame.
 */
package app.elnonix

import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import kotlin.math.cos
import kotlin.math.sin

@Composable
fun ElnoNixPanel(
    onNewProject: () -> Unit,
    onImportFile: () -> Unit,
    onImportFolder: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            CruxLogo()
            Spacer(Modifier.height(4.dp))
            Text(
                text = "Dev Scenario",
                color = ConductorChromeTokens.text,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.5.sp,
            )
            Text(
                text = "Mobile QA, end to end.",
                color = ConductorChromeTokens.textDim,
                fontSize = 12.sp,
            )
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                ActionButton("+  New project", onNewProject)
                Box(contentAlignment = Alignment.TopStart) {
                    // Remembered inside this Box, so the flag survives recomposition but starts
                    // false again whenever the panel re-enters composition.
                    val importOpen = remember { mutableStateOf(false) }
                    ActionButton("Import project") { importOpen.open() }
                    if (importOpen.isOpen()) {
                        // Composed only while the flag is true; dismissing just clears it, while
                        // both choices go through dismissThen so the popup is removed before the
                        // import callback runs.
                        ImportPopup(
                            onDismiss = { importOpen.close() },
                            onZip = { importOpen.dismissThen(onImportFile) },
                            onFolder = { importOpen.dismissThen(onImportFolder) },
                        )
                    }
                }
            }
        }
    }
}

private fun MutableState<Boolean>.isOpen(): Boolean = value

private fun MutableState<Boolean>.open() {
    value = true
}

private fun MutableState<Boolean>.close() {
    value = false
}

/**
 * The flag is cleared before action runs, so the popup closes even if action throws or opens
 * another screen.
 */
private fun MutableState<Boolean>.dismissThen(action: () -> Unit) {
    close()
    action()
}

@Composable
private fun ActionButton(label: String, onClick: () -> Unit) {
    // Padding comes after clickable, so the 12dp side margins are part of the touch target, and
    // clip before clickable keeps the press feedback inside the rounded 5dp shape.
    Box(
        modifier = Modifier
            .height(28.dp)
            .clip(RoundedCornerShape(5.dp))
            .border(1.dp, ConductorChromeTokens.border, RoundedCornerShape(5.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = ConductorChromeTokens.text,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/** A linear 0 → 2π loop of the given duration, used as an orbit or twinkle phase. */
@Composable
private fun animatedPhase(
    transition: InfiniteTransition,
    durationMillis: Int,
    label: String,
): State<Float> {
    // Ending at 2π means sin and cos of the value finish exactly one cycle per loop, so the
    // restart at 0 causes no visible jump.
    val full = Math.PI.toFloat() * 2f
    return transition.animateFloat(
        initialValue = 0f,
        targetValue = full,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis, easing = LinearEasing),
        ),
        label = label,
    )
}

/** The animated logo mark: five stars, two pairs joined by dashed links, each
 * wobbling on its own phase. */
@Composable
private fun CruxLogo() {
    val infinite = rememberInfiniteTransition(label = "crux-logo-hero")
    // Five different durations (4.7 to 7.2 seconds) keep the nodes out of step with each other.
    val gamma = animatedPhase(infinite, 5400, "p-gamma")
    val beta = animatedPhase(infinite, 6100, "p-beta")
    val delta = animatedPhase(infinite, 4900, "p-delta")
    val alpha = animatedPhase(infinite, 7200, "p-alpha")
    val eps = animatedPhase(infinite, 4700, "p-eps")
    val ember = ConductorChromeTokens.text
    val emberDim = ConductorChromeTokens.textDim

    // The phase values are read inside the draw lambda, so each animation frame redraws the
    // canvas.
    Canvas(modifier = Modifier.size(84.dp)) {
        drawLogo(
            OrbitParams(gamma.value, beta.value, delta.value, alpha.value, eps.value),
            ember,
            emberDim,
        )
    }
}

/** The five nodes' wobble phases, in radians. */
private class OrbitParams(
    val gamma: Float,
    val beta: Float,
    val delta: Float,
    val alpha: Float,
    val eps: Float,
)

/** Draws one frame of the mark inside a 121 × 121 design space, scaled to fit
 * and centered. */
private fun DrawScope.drawLogo(
    p: OrbitParams,
    ember: Color,
    emberDim: Color,
) {
    /**
     * Maps the 121-unit design space onto 73.5% of the shorter side; e.g. an 84dp canvas at 168px
     * gives scale ≈ 1.02. The farthest edge, node d at 55 + 2.2 wobble + 10 radius = 67.2 units,
     * lands about 68.6px from the center, inside the 84px half-width.
     */
    val scale = size.minDimension * 0.735f / 121f
    /**
     * Both center coordinates use minDimension, which centers the mark on the square 84dp canvas
     * this is drawn on.
     */
    val cx = size.minDimension / 2f
    val cy = size.minDimension / 2f

    // Base position plus a small elliptical wobble driven by the node's own phase.
    fun node(bx: Float, by: Float, t: Float, ax: Float, ay: Float, phase: Float): Offset =
        Offset(
            cx + bx * scale + ax * sin(t) * scale,
            cy + by * scale + ay * cos(t + phase) * scale,
        )

    /**
     * x follows sin(t) and y follows cos(t + phase), so each node traces a small ellipse whose
     * shape depends on its phase offset; a moves up to 3.5 units sideways and 2.5 units vertically
     * around (0, -50).
     */
    val a = node(0f, -50f, p.gamma, 3.5f, 2.5f, 0.7f)
    val b = node(-55f, 25f, p.beta, 3f, 3f, 1.2f)
    val c = node(45f, -10f, p.delta, 2.8f, 3.2f, 0.5f)
    val d = node(-5f, 55f, p.alpha, 3.5f, 2.2f, 0.9f)
    val e = node(-25f, 25f, p.eps, 2.5f, 2.5f, 1.5f)

    /**
     * Link width is 0.46% of the shorter side: 168px gives about 0.77px, which the coerceAtLeast
     * calls raise to 1px.
     */
    val link = 0.0046f * size.minDimension
    /**
     * A 3-on, 6-off dash in design units, scaled so the pattern keeps its proportions at any
     * canvas size.
     */
    val dash = PathEffect.dashPathEffect(floatArrayOf(3f * scale, 6f * scale))
    /**
     * Links are drawn before the circles so the node discs cover the rounded line ends.
     */
    drawLine(emberDim, a, d, strokeWidth = link.coerceAtLeast(1f), cap = StrokeCap.Round, pathEffect = dash)
    drawLine(emberDim, b, c, strokeWidth = link.coerceAtLeast(1f), cap = StrokeCap.Round, pathEffect = dash)

    drawCircle(ember, radius = 6f * scale, center = a)
    drawCircle(ember, radius = 6f * scale, center = b)
    drawCircle(ember, radius = 5f * scale, center = c)
    drawCircle(ember, radius = 10f * scale, center = d)
    /**
     * e is the only node without a link and is drawn small and dim.
     */
    drawCircle(emberDim, radius = 2.5f * scale, center = e)
}

/** A twinkling starfield backdrop: each star's alpha pulses between its own
 * minimum and maximum on one of two shared phases. */
@Composable
fun Starfield(modifier: Modifier = Modifier) {
    // One transition drives both twinkle phases for the whole field.
    val fall = rememberInfiniteTransition(label = "crux-stardust")
    // Even-indexed stars follow the first phase, odd-indexed ones the second.
    val twinkle0 = animatedPhase(fall, 8000, "twinkle-0")
    val twinkle1 = animatedPhase(fall, 11000, "twinkle-1")
    // One tone; stars differ only in alpha, size and position.
    val tone = ConductorChromeTokens.text

    Canvas(modifier) {
        StarfieldConfig.stars().forEachIndexed { index, star ->
            val phase = if (index % 2 == 0) twinkle0.value else twinkle1.value
            // The index * 0.41 offset spreads stars that share a phase, and (sin + 1) / 2 maps the
            // result into 0..1; e.g. index 3 at phase 0 gives sin(1.23) ≈ 0.942, so twinkle ≈
            // 0.971.
            val twinkle = (sin(phase + index * 0.41f) + 1f) / 2f
            // Linear blend between the star's bounds: twinkle 0 gives minAlpha, 1 gives maxAlpha,
            // and 0.5 gives their midpoint.
            val alpha = star.minAlpha + twinkle * (star.maxAlpha - star.minAlpha)
            val radius = star.radiusDp.dp.toPx()
            // Positions are fractions of the canvas, so the field stretches with whatever size the
            // modifier gives it.
            val x = star.xFraction * size.width
            val y = star.yFraction * size.height
            drawCircle(
                color = tone.copy(alpha = alpha),
                radius = radius,
                center = Offset(x, y),
            )
        }
    }
}
