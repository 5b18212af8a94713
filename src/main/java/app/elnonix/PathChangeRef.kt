/*
 * Path-field change callback that forwards each typed value unchanged to the draft's location
 * handler.
 */
package app.elnonix

private class PathChangeRef(private val draft: ProjectDraft) : (String) -> Unit {
    override fun invoke(path: String) {
        invokePathChange(path)
    }

    private fun invokePathChange(s: String) {
        draft.onPathChange(s)
    }
}
