/*
 * Shows an about popup made from the splash image, with an HTML table of the studio and platform
 * versions, the Java version, and the JVM's maximum, total and free memory in megabytes. The
 * handler is always enabled. actionPerformed hands all the work to the Swing event thread, which
 * creates the popup, sets where its text goes and its colour, and sets the table text last.
 */
package com.elnovio.studio.shell;

import com.elnovio.pl.system.server.Version;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.util.actions.ConditionalActionHandler;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Pop up a dialog with the version and other information.
 */
public class AboutActionHandler implements ConditionalActionHandler {
  /**
   * @return true
   */
  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // The popup is built on the event dispatch thread even when the event arrives on another
    // thread, and actionPerformed returns at once.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {

        ImagePanel aboutSplash = ImagePanel.createAboutImagePopup("com/elnovio/studio/resources/images/splash.png");
        // The text area starts 45 from the left and 215 down, and is 385 wide and 40 high.
        aboutSplash.setTextRect(new Rectangle(45, 215, 385, 40));
        aboutSplash.setTextColor(Color.BLACK);
        // Runtime.gc is only a request, and the free memory figure below is read after it.
        System.gc();

        StringBuilder strVersionInfo = new StringBuilder();
        // The table has three rows. Each row holds a version label and its bold value, a spacer
        // column 40 wide, and then a memory label and its value. Each memory value is bytes
        // divided by 1024 twice using integer division, so 536870912 bytes gives "512m".
        strVersionInfo.append("<html>").
        append("<table width=\"100%\" border=\"0\" cellpadding=\"1\" cellspacing=\"0\">").
        append("<tr>").
        append("<td>").
        append(StudioDisplayKeys.instance().resolve("AboutActionHandler.StudioVersion")).
        append("</td>").
        append("<td><b>").append(Version.getAppVersion()).append("</b></td>").
        append("<td width=40></td>").
        append("<td>").
        append(StudioDisplayKeys.instance().resolve("AboutActionHandler.MaxMemory")).
        append("</td>").
        append("<td><b>").append(String.valueOf(Runtime.getRuntime().maxMemory() / 1024 / 1024 + "m")).append("</td>").
        append("</tr>").
        append("<tr>").
        append("<td>").
        append(StudioDisplayKeys.instance().resolve("AboutActionHandler.PlatformVersion")).
        append("</td>").
        append("<td><b>").append(Version.getPlatformVersion()).append("</b></td>").
        append("<td width=40></td>").
        append("<td>").
        append(StudioDisplayKeys.instance().resolve("AboutActionHandler.HeapSize")).
        append("</td>").
        append("<td><b>").append(String.valueOf(Runtime.getRuntime().totalMemory() / 1024 / 1024 + "m")).append("</td>").
        append("</tr>").
        append("<tr>").
        append("<td>").
        append(StudioDisplayKeys.instance().resolve("AboutActionHandler.JavaVersion")).
        append("</td>").
        append("<td><b>").append(System.getProperty("java.version")).append("</b></td>").
        append("<td width=40></td>").
        append("<td>").
        append(StudioDisplayKeys.instance().resolve("AboutActionHandler.FreeMemory")).
        append("</td>").
        append("<td><b>").append(String.valueOf(Runtime.getRuntime().freeMemory() / 1024 / 1024 + "m")).append("</td>").
        append("</tr>").
        append("</table>").
        append("</html>");

        aboutSplash.setText(strVersionInfo.toString());
      }
    });
  }
}
