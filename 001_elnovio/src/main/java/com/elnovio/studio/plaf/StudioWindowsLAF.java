package com.elnovio.studio.plaf;

import javax.swing.UIManager;

/**
 * Installs the studio's look and feel: the Windows one where it is available, otherwise the
 * platform's own.
 */
public class StudioWindowsLAF
{
  private static final String WINDOWS_LAF = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";

  private StudioWindowsLAF()
  {
  }

  public static void setLookAndFeel()
  {
    try
    {
      boolean bWindows = System.getProperty( "os.name", "" ).startsWith( "Windows" );
      UIManager.setLookAndFeel( bWindows ? WINDOWS_LAF : UIManager.getSystemLookAndFeelClassName() );
    }
    catch( Exception e )
    {
      // The default look and feel stays in place
      e.printStackTrace();
    }
  }
}
