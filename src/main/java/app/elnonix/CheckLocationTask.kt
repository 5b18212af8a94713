package app.elnonix

import java.io.File

/** Checks a location with [ProjectCheck.checkLocation]. */
private class CheckLocationTask(private val file: File) {
    /**
     * Runs on the calling thread; the status reflects the file system at call time.
     */
    fun run(): ProjectCheck.CheckStatus = ProjectCheck.checkLocation(file)
}
