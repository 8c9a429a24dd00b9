/*
 * Lays out the install stage as one column holding the current-file label, a per-file bar and an
 * overall bar, each in its own grid row with 5-pixel gaps and a 10-pixel margin.
 */
package dawd.installer;

import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

//The install stage of the window: the current file and the progress bars.
public class CenterPanelInstall extends JPanel
{
    /**
     * Each constructor call overwrites this with the new panel, so it holds the most recently
     * built one.
     */
    public static CenterPanelInstall g_pCenterPanelInstall;

    public JLabel m_jlCurrentFile = new JLabel(" ");

    public JProgressBar m_jpbFileProgress = new JProgressBar(0, 100);

    public JProgressBar m_jpbTotalProgress = new JProgressBar();

    public CenterPanelInstall()
    {
        super(new GridLayout(0, 1, 5, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(m_jlCurrentFile);
        add(m_jpbFileProgress);
        add(m_jpbTotalProgress);
        g_pCenterPanelInstall = this;
    }
}
