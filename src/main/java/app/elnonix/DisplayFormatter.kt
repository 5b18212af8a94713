package app.elnonix

import java.io.File

/**
 * Display formatting for project dialog text.
 */
object DisplayFormatter {
    /**
     * Renders [then] as a short relative-time phrase against [now].
     *
     * Ladder: - <1m    → `just now` - <60m   → `Nm ago` - <24h   → `Nh ago` - <7d    → `Nd ago` -
     * <30d   → `Nw ago` - <365d  → `Nmo ago` - else     → `Ny ago`
     *
     * Singular and plural are not told apart (`1d ago`, not `1 day ago`).
     */
    fun formatRelative(then: Long, now: Long = System.currentTimeMillis()): String {
        // Clamped so a then in the future reads "just now" rather than a negative age.
        val deltaMs = (now - then).coerceAtLeast(0)
        val minutes = deltaMs / 60_000
        val hours = minutes / 60
        val days = hours / 24
        return when {
            minutes < 1 -> "just now"
            minutes < 60 -> "${minutes}m ago"
            hours < 24 -> "${hours}h ago"
            days < 7 -> "${days}d ago"
            // Example: 20 days gives 20 / 7 = "2w ago"; integer division truncates.
            days < 30 -> "${days / 7}w ago"
            // Example: 200 days gives 200 / 30 = "6mo ago"; 360 days gives "12mo ago" before the
            // year step.
            days < 365 -> "${days / 30}mo ago"
            else -> "${days / 365}y ago"
        }
    }

    /**
     * Whether [project]'s path points at something that no longer exists, as told by [exists].
     * A project without a path is not missing.
     */
    fun isPathMissing(project: Project, exists: (String) -> Boolean = { File(it).exists() }): Boolean {
        // Only a non-null path is tested; the default exists check hits the file system on every
        // call.
        val path = project.path ?: return false
        return !exists(path)
    }

    /**
     * Replaces a leading [home] segment with `~` so a path under home reads `~/foo`. Only the
     * prefix is replaced - a path that merely *contains* the home string deeper in the tree is left
     * alone.
     */
    fun shortenHomePath(path: String, home: String = System.getProperty("user.home")): String {
        // The separator check keeps /user from matching home /u; /u itself becomes "~".
        if (path != home && !path.startsWith(home + File.separator)) return path
        return "~" + path.removePrefix(home)
    }
}
