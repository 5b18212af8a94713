/*
 * Supplies the app's shared form controls, all coloured from ConductorChromeTokens. The ghost and
 * primary buttons and the confirm dialog's buttons share one private ActionBox, which alone
 * decides the enabled and disabled look. ChromeTooltip, every ActionBox and TextInput's default
 * outline share buttonShape, so their corners match. TextInput wraps BasicTextField and adds Enter
 * handling, one-time autofocus, an accessible label, a placeholder and an error border.
 */
package ge.devtool.app.ui.chrome

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/**
 * 4dp corners shared by tooltips, every ActionBox and TextInput's default shape.
 */
private val buttonShape = RoundedCornerShape(4.dp)

/** A one-pixel rule across the full width. */
@Composable
fun HDivider() {
    Box(Modifier.fillMaxWidth().height(1.dp).background(ConductorChromeTokens.border))
}

/** Spacing of inset cards. */
object InsetCards {
    val gap = 16.dp
}

/** A bordered card set into the window's fill. */
@Composable
fun InsetCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The same shape clips the card and draws its border, so the outline follows the rounded
    // corners; clip comes first, so the content is cut to those corners too.
    val shape = RoundedCornerShape(6.dp)
    Box(
        modifier
            .clip(shape)
            .background(ConductorChromeTokens.bg1)
            .border(1.dp, ConductorChromeTokens.border, shape),
    ) {
        content()
    }
}

/** How a [Pill] is coloured. */
enum class PillTone { Neutral, Warn }

/** A small rounded label. */
@Composable
fun Pill(text: String, tone: PillTone) {
    // Each tone picks a fill and a text colour; Warn uses fixed colours of its own rather than
    // tokens.
    val (fill, color) = when (tone) {
        PillTone.Neutral -> ConductorChromeTokens.bg3 to ConductorChromeTokens.textDim
        PillTone.Warn -> Color(0x33E0A84A) to Color(0xFFF0BE6A)
    }
    Text(
        text,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(fill)
            .padding(horizontal = 6.dp, vertical = 1.dp),
        color = color,
        fontSize = 10.sp,
        maxLines = 1,
    )
}

/** Shows [text] as a tooltip while the pointer rests on [content]. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChromeTooltip(text: String, content: @Composable () -> Unit) {
    // TooltipArea shows the tooltip near the pointer after a short hover and hides it when the
    // pointer leaves.
    TooltipArea(
        tooltip = {
            Text(
                text,
                modifier = Modifier
                    .background(ConductorChromeTokens.bg3, buttonShape)
                    .border(1.dp, ConductorChromeTokens.borderStrong, buttonShape)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = ConductorChromeTokens.text,
                fontSize = 11.sp,
            )
        },
    ) {
        content()
    }
}

/** An icon button that also shows [contentDescription] as its word. */
@Composable
fun ConductorIconButton(icon: ImageBitmap, contentDescription: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .clip(buttonShape)
            .clickable(onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // No content description on the icon: the Text beside it already names the button.
        Icon(icon, null, 12.dp, ConductorChromeTokens.textDim)
        Text(contentDescription, color = ConductorChromeTokens.textDim, fontSize = 11.sp, maxLines = 1)
    }
}

/** A quiet, outlined button. */
@Composable
fun GhostActionButton(label: String, onClick: () -> Unit) {
    // Transparent fill, so only the border and the label show; a ghost button is never disabled.
    ActionBox(label, Color.Transparent, ConductorChromeTokens.text, enabled = true, onClick)
}

/** The main action of a form; a disabled one is greyed and ignores clicks. */
@Composable
fun PrimaryActionButton(label: String, enabled: Boolean = true, onClick: () -> Unit) {
    ActionBox(label, ConductorChromeTokens.indigo, ConductorChromeTokens.bg1, enabled, onClick)
}

/**
 * Body of every action button. The order of modifiers matters: clip comes before background so the
 * fill is rounded, and padding comes after clickable so the whole padded box takes clicks. When
 * enabled is false the fill turns bg3, the label turns textFaint, and clickable(enabled = false)
 * drops clicks.
 */
@Composable
private fun ActionBox(label: String, fill: Color, labelColor: Color, enabled: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .height(26.dp)
            .clip(buttonShape)
            .background(if (enabled) fill else ConductorChromeTokens.bg3)
            .border(1.dp, ConductorChromeTokens.border, buttonShape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = if (enabled) labelColor else ConductorChromeTokens.textFaint,
            fontSize = 11.5.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** Asks [message] under [title]; a [destructive] confirm button is coloured as a failure. */
@Composable
fun ConfirmDialog(
    title: String,
    message: String,
    confirmLabel: String,
    dismissLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    destructive: Boolean,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(6.dp)
    // Any dismiss request from the Dialog goes to onDismiss, the same callback as the dismiss
    // button.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = modifier
                .width(380.dp)
                .clip(shape)
                .background(ConductorChromeTokens.bg1)
                .border(1.dp, ConductorChromeTokens.borderStrong, shape)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(title, color = ConductorChromeTokens.text, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Text(message, color = ConductorChromeTokens.textDim, fontSize = 12.sp)
            // Aligned to the end, with dismiss before confirm.
            Row(Modifier.align(Alignment.End), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                GhostActionButton(dismissLabel, onDismiss)
                val fill = if (destructive) ConductorChromeTokens.fail else ConductorChromeTokens.indigo
                // ActionBox is called directly rather than through PrimaryActionButton, so the
                // fill can switch to fail when the dialog is destructive; the confirm button is
                // always enabled.
                ActionBox(confirmLabel, fill, ConductorChromeTokens.bg1, enabled = true, onConfirm)
            }
        }
    }
}

/**
 * A one-field text input. Enter calls [onEnter], [isError] shows the fail colour on its border,
 * [autoFocus] takes the focus when it appears, and [label] is its accessible name.
 */
@Composable
fun TextInput(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    isError: Boolean = false,
    onEnter: () -> Unit = {},
    autoFocus: Boolean = false,
    label: String? = null,
    shape: Shape = buttonShape,
    singleLine: Boolean = true,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    // Remembered, so recompositions keep the same requester that focusRequester below is attached
    // to.
    val focus = remember { FocusRequester() }
    // LaunchedEffect(Unit) runs once when the field enters the composition, so focus is taken on
    // first appearance only, not on each recomposition or change of value.
    if (autoFocus) LaunchedEffect(Unit) { focus.requestFocus() }
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .focusRequester(focus)
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && event.key == Key.Enter) {
                    // The preview handler sees keys before the text field does. An Enter key-down
                    // is consumed after calling onEnter, so it never reaches the field, even when
                    // singleLine is false; Enter key-up and all other keys pass through.
                    onEnter(); true
                } else false
            }
            .semantics { if (label != null) contentDescription = label },
        singleLine = singleLine,
        textStyle = TextStyle(color = ConductorChromeTokens.text, fontSize = 12.sp),
        cursorBrush = SolidColor(ConductorChromeTokens.text),
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier
                    .background(ConductorChromeTokens.bg2, shape)
                    .border(1.dp, if (isError) ConductorChromeTokens.fail else ConductorChromeTokens.border, shape)
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the text the row's free width and leaves the trailing icon at
                // its natural size at the end. Inside, the placeholder sits under the inner field
                // and is drawn only while value is empty.
                Box(Modifier.weight(1f)) {
                    if (value.isEmpty() && placeholder != null) {
                        Text(placeholder, color = ConductorChromeTokens.textFaint, fontSize = 12.sp)
                    }
                    innerTextField()
                }
                trailingIcon?.invoke()
            }
        },
    )
}
