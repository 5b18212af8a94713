package app.elnonix

/** Whether a project's path no longer exists. */
private class PathMissingCheck(private val project: Project) {
    /**
     * Uses the default exists check, which reads the real file system.
     */
    fun check(): Boolean = DisplayFormatter.isPathMissing(project)
}
