// Stand-in for the installed application's GUI, which is not part of this project: the
// installer packs it as bin/HASEIII_GUI.jar so that the launcher it writes can be run.
package uk.ac.ed.inf.hase.gui;

import uk.ac.ed.inf.hase.Version;

public class Main
{
    public static void main(String[] szArgs)
    {
        System.out.println("Stand-in application GUI, version " + Version.getVersion());
    }
}
