/*
 * Drives the whole window through the Compose test rule. user.home points at a temporary folder,
 * so default project folders land there, and the RecentsStore file lives in the same folder. start
 * seeds the store before AppState reads it; each test then clicks through a flow and checks both
 * AppState and what the store holds afterwards. importsAFolderOrAZip calls AppState directly,
 * without setting any content.
 */
package ge.devtool.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.elnonix.Project
import app.elnonix.ProjectCheck
import ge.devtool.app.storage.RecentsStore
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

@OptIn(ExperimentalTestApi::class)
class AppTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @get:Rule
    val rule = createComposeRule()

    /**
     * Read when the test object is built, before setUp changes user.home, so tearDown can restore
     * it for later tests in the same JVM.
     */
    private val realHome = System.getProperty("user.home")
    private lateinit var store: RecentsStore

    @Before
    fun setUp() {
        // AppPaths.defaultProjectsDir reads user.home on each call, so created and imported
        // projects go under tmp.
        System.setProperty("user.home", tmp.root.path)
        store = RecentsStore(File(tmp.root, ".elnonix/recents.tsv"))
    }

    @After
    fun tearDown() {
        System.setProperty("user.home", realHome)
    }

    /**
     * The marker holds the folder's name, so openFolder accepts the folder and names the project
     * after it.
     */
    private fun projectFolder(name: String): File =
        tmp.newFolder(name).also { File(it, ProjectCheck.MARKER_FILE).writeText(name) }

    private fun start(vararg projects: Project): AppState {
        // Saved first, because AppState reads store.load() once, when it is constructed.
        store.save(projects.toList())
        val state = AppState(store)
        rule.setContent { App(state) }
        return state
    }

    @Test
    fun createsAProjectThroughTheDialog() {
        val state = start()
        rule.onNodeWithText("+  New project").performClick()
        rule.onNodeWithContentDescription("Project name").performTextInput("Demo")
        // Polls until Create is enabled, since a disabled ActionBox would ignore the click.
        rule.waitUntil { runCatching { rule.onNodeWithText("Create").assertIsEnabled() }.isSuccess }
        rule.onNodeWithText("Create").performClick()
        rule.waitForIdle()

        // The default folder is ElnoNixProjects under the test home, named after the typed name.
        val folder = File(tmp.root, "ElnoNixProjects/Demo")
        assertEquals("Demo", File(folder, ProjectCheck.MARKER_FILE).readText())
        assertTrue(File(folder, "main").isDirectory)
        assertEquals("Demo", state.current?.name)
        assertEquals(listOf(folder.path), store.load().map { it.path })
    }

    @Test
    fun opensAProjectFromTheList() {
        val state = start(Project("Old", projectFolder("Old").path, 1))
        rule.onNodeWithText("Old").performClick()
        rule.waitForIdle()

        assertEquals("Old", state.current?.name)
        // open renews lastOpened from the seeded 1 to the current time and saves it.
        assertTrue(store.load().single().lastOpened > 1)
    }

    @Test
    fun aMissingRowAsksToRemoveIt() {
        val state = start(Project("Gone", File(tmp.root, "gone").path, 1))
        // The unmerged tree is searched so the Missing label can be found inside its row; the test
        // waits for the label before clicking the row.
        rule.waitUntil { runCatching { rule.onNodeWithText("Missing", useUnmergedTree = true).assertExists() }.isSuccess }
        rule.onNodeWithText("Gone").performClick()
        rule.onNodeWithText("Remove").performClick()
        rule.waitForIdle()

        assertEquals(emptyList<Project>(), state.projects)
        assertEquals(emptyList<Project>(), store.load())
    }

    @Test
    fun switchesProjectsAndGoesBackToWelcome() {
        val state = start(Project("A", projectFolder("A").path, 2), Project("B", projectFolder("B").path, 1))
        rule.onNodeWithText("A").performClick()
        rule.onNodeWithTag("shell.projectBar").performClick()
        rule.onNodeWithText("B").performClick()
        rule.waitForIdle()
        assertEquals("B", state.current?.name)

        rule.onNodeWithTag("shell.projectBar").performClick()
        // Choosing Welcome in the switcher ends at showWelcome, which clears current.
        rule.onNodeWithText("Welcome").performClick()
        rule.onNodeWithTag("welcome.screen").assertExists()
        assertNull(state.current)
    }

    @Test
    fun importsAFolderOrAZip() {
        val state = AppState(store)
        // A folder without a marker is reported to standard error and opens nothing.
        state.openFolder(tmp.newFolder("plain"))
        assertNull(state.current)

        state.openFolder(projectFolder("Kept"))
        assertEquals("Kept", state.current?.name)

        val zip = File(tmp.root, "Packed.zip")
        // The zip has the marker at its root and main/readme.txt with no directory entry, so
        // importZip has to make main itself; readme.txt is written empty.
        ZipOutputStream(zip.outputStream()).use { out ->
            out.putNextEntry(ZipEntry(ProjectCheck.MARKER_FILE))
            out.write("Packed".toByteArray())
            out.putNextEntry(ZipEntry("main/readme.txt"))
        }
        state.importZip(zip)
        assertEquals("Packed", state.current?.name)
        assertTrue(File(tmp.root, "ElnoNixProjects/Packed/main/readme.txt").isFile)
        // open puts each opened project first, so the newer import leads.
        assertEquals(listOf("Packed", "Kept"), store.load().map { it.name })

        // The same zip again finds its folder taken and opens nothing.
        state.showWelcome()
        // Packed now holds a marker, so checkLocation reports AlreadyElnoNix rather than Valid.
        state.importZip(zip)
        assertNull(state.current)
    }
}
