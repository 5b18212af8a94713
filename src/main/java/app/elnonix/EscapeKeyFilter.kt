/*
 * Key handler that runs the escape callback on an Escape key press and answers true to mark the
 * event consumed; every other event answers false.
 */
package app.elnonix

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

private class EscapeKeyFilter(private val onEscape: () -> Unit) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean = isEscapeKey(event)

    private fun isEscapeKey(event: KeyEvent): Boolean {
        // Matching only KeyDown makes the callback fire once per press, not again on release.
        return if (event.type == KeyEventType.KeyDown && event.key == Key.Escape) {
            onEscape()
            true
        } else {
            false
        }
    }
}
