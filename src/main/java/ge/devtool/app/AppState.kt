package ge.devtool.app

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.elnonix.Project
import app.elnonix.ProjectCheck
import ge.devtool.app.storage.AppNotifications
import ge.devtool.app.storage.AppPaths
import ge.devtool.app.storage.RecentsStore
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

/** What the window shows and the projects it knows, kept in [store]. */
class AppState(private val store: RecentsStore) {
    /** The recent projects, as stored. */
    var projects by mutableStateOf(store.load())
        private set

    /** The open project; null while the welcome screen shows. */
    var current by mutableStateOf<Project?>(null)
        private set

    /** Whether the new-project dialog is up. */
    var creating by mutableStateOf(false)

    /** Whether a listed project already has [name], which blocks creating another. */
    fun isNameTaken(name: String): Boolean = projects.any { it.name == name }

    /** Makes [project] current, renews its lastOpened and lists it once, first. */
    fun open(project: Project) {
        // The caller's lastOpened is replaced here, which is why openFolder and create can pass 0.
        val opened = project.copy(lastOpened = System.currentTimeMillis())
        current = opened
        creating = false
        // Entries are matched by path, so an older entry for the same folder is dropped rather
        // than listed twice.
        save(listOf(opened) + projects.filterNot { it.path == opened.path })
    }

    /** Opens the project in [folder], named by its marker; any other folder opens nothing. */
    fun openFolder(folder: File) {
        val marker = File(folder, ProjectCheck.MARKER_FILE)
        if (!marker.isFile) {
            AppNotifications.error("ProjectImport", "Not a project folder: $folder")
            return
        }
        // The marker's trimmed text becomes the project name.
        open(Project(marker.readText().trim(), folder.absolutePath, 0))
    }

    /** Creates the project [name] in [folder], with its marker and a 'main' module, and opens it. */
    fun create(name: String, folder: File) {
        try {
            // mkdirs also creates the project folder itself, so the marker write below has a
            // parent.
            File(folder, "main").mkdirs()
            File(folder, ProjectCheck.MARKER_FILE).writeText(name)
        } catch (e: IOException) {
            AppNotifications.error("NewProject", "Couldn't create the project in $folder", e)
            return
        }
        open(Project(name, folder.absolutePath, 0))
    }

    /**
     * Unpacks [zip], which holds a project's files at its root, into the default projects folder
     * under the zip's name, and opens it there.
     */
    fun importZip(zip: File) {
        val target = ProjectCheck.suggestedFolder(AppPaths.defaultProjectsDir(), zip.nameWithoutExtension)
        // Only a missing or empty folder passes, so an import never unpacks over existing files.
        if (ProjectCheck.checkLocation(target) != ProjectCheck.CheckStatus.Valid) {
            AppNotifications.error("ProjectImport", "Can't unpack into $target")
            return
        }
        try {
            ZipFile(zip).use { archive ->
                for (entry in archive.entries()) {
                    val out = File(target, entry.name)
                    if (entry.isDirectory) {
                        out.mkdirs()
                    } else {
                        // A file entry can come before its directory entry, so each file creates
                        // its own parents.
                        out.parentFile.mkdirs()
                        archive.getInputStream(entry).use { input -> out.outputStream().use(input::copyTo) }
                    }
                }
            }
        } catch (e: IOException) {
            AppNotifications.error("ProjectImport", "Couldn't unpack $zip", e)
            return
        }
        // openFolder requires the marker, so a zip without one at its root is unpacked but
        // reported and not opened.
        openFolder(target)
    }

    /** Takes [project] off the list; its folder stays on disk. */
    fun remove(project: Project) {
        // Data-class equality removes the first entry equal in name, path and lastOpened.
        save(projects - project)
    }

    /** Goes back to the welcome screen. */
    fun showWelcome() {
        current = null
    }

    /**
     * Every change to projects goes through here, keeping the shown list and the stored one in
     * step.
     */
    private fun save(list: List<Project>) {
        projects = list
        store.save(list)
    }
}
