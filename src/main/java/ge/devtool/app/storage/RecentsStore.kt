package ge.devtool.app.storage

import app.elnonix.Project
import java.io.File

/**
 * Keeps the recent-projects list in [file], one project a line: lastOpened, name and path (empty
 * for none), separated by tabs.
 */
class RecentsStore(private val file: File = File(System.getProperty("user.home"), ".elnonix/recents.tsv")) {
    /** The stored projects; none when the file is not there yet. */
    fun load(): List<Project> {
        if (!file.isFile) return emptyList()
        // A line that doesn't hold the three fields is skipped.
        return file.readLines().mapNotNull { line ->
            val fields = line.split('\t', limit = 3)
            // split always returns at least one field, even for an empty line, so first() never
            // throws.
            val lastOpened = fields.first().toLongOrNull()
            // With limit 3, the path is the unsplit rest of the line, so tabs inside it survive.
            // An empty path reads back as null.
            if (fields.size < 3 || lastOpened == null) null else Project(fields[1], fields[2].ifEmpty { null }, lastOpened)
        }
    }

    /** Replaces the stored list with [projects]. */
    fun save(projects: List<Project>) {
        file.parentFile?.mkdirs()
        // A null path is written as an empty field, which load turns back into null.
        file.writeText(projects.joinToString("") { "${it.lastOpened}\t${it.name}\t${it.path.orEmpty()}\n" })
    }
}
