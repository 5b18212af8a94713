/*
 * Checks the rules behind the new-project form and the project list without a window. It covers
 * how ProjectDraft derives its folder, name, location text and error from what is typed or picked,
 * and when a location check allows submitting. It also covers what ProjectCheck reports on a real
 * temporary folder, and how DisplayFormatter words times, home paths and missing folders.
 */
package app.elnonix

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class ProjectRulesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val root = File("/r")

    /**
     * Every draft uses root /r and home /u. The name-taken test matches only taken, and with the
     * default null it matches no name.
     */
    private fun draft(taken: String? = null) = ProjectDraft(root, { it == taken }, home = "/u")

    @Test
    fun suggestedFolderFollowsTheName() {
        val draft = draft()
        // Surrounding spaces are trimmed: "  Demo " gives /r/Demo.
        draft.onNameChange("  Demo ")
        assertEquals(File("/r/Demo"), draft.resolvedFolder)
        assertEquals("/r/Demo", draft.locationText)
    }

    @Test
    fun typedOrPickedFolderNamesAnUntypedProject() {
        val typed = draft()
        // A leading ~ expands to the home /u and the last segment becomes the name, while
        // locationText keeps the text as typed.
        typed.onPathChange("~/work/demo")
        assertEquals(File("/u/work/demo"), typed.resolvedFolder)
        assertEquals("demo", typed.name)
        assertEquals("~/work/demo", typed.locationText)

        val picked = draft()
        picked.onFolderPicked(File("/x/picked"))
        assertEquals("picked", picked.name)

        // A typed name is kept whatever the location becomes.
        typed.onNameChange("Mine")
        typed.onPathChange("/x/other")
        assertEquals("Mine", typed.name)
    }

    @Test
    fun locationErrors() {
        val draft = draft()
        // A relative path and a path that ends in a separator each give an error; a full path with
        // a folder name clears it.
        draft.onPathChange("relative/dir")
        assertEquals("Use a full path.", draft.error)
        draft.onPathChange("/r/")
        assertEquals("Add a folder name.", draft.error)
        draft.onPathChange("/r/x")
        assertNull(draft.error)
    }

    @Test
    fun onlyAFreshValidCheckForTheCurrentFolderAllowsSubmitting() {
        // isCheckFor holds only when the check's folder is the resolved one, its status is Valid
        // and the name is free; a null check never holds.
        val draft = draft(taken = "Taken")
        draft.onNameChange("Fresh")
        val folder = draft.resolvedFolder
        assertTrue(draft.isCheckFor(LocationCheck(folder, ProjectCheck.CheckStatus.Valid)))
        assertFalse(draft.isCheckFor(null))
        assertFalse(draft.isCheckFor(LocationCheck(File("/r/Other"), ProjectCheck.CheckStatus.Valid)))
        assertFalse(draft.isCheckFor(LocationCheck(folder, ProjectCheck.CheckStatus.NotEmpty)))

        draft.onNameChange("Taken")
        assertTrue(draft.isNameTaken)
        assertFalse(draft.isCheckFor(LocationCheck(draft.resolvedFolder, ProjectCheck.CheckStatus.Valid)))
    }

    @Test
    fun checkLocationStatuses() {
        // Walks one real folder through each status. The marker is tested before emptiness, so a
        // folder holding both notes.txt and a marker is AlreadyElnoNix.
        val folder = File(tmp.root, "p")
        assertEquals(ProjectCheck.CheckStatus.Valid, ProjectCheck.checkLocation(folder))
        folder.mkdir()
        assertEquals(ProjectCheck.CheckStatus.Valid, ProjectCheck.checkLocation(folder))
        File(folder, "notes.txt").writeText("x")
        assertEquals(ProjectCheck.CheckStatus.NotEmpty, ProjectCheck.checkLocation(folder))
        File(folder, ProjectCheck.MARKER_FILE).writeText("P")
        assertEquals(ProjectCheck.CheckStatus.AlreadyElnoNix, ProjectCheck.checkLocation(folder))
        assertEquals(ProjectCheck.CheckStatus.IsFile, ProjectCheck.checkLocation(File(folder, "notes.txt")))
    }

    @Test
    fun relativeTimeLadder() {
        val minute = 60_000L
        val day = 24 * 60 * minute
        // now sits 1000 days in, so every now - ms stays positive. A time in the future, as in
        // ago(-day), still reads "just now".
        val now = 1_000 * day
        fun ago(ms: Long) = DisplayFormatter.formatRelative(now - ms, now)
        assertEquals("just now", ago(59_000))
        assertEquals("just now", ago(-day))
        assertEquals("5m ago", ago(5 * minute))
        assertEquals("3h ago", ago(3 * 60 * minute))
        assertEquals("6d ago", ago(6 * day))
        // Each step counts whole units: 20 days gives 2w, not 3, and 800 days gives 2y.
        assertEquals("2w ago", ago(20 * day))
        assertEquals("12mo ago", ago(360 * day))
        assertEquals("2y ago", ago(800 * day))
    }

    @Test
    fun shortenHomePathOnlyMatchesWholeSegments() {
        assertEquals("~/p", DisplayFormatter.shortenHomePath("/u/p", home = "/u"))
        // /user starts with the characters of /u but is not inside the /u folder, so it is left as
        // it is.
        assertEquals("/user", DisplayFormatter.shortenHomePath("/user", home = "/u"))
    }

    @Test
    fun onlyAPathThatIsGoneIsMissing() {
        // The lambda is the existence check passed in. A null path is never missing, whatever the
        // lambda says, and /gone is missing when it says false; the last call uses the default
        // check on a folder that exists.
        assertFalse(DisplayFormatter.isPathMissing(Project("a", null, 0)) { false })
        assertTrue(DisplayFormatter.isPathMissing(Project("a", "/gone", 0)) { false })
        assertFalse(DisplayFormatter.isPathMissing(Project("a", tmp.root.path, 0)))
    }
}
