package app.elnonix

/**
 * A project as the lists know it: its [name], its folder [path] (null for a project that has no
 * folder of its own) and when it was last opened, in epoch milliseconds.
 */
data class Project(val name: String, val path: String?, val lastOpened: Long)

/** The recent-projects list's name for a [Project]. */
typealias RecentProject = Project
