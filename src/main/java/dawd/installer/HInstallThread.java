/*
 * Installs the package files on a background fiber, then writes a launcher script, stores the
 * install path in the application settings and, off Windows, sets execute permissions and may link
 * the launcher into /usr/bin. run() builds the directory tree, fills the install list and then
 * calls installFile for each entry of InstallManager.g_alInstallList. Each call copies the entry's
 * source stream to disk through MD5 digests and pushes progress into the bars of
 * CenterPanelInstall.g_pCenterPanelInstall. A failure goes to InstallManager.reportError() without
 * stopping the run. The run ends by advancing MainDialog and calling exit(), which needs the
 * parent HThread to have been set through setParent.
 */
package dawd.installer;

import dawd.application.AppSettings;
import dawd.os.OSAccess;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HInstallThread extends HFiber
{    

    
    /**
     * The UI hooks inherited from HFiber do nothing here, because installFile and run set the
     * progress bars and status text on CenterPanelInstall directly.
     */
    @Override
    public  void enableItems()
    {

    }

    @Override
    public  void disableItems()
    {

    }
    

    @Override
    public void failMessage()
    {

    }
    
    @Override
    public void finishMessage()
    {

    }

    @Override
    public  void startMessage()
    {

    }

    /**
     * Returns true only if every step succeeds. A failed delete or directory creation marks the
     * result false, but the copy is still attempted afterwards.
     */
    public boolean installFile(InstallPackageFile ipfFile)
    {
        boolean bOK = true;
        CenterPanelInstall.g_pCenterPanelInstall.m_jlCurrentFile.setText(ipfFile.m_szOutputName);
        try
        {
            CenterPanelInstall.g_pCenterPanelInstall.m_jpbFileProgress.setValue(0);

            MessageDigest mdIn = MessageDigest.getInstance("MD5");
            MessageDigest mdOut = MessageDigest.getInstance("MD5");

            // The digest stream sits under the buffer, so mdIn sees the bytes as they are pulled
            // from the package source, and mdOut sees the bytes written to disk.
            InputStream pInputStream = new DigestInputStream(ipfFile.m_isSource, mdIn);
            BufferedInputStream pBufferedInputStream = new BufferedInputStream(pInputStream);
            
            System.out.println("Extracting " + ipfFile.m_szOutputName + " ...");


            // getInstallPath() is joined to the output name with no separator, so it must end with
            // one, as the "bin/" joins in run() also assume.
            File pOutputFile = new File(InstallManager.getInstallPath()+ ipfFile.m_szOutputName);
            if (pOutputFile.exists())
            {
                if (!pOutputFile.delete())
                {
                    //Problem with the directory or the file locks.
                    System.out.println("Could not delete old file "+ pOutputFile.getAbsolutePath());
                    bOK = false;
                }
            }

            File pParentDir = pOutputFile.getParentFile();
            if (!pParentDir.exists())
            {
                pParentDir.mkdirs();
                if (!pParentDir.exists())
                {
                    System.out.println("Error creating dir: "+ pParentDir.getAbsolutePath());
                    bOK = false;
                }
            }
            pOutputFile.createNewFile();

            DigestOutputStream pOutputStream = new DigestOutputStream ( new FileOutputStream( pOutputFile ), mdOut );

            int nCurrentBytes = 0;
            // nTotalBytes bounds the whole copy: the burst loop and the remainder step together
            // read exactly this many bytes.
            int nTotalBytes = pBufferedInputStream.available(); //get the total size of the file
            //dividing the total size by 100 gives an appropriate read burst size
            //This roughly corrisponds to 1 update event per percentage of completion.
            int nBurst = nTotalBytes / 100;
            byte pBurst [];
            int nRead;
            // Example: 1050 bytes gives nBurst 10, and the loop runs while nCurrentBytes < 1040,
            // which is 104 bursts ending at 1040, so 10 bytes are left over. Under 100 bytes
            // nBurst is 0, the loop is skipped and the remainder step copies everything. With 0
            // bytes nothing is written and the file stays empty.
            while ( nBurst != 0 && nCurrentBytes < nTotalBytes - nBurst)
            {
                pBurst = new byte[nBurst];
                //read in the small array into the buffer
                nRead = pBufferedInputStream.readNBytes(pBurst, 0, nBurst);
                //push the array into the output stream
                pOutputStream.write(pBurst, 0, nRead);
                //increase current position
                nCurrentBytes += nBurst;

                CenterPanelInstall.g_pCenterPanelInstall.m_jpbFileProgress.setValue
                        (CenterPanelInstall.g_pCenterPanelInstall.m_jpbFileProgress.getValue() + 1);
            }
            //finish off any left over bytes
            int nRemaining = nTotalBytes - nCurrentBytes;
            if (nRemaining != 0)
            {
                pBurst = new byte[nRemaining];
                nRead = pBufferedInputStream.readNBytes(pBurst, 0, pBurst.length);
                pOutputStream.write(pBurst, 0, nRead);
            }
            //Flush and close the streams
            pBufferedInputStream.close();
            pOutputStream.close();

            // The total bar gets this file's zero-based position in the list, so it reaches size-1
            // after the last file, and run() then sets it to size.
            CenterPanelInstall.g_pCenterPanelInstall.m_jpbFileProgress.setValue(100);
            CenterPanelInstall.g_pCenterPanelInstall.m_jpbTotalProgress.setValue(InstallManager.g_alInstallList.indexOf(ipfFile) );


            //make mac rebuild the lib
            OSAccess.OperatingSystem eOS = OSAccess.getOSType();
            // On macOS, static archives ending in .a have ranlib run on the installed copy. exec
            // only launches the process and does not wait for it to finish.
            if ((eOS == OSAccess.OperatingSystem.OS_MAC_X86 || eOS == OSAccess.OperatingSystem.OS_MAC_X64) && (ipfFile.m_szOutputName.endsWith(".a")))
            {
                try
                {
                     Runtime.getRuntime().exec (new String[] {"ranlib", InstallManager.getInstallPath() + ipfFile.m_szOutputName});
                }
                catch (IOException pError)
                {
                    System.out.println("Problem executing the following command: ranlib");
                    bOK = false;
                }
                catch (IllegalArgumentException pError)
                {
                    System.out.println("Problem executing the following command: ranlib");
                    bOK = false;
                }

            }

            // The comparison covers only bytes that passed through the two streams, not the file
            // as it sits on disk afterwards, so a mismatch means what was read differs from what
            // was written.
            byte []pInMD5  = mdIn.digest() ;
            byte []pOutMD5 = mdOut.digest();
            //check that the read and write checksums match
            if (!Arrays.equals(pInMD5 , pOutMD5))
            {
                System.out.println("Checksum missmatch between read and write!");
                bOK = false;
            }
        }
        catch (IOException pError)
        {
            bOK = false;
            System.out.println("IOException copying the following file: dawd/installer/packages/"+ ipfFile.m_szOutputName );
            pError.printStackTrace();
        }
        catch (IllegalArgumentException pError)
        {
            pError.printStackTrace();
            System.out.println("IllegalArgumentException unpacking the following file: dawd/installer/packages/"+ ipfFile.m_szOutputName );
            bOK = false;
        }
        catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(HInstallThread.class.getName()).log(Level.SEVERE, null, ex);
        }
        return bOK;
    }

    @Override
    public void run()
    {
        sleep(50);
        File pDir;
        //make sure the top dir exists
        pDir = new File(InstallManager.getInstallPath());
        if (!pDir.exists())
        {
            pDir.mkdirs();
        }
        pDir = new File(InstallManager.getInstallPath()+ "bin/");
        if (!pDir.exists())
        {
            pDir.mkdir();
        }
        pDir = new File(InstallManager.getInstallPath()+ "lib/");
        if (!pDir.exists())
        {
            pDir.mkdir();
        }

        pDir = new File(InstallManager.getInstallPath()+ "include/");
        if (!pDir.exists())
        {
            pDir.mkdir();
        }
        pDir = new File(InstallManager.getInstallPath()+ "include/sync/");
        if (!pDir.exists())
        {
            pDir.mkdir();
        }

        // The list is built for the detected OS type before the loop below reads
        // InstallManager.g_alInstallList.
        CInstallList pCInstallList = new CInstallList(OSAccess.getOSType());
        pCInstallList.getInstallList();

        // The maximum is the file count, so the per-file index set in installFile maps directly
        // onto this bar.
        CenterPanelInstall.g_pCenterPanelInstall.m_jpbTotalProgress.setMaximum(InstallManager.g_alInstallList.size());
        for (InstallPackageFile ipfFile : InstallManager.g_alInstallList)
        {
            // A failed file is reported and the loop moves on to the next one, so a single bad
            // file does not stop the install.
            if(installFile(ipfFile) == false)
            {
                InstallManager.reportError();
            }
        }
        CenterPanelInstall.g_pCenterPanelInstall.m_jpbTotalProgress.setValue(InstallManager.g_alInstallList.size());


        try
        {
            CenterPanelInstall.g_pCenterPanelInstall.m_jlCurrentFile.setText("Creating HASE-III bootstrap");
            //create boot strap
            File pOutputFile = null;

            // Windows gets a .bat launcher. Every other OS type gets an extensionless script that
            // is made executable further down.
            switch(OSAccess.getOSType())
            {
                case OS_WIN32_X86:
                case OS_WIN32_X64:
                    pOutputFile = new File(InstallManager.getInstallPath() + "bin/Hase.bat");
                    break;
                default:
                    pOutputFile = new File(InstallManager.getInstallPath() + "bin/Hase");
                    break;
            }

            CenterPanelInstall.g_pCenterPanelInstall.m_jlCurrentFile.setText("Updating HASE-III settings");

            // The install path is recorded under "Hase3Path" before the launcher is written, so it
            // is stored even if the launcher write fails.
            AppSettings pSetting = new AppSettings("hase_iii");
            pSetting.SetSetting("Hase3Path", InstallManager.getInstallPath());


            // The result of delete is ignored. If the old file survives, createNewFile returns
            // false and the stream below overwrites it.
            if (pOutputFile.exists())
            {
                //File locks? or other problem
                pOutputFile.delete();
            }
            pOutputFile.createNewFile();

            FileOutputStream pOutputStream = new FileOutputStream(pOutputFile);
            String szBootStrap = "";
            String szJavaW = InstallManager.g_szJVM;

            //we try to write to java the location for javaw which means that there
            //won't be a command window
            try
            {
                 // Example: "C:\jdk\bin\java.exe" has its last "java" at the file name, so the cut
                 // after +4 gives "...\java", then "w", then ".exe". The result is start
                 // "HASE-III" "...\javaw.exe", where the first quoted argument is the window title
                 // for start. If g_szJVM is null or too short for the substrings, the catch falls
                 // back to the plain quoted path.
                 int nJIndex = szJavaW.lastIndexOf("java");
                 szJavaW = "start \"HASE-III\" \"" + szJavaW.substring(0, nJIndex+4) + "w" + szJavaW.substring(nJIndex+4) + "\"";
            }
            catch(Exception e)
            {
                szJavaW = "\"" + InstallManager.g_szJVM + "\"";
            }

            switch(OSAccess.getOSType())
            {
                case OS_WIN32_X86:
                case OS_WIN32_X64:
                    // The paths are quoted so that spaces in the install path survive.
                    szBootStrap = szJavaW +
                            " -Xms32m -Xmx1024m -cp \"" + InstallManager.getInstallPath() + "bin\\HASEIII_GUI.jar\" uk.ac.ed.inf.hase.gui.Main";
                    break;
                // Only the Windows launcher uses the rewritten javaw command. Other OS types call
                // g_szJVM directly, with the same heap flags and main class.
                default:
                    szBootStrap = "\"" + InstallManager.g_szJVM +
                                  "\" -Xms32m -Xmx1024m -cp \"" + InstallManager.getInstallPath() + "bin/HASEIII_GUI.jar\" uk.ac.ed.inf.hase.gui.Main";
                    break;
            }


            pOutputStream.write(szBootStrap.getBytes());
            //Flush and close the stream
            pOutputStream.close();
        }
        catch (IOException pError)
        {
            InstallManager.reportError();
        }
        catch (IllegalArgumentException pError)
        {
            InstallManager.reportError();
        }


        //create simbolic link to /usr/bin/Hase
        CenterPanelInstall.g_pCenterPanelInstall.m_jlCurrentFile.setText("Creating system link to HASE-III");
        
        // Windows needs neither a link nor permissions. Elsewhere the launcher is written without
        // execute permission, so chmod 755 is always run on it, and the link to /usr/bin/Hase is
        // added only for an install for everyone.
        switch(OSAccess.getOSType())
        {
            case OS_WIN32_X86:
            case OS_WIN32_X64:

                break;
            default:
                if (InstallManager.isInstallForEveryone())
                {
                    String szLinkCommand = "ln -s "+ InstallManager.getInstallPath() + "bin/Hase /usr/bin/Hase" ;
                    try
                    {
                         // Each exec only starts the command, so the status text is set once the
                         // process is launched, not when it completes.
                         Runtime.getRuntime().exec (new String[] {"ln", "-s", InstallManager.getInstallPath() + "bin/Hase", "/usr/bin/Hase"});
                         CenterPanelInstall.g_pCenterPanelInstall.m_jlCurrentFile.setText("Installtion finsihed");
                    }
                    catch (IOException pError)
                    {
                        System.out.println("Problem executing the following command: " + szLinkCommand);
                        InstallManager.reportError();
                    }
                    catch (IllegalArgumentException pError)
                    {
                        System.out.println("Problem executing the following command: " + szLinkCommand);
                        InstallManager.reportError();
                    }
                    try
                    {
                        //chmod 755 the bootstrap
                        Runtime.getRuntime().exec (new String[] {"chmod", "755", InstallManager.getInstallPath() + "bin/Hase"});
                        // This single-string exec is split on whitespace, which is enough here
                        // because the path has no spaces.
                        Runtime.getRuntime().exec ("chmod 755 /usr/bin/Hase");
                        CenterPanelInstall.g_pCenterPanelInstall.m_jlCurrentFile.setText("Installtion finsihed");
                    }
                    catch (IOException pError)
                    {
                        InstallManager.reportError();
                        System.out.println("Problem executing the following command: chmod 755 "+ InstallManager.getInstallPath() + "bin/Hase" );
                    }
                    catch (IllegalArgumentException pError)
                    {
                        InstallManager.reportError();
                        System.out.println("Problem executing the following command: chmod 755 "+ InstallManager.getInstallPath() + "bin/Hase" );
                    }
                }
                else
                {
                    try
                    {
                        //chmod 755 the bootstrap
                        Runtime.getRuntime().exec (new String[] {"chmod", "755", InstallManager.getInstallPath() + "bin/Hase"});
                        CenterPanelInstall.g_pCenterPanelInstall.m_jlCurrentFile.setText("Installtion finsihed");
                    }
                    catch (IOException pError)
                    {
                        InstallManager.reportError();
                        System.out.println("Problem executing the following command: chmod 755 "+ InstallManager.getInstallPath() + "bin/Hase" );
                    }
                }
                break;
        }

        // exit() comes last because it ends the parent HThread, whose Java thread is interrupted,
        // so no install work should follow it.
        MainDialog.g_jfMainFrame.invokeNextStage();
        exit();
    }
}
