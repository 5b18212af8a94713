/*
 * No-argument submit action that hands its draft, submit callback, file and location-check state
 * to submitProject each time it is invoked.
 */
package app.elnonix

import androidx.compose.runtime.State
import java.io.File

private class SubmitCallback(
    private val draft: ProjectDraft,
    private val onSubmit: (String, File) -> Unit,
    private val file: File,
    private val state: State<LocationCheck?>,
) : () -> Unit {
    override fun invoke() {
        invokeSubmit()
    }

    private fun invokeSubmit() {
        submitProject(draft, onSubmit, file, state)
    }
}
