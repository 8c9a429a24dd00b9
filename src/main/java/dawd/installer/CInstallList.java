package dawd.installer;

import dawd.os.OSAccess;

//Knows which packaged files each operating system gets.
public class CInstallList
{
    private OSAccess.OperatingSystem m_eOS;

    public CInstallList(OSAccess.OperatingSystem eOS)
    {
        m_eOS = eOS;
    }

    //Fills InstallManager.g_alInstallList with the payload for the operating system.
    public void getInstallList()
    {
        // The GUI jar always comes first, so it sits at index 0 of the list.
        InstallManager.g_alInstallList.add(new InstallPackageFile("bin/HASEIII_GUI.jar"));
        // Appends to the shared list without clearing it, so a second call adds duplicate entries.
        switch (m_eOS)
        {
            case OS_WIN32_X86:
            case OS_WIN32_X64:
                InstallManager.g_alInstallList.add(new InstallPackageFile("lib/sync.lib"));
                break;
            // OS_UNKNOWN and every Linux and Mac value get the static library.
            default:
                InstallManager.g_alInstallList.add(new InstallPackageFile("lib/libsync.a"));
                break;
        }
    }
}
