package dawd.installer;

import java.io.File;
import java.util.ArrayList;

//Holds what the install is doing: the files, the folder, who it is for and how many
//errors were met.
public class InstallManager
{
    public static ArrayList<InstallPackageFile> g_alInstallList = new ArrayList<InstallPackageFile>();

    //The java launcher of the running JVM.
    public static String g_szJVM = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";

    /**
     * Set only by MainDialog.main and always ending in a separator, so callers append names like
     * bin/x directly.
     */
    static String g_szInstallPath;

    static boolean g_bInstallForEveryone;

    /**
     * Never reset here, so tests zero it before each install.
     */
    static int g_nErrors;

    //The install folder, ending in a separator.
    public static String getInstallPath()
    {
        return g_szInstallPath;
    }

    public static boolean isInstallForEveryone()
    {
        return g_bInstallForEveryone;
    }

    public static void reportError()
    {
        g_nErrors++;
    }
}
