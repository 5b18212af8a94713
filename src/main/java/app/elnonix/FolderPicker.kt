package app.elnonix

import ge.devtool.app.storage.AppNotifications
import ge.devtool.app.storage.HostOs
import ge.devtool.app.ui.chrome.pickFolderNatively
import java.awt.FileDialog
import java.awt.Frame
import java.io.File
import java.io.FilenameFilter
import javax.swing.JFileChooser
import javax.swing.filechooser.FileNameExtensionFilter

// File and folder pickers for the project dialogs. Each reports to the
// [ge.devtool.app.storage.AppNotifications] log and answers null when the picker itself can't open.

/** Runs [block], yielding null and a problem notification when the picker itself can't open. */
fun <T> runSafely(block: () -> T?): T? =
    try {
        block()
    } catch (e: Throwable) {
        // Catches Throwable, so errors such as a missing display also yield null instead of
        // propagating.
        AppNotifications.error("ProjectImportDialog", "Couldn't open the file picker", e)
        null
    }

/** The zip chooser: a native file dialog on macOS, a Swing chooser elsewhere. */
fun pickZipFile(): File? = runSafely { showZipChooser() }

/** The folder picker titled "Import Folder", opened with no start folder. */
fun pickImportFolder(): File? = pickFolder(title = "Import Folder", start = null)

/**
 * Opens the native folder picker ([ge.devtool.app.ui.chrome.pickFolderNatively]) with [title] at
 * [start], reporting to the notification log when the picker itself can't open.
 */
fun pickFolder(title: String, start: File?): File? =
    runSafely { pickFolderNatively(title, start) }

/** Shows the zip chooser; its filters only look at the extension. */
private fun showZipChooser(): File? {
    // macOS uses the AWT FileDialog for a native look; its filter is applied per file name.
    if (HostOs.isMac()) {
        val dialog =
            FileDialog(null as Frame?, "Import Project", FileDialog.LOAD).apply {
                filenameFilter = FilenameFilter { _, name -> name.endsWith(".zip", ignoreCase = true) }
                isVisible = true
            }
        // The chosen file outlives the native window, which is released so repeated imports
        // don't pile windows up.
        dialog.dispose()
        // A null file means the dialog was cancelled.
        val name = dialog.file ?: return null
        // A null directory falls back to "", making the result relative to the working directory.
        return File(dialog.directory ?: "", name)
    }
    val chooser =
        JFileChooser().apply {
            dialogTitle = "Import Project"
            fileSelectionMode = JFileChooser.FILES_ONLY
            // Without this, the chooser would offer an "All files" filter alongside the zip
            // filter.
            isAcceptAllFileFilterUsed = false
            fileFilter = FileNameExtensionFilter("Zip archive (*.zip)", "zip")
        }
    // Cancel and error both return null, the same as a cancelled macOS dialog.
    if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return null
    return chooser.selectedFile
}
