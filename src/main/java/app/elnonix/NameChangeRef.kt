/*
 * Name-field change callback that forwards each typed value unchanged to the draft's name handler.
 */
package app.elnonix

private class NameChangeRef(private val draft: ProjectDraft) : (String) -> Unit {
    override fun invoke(name: String) {
        invokeNameChange(name)
    }

    private fun invokeNameChange(s: String) {
        draft.onNameChange(s)
    }
}
