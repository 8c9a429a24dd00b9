/*
 * Tests the copying of one packaged file into the install folder, and the payload list chosen per
 * OS. Before each test the shared install path is pointed at a fresh temporary folder and a panel
 * is built. The sources are swapped for in-memory streams, so the tests control the sizes and the
 * read patterns.
 */
package dawd.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import dawd.os.OSAccess;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HInstallThreadTest
{
    @Rule
    public TemporaryFolder m_pFolder = new TemporaryFolder();

    @Before
    public void setUp()
    {
        // Building a panel fills the static field whose file bar the tests read after each copy.
        new CenterPanelInstall();
        // Appends the separator, matching the rule that the install path ends in one.
        InstallManager.g_szInstallPath = m_pFolder.getRoot() + File.separator;
    }

    private boolean install(String szName, byte[] pBytes)
    {
        InstallPackageFile ipfFile = new InstallPackageFile(szName);
        ipfFile.m_isSource = new ByteArrayInputStream(pBytes);
        return new HInstallThread().installFile(ipfFile);
    }

    @Test
    public void testInstallFileCopiesExactly() throws Exception
    {
        //Under 100 bytes only the tail step copies; over 100 the burst loop runs too.
        for (int nSize : new int[] {50, 1050})
        {
            byte[] pBytes = new byte[nSize];
            // Seeding with the size makes each case's random content repeatable.
            new Random(nSize).nextBytes(pBytes);
            assertTrue(install("lib/x" + nSize + ".a", pBytes));
            assertArrayEquals(pBytes, Files.readAllBytes(Paths.get(InstallManager.getInstallPath() + "lib/x" + nSize + ".a")));
            // A finished copy is expected to leave the file bar at its maximum of 100, whatever
            // the file size.
            assertEquals(100, CenterPanelInstall.g_pCenterPanelInstall.m_jpbFileProgress.getValue());
        }
    }

    @Test
    public void testInstallFileCopiesASourceThatTrickles() throws Exception
    {
        //Like a pipe, the source gives at most 7 bytes a read and has none ready between reads.
        byte[] pBytes = new byte[1050];
        new Random(7).nextBytes(pBytes);
        InstallPackageFile ipfFile = new InstallPackageFile("lib/t.a");
        // Caps each read at 7 bytes and reports 0 available once reading has started, so an exact
        // copy shows the install keeps reading until end of stream instead of stopping when
        // available() is 0.
        ipfFile.m_isSource = new FilterInputStream(new ByteArrayInputStream(pBytes))
        {
            private boolean m_bStarted = false;

            public int read(byte[] pBuffer, int nOffset, int nLength) throws IOException
            {
                m_bStarted = true;
                return super.read(pBuffer, nOffset, Math.min(nLength, 7));
            }

            public int available() throws IOException
            {
                return m_bStarted ? 0 : super.available();
            }
        };
        assertTrue(new HInstallThread().installFile(ipfFile));
        assertArrayEquals(pBytes, Files.readAllBytes(Paths.get(InstallManager.getInstallPath() + "lib/t.a")));
    }

    @Test
    public void testInstallFileFailsWhenOutputCannotBeWritten() throws Exception
    {
        // A plain file named bin blocks creating the bin folder, so writing bin/x.jar fails and
        // installFile is expected to return false.
        m_pFolder.newFile("bin");
        assertFalse(install("bin/x.jar", new byte[10]));
    }

    @Test
    public void testInstallListPerOS()
    {
        //Windows gets the .lib, every other value, OS_UNKNOWN included, the .a.
        String[][] szExpected = {{"OS_WIN32_X64", "lib/sync.lib"}, {"OS_UNKNOWN", "lib/libsync.a"}};
        for (String[] szCase : szExpected)
        {
            InstallManager.g_alInstallList.clear();
            new CInstallList(OSAccess.OperatingSystem.valueOf(szCase[0])).getInstallList();
            // The jar comes first, then exactly one library chosen by OS.
            assertEquals(2, InstallManager.g_alInstallList.size());
            assertEquals("bin/HASEIII_GUI.jar", InstallManager.g_alInstallList.get(0).m_szOutputName);
            assertEquals(szCase[1], InstallManager.g_alInstallList.get(1).m_szOutputName);
            for (InstallPackageFile ipfFile : InstallManager.g_alInstallList)
            {
                // A null stream means the resource is missing under the packages folder on the
                // classpath; the output name serves as the failure message.
                assertNotNull(ipfFile.m_szOutputName, ipfFile.m_isSource);
            }
        }
    }
}
