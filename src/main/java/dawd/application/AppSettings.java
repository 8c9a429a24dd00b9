package dawd.application;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

//The settings of one application, kept in the user's preferences so that other programs
//of the same user can read them.
public class AppSettings
{
    private Preferences m_pPreferences;

    public AppSettings(String szAppName)
    {
        m_pPreferences = Preferences.userRoot().node(szAppName);
    }

    public void SetSetting(String szName, String szValue)
    {
        m_pPreferences.put(szName, szValue);
        try
        {
            // Flushes at once so other programs of the user can read the value; a failed flush is
            // only printed.
            m_pPreferences.flush();
        }
        catch (BackingStoreException pError)
        {
            pError.printStackTrace();
        }
    }
}
