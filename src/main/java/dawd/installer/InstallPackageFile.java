package dawd.installer;

import java.io.InputStream;

//One file of the payload: where it goes inside the install folder, and the packaged
//resource it is copied from.
public class InstallPackageFile
{
    public String m_szOutputName;

    public InputStream m_isSource;

    public InstallPackageFile(String szOutputName)
    {
        m_szOutputName = szOutputName;
        // Null when nothing is packaged under that name; the output name is also the resource
        // path.
        m_isSource = InstallPackageFile.class.getResourceAsStream("/dawd/installer/packages/" + szOutputName);
    }
}
