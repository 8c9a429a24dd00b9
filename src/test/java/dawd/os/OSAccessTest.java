/*
 * Tests OSAccess's OS detection, its environment lookup and the one-line report its main prints.
 * System properties and System.out are global, so each test that changes them restores the old
 * values in a finally block.
 */
package dawd.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import dawd.os.OSAccess.OperatingSystem;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class OSAccessTest
{
    @Test
    public void testMainPrintsNameArchVersion()
    {
        PrintStream pOut = System.out;
        ByteArrayOutputStream pPrinted = new ByteArrayOutputStream();
        // Autoflush makes sure everything printed reaches the buffer before it is read.
        System.setOut(new PrintStream(pPrinted, true));
        try
        {
            OSAccess.main(new String[0]);
        }
        finally
        {
            System.setOut(pOut);
        }
        // Expects name, arch and version joined by comma-space, then the platform line separator.
        assertEquals(System.getProperty("os.name") + ", " + System.getProperty("os.arch") + ", "
                + System.getProperty("os.version") + System.lineSeparator(), pPrinted.toString());
    }

    private static OperatingSystem getOSType(String szName, String szArch)
    {
        // getOSType reads these properties, so setting them simulates another platform.
        System.setProperty("os.name", szName);
        System.setProperty("os.arch", szArch);
        return OSAccess.getOSType();
    }

    @Test
    public void testGetOSType()
    {
        String szName = System.getProperty("os.name");
        String szArch = System.getProperty("os.arch");
        try
        {
            assertEquals(OperatingSystem.OS_LINUX_X64, getOSType("Linux", "x86_64"));
            assertEquals(OperatingSystem.OS_LINUX_X86, getOSType("Linux", "i386"));
            // A known OS with an unlisted arch such as aarch64 gives OS_UNKNOWN, and so does an
            // unlisted OS.
            assertEquals(OperatingSystem.OS_UNKNOWN, getOSType("Linux", "aarch64"));
            assertEquals(OperatingSystem.OS_WIN32_X64, getOSType("Windows 10", "amd64"));
            assertEquals(OperatingSystem.OS_WIN32_X86, getOSType("Windows 10", "x86"));
            assertEquals(OperatingSystem.OS_MAC_X64, getOSType("Mac OS X", "x86_64"));
            assertEquals(OperatingSystem.OS_MAC_X86, getOSType("Mac OS X", "i386"));
            assertEquals(OperatingSystem.OS_UNKNOWN, getOSType("SunOS", "sparc"));
        }
        finally
        {
            System.setProperty("os.name", szName);
            System.setProperty("os.arch", szArch);
        }
    }

    @Test
    public void testGetVar()
    {
        assertEquals(System.getenv("PATH"), OSAccess.GetVar("PATH"));
        // The nanoTime suffix makes the name unlikely to exist, so null is expected.
        assertNull(OSAccess.GetVar("NO_SUCH_VARIABLE_" + System.nanoTime()));
    }
}
