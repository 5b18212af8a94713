package app.elnonix

import androidx.compose.runtime.State
import java.io.File

/**
 * Identical behaviour to SubmitCallback; both delegate the same arguments to submitProject.
 */
private class SubmitCallbackAlt(
    private val draft: ProjectDraft,
    private val onSubmit: (String, File) -> Unit,
    private val file: File,
    private val state: State<LocationCheck?>,
) : () -> Unit {
    override fun invoke() {
        invokeSubmitAlt()
    }

    private fun invokeSubmitAlt() {
        submitProject(draft, onSubmit, file, state)
    }
}
