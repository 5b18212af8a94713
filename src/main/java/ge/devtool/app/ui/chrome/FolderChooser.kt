package ge.devtool.app.ui.chrome

import java.io.File
import javax.swing.JFileChooser

/** Opens a folder chooser titled [title] at [start]; null when it is cancelled. */
fun pickFolderNatively(title: String, start: File?): File? {
    // A null start opens at the user's default directory.
    val chooser = JFileChooser(start).apply {
        dialogTitle = title
        fileSelectionMode = JFileChooser.DIRECTORIES_ONLY
    }
    // The null parent means the dialog has no owner window. Any result except approve returns
    // null.
    if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return null
    return chooser.selectedFile
}
