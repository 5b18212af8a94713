package app.elnonix

import java.io.File

/** The result of checking whether [location] can hold the project. */
data class LocationCheck(val location: File, val result: ProjectCheck.CheckStatus)
