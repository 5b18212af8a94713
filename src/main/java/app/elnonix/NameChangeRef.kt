package app.elnonix

/**
 * Adapts the name field's (String) -> Unit callback to ProjectDraft.onNameChange.
 */
private class NameChangeRef(private val draft: ProjectDraft) : (String) -> Unit {
    override fun invoke(p1: String) {
        invokeNameChange(p1)
    }

    private fun invokeNameChange(s: String) {
        draft.onNameChange(s)
    }
}
