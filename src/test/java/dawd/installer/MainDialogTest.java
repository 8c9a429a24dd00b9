/*
 * Runs the whole installer through MainDialog.main and reads the outcome from the last stage's
 * label. The install list and error counter are static and would carry over between tests, so they
 * are reset first.
 */
package dawd.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.prefs.Preferences;
import javax.swing.JLabel;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import uk.ac.ed.inf.hase.Version;

public class MainDialogTest
{
    @Rule
    public TemporaryFolder m_pFolder = new TemporaryFolder();

    @Before
    public void setUp()
    {
        InstallManager.g_alInstallList.clear();
        InstallManager.g_nErrors = 0;
    }

    //Runs the installer into szFolder and returns what its last stage says.
    private String install(String szFolder) throws Exception
    {
        MainDialog.main(new String[] {szFolder});
        // The install stage holds one panel while the last stage holds the label and the Close
        // button; polling every 50 ms for up to 200 tries waits about 10 seconds for the switch.
        for (int i = 0; i < 200 && MainDialog.g_jfMainFrame.getContentPane().getComponentCount() != 2; i++)
        {
            Thread.sleep(50);
        }
        // Component 0 is the label, which invokeNextStage adds before the button.
        return ((JLabel) MainDialog.g_jfMainFrame.getContentPane().getComponent(0)).getText();
    }

    @Test
    public void testInstall() throws Exception
    {
        //The space in the folder's name must survive chmod and the launcher.
        String szPath = m_pFolder.newFolder("hase iii") + File.separator;
        assertEquals("Installation finished.", install(szPath));

        for (String szName : new String[] {"bin/HASEIII_GUI.jar", "lib/libsync.a"})
        {
            assertArrayEquals(getClass().getResourceAsStream("/dawd/installer/packages/" + szName).readAllBytes(),
                    Files.readAllBytes(Paths.get(szPath + szName)));
        }
        assertTrue(new File(szPath + "include/sync").isDirectory());
        // The install path, trailing separator included, is expected under Hase3Path in the
        // hase_iii preferences node.
        assertEquals(szPath, Preferences.userRoot().node("hase_iii").get("Hase3Path", null));

        //chmod runs on its own, so its result is waited for.
        Path pLauncher = Paths.get(szPath + "bin/Hase");
        // Up to 100 checks 50 ms apart, about 5 seconds in all.
        for (int i = 0; i < 100 && !Files.isExecutable(pLauncher); i++)
        {
            Thread.sleep(50);
        }
        // rwxr-xr-x is mode 755.
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(pLauncher)));
        // The launcher begins with the quoted JVM path, so a path with spaces stays one argument.
        assertTrue(new String(Files.readAllBytes(pLauncher)).startsWith("\"" + InstallManager.g_szJVM + "\" "));
        // Running the launcher proves the copied jar starts; stderr is merged in, so any error
        // text shows up in the compared output.
        Process pProcess = new ProcessBuilder(pLauncher.toString()).redirectErrorStream(true).start();
        assertEquals("Stand-in application GUI, version " + Version.getVersion(),
                new String(pProcess.getInputStream().readAllBytes()).trim());
    }

    @Test
    public void testInstallIntoUnwritableFolderCountsErrors() throws Exception
    {
        //A plain file stands where bin/ should be: the GUI jar and the launcher fail.
        m_pFolder.newFile("bin");
        assertEquals("Installation finished with 2 errors.", install(m_pFolder.getRoot().getPath()));
    }
}
