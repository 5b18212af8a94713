/*
 * Pointer input handler that listens for taps with detectTapGestures and runs the tap callback for
 * each one.
 */
package app.elnonix

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class TapHandler(private val onTap: () -> Unit) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // detectTapGestures keeps handling gestures while this pointer input scope is active, so
        // every tap in that time reaches the callback.
        detectTapGestures(onTap = { runCallback(onTap, it) })
    }

    private fun runCallback(callback: () -> Unit, offset: Offset) {
        callback()
    }
}
