package dawd.installer;

import java.awt.BorderLayout;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import uk.ac.ed.inf.hase.Version;

//The installer's window: it shows the install as it runs, then its last stage.
public class MainDialog extends JFrame
{
    public static MainDialog g_jfMainFrame;

    public MainDialog()
    {
        super("Installer " + Version.getVersion());
        // Closing the window ends the JVM, even while an install is still running.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        add(new CenterPanelInstall());
        setSize(400, 150);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    //Moves the window on to its last stage, which says how the install went.
    public void invokeNextStage()
    {
        // Queued on the event thread, so this can be called from any thread. The result is two
        // components, the label and the button, which the tests wait for.
        SwingUtilities.invokeLater(() ->
        {
            getContentPane().removeAll();
            add(new JLabel(InstallManager.g_nErrors == 0 ? "Installation finished."
                    : "Installation finished with " + InstallManager.g_nErrors + " errors.", JLabel.CENTER));
            JButton jbClose = new JButton("Close");
            jbClose.addActionListener(pEvent -> System.exit(0));
            add(jbClose, BorderLayout.SOUTH);
            revalidate();
            repaint();
        });
    }

    //Arguments: the install folder (default: hase_iii in the user's home), and
    //--everyone to install for everyone.
    public static void main(String[] szArgs) throws InterruptedException, InvocationTargetException
    {
        String szPath = System.getProperty("user.home") + File.separator + "hase_iii";
        for (String szArg : szArgs)
        {
            if (szArg.equals("--everyone"))
            {
                InstallManager.g_bInstallForEveryone = true;
            }
            else
            {
                // Any argument other than --everyone is the folder, and the last one wins.
                szPath = szArg;
            }
        }
        // Adds a separator only when none is there, so "x" and "x/" both give "x/".
        InstallManager.g_szInstallPath = szPath.endsWith(File.separator) ? szPath : szPath + File.separator;

        // Started before the window and the install thread so that threads can register.
        HThreadManager.startThreadManger();
        // Waits until the window and the panel global exist, so the install thread finds progress
        // bars to update.
        SwingUtilities.invokeAndWait(() -> g_jfMainFrame = new MainDialog());
        HThreadManager.newThread(new HInstallThread());
    }
}
