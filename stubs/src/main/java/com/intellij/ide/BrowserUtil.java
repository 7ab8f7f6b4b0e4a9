// Stand-in for the IDE platform's web browser launching (not the real platform).
package com.intellij.ide;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.Messages;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URI;

/** Opens the address in the desktop's web browser; where there is none, a message names the address to open. */
public class BrowserUtil {
  public static void browse(String url) {
    try {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        Desktop.getDesktop().browse(new URI(url));
        return;
      }
    }
    catch (Exception e) {
      System.err.println("Cannot open " + url + ": " + e);
    }
    String shown = url.startsWith("file:") ? new File(URI.create(url)).getPath() : url;
    System.err.println("No web browser to open " + shown);
    if (!GraphicsEnvironment.isHeadless()) {
      ApplicationManager.getApplication().invokeLater(() ->
        Messages.showInfoMessage("There is no web browser to open it here. Open this in a web browser:\n" + shown, "Open in Browser"));
    }
  }

  public static void browse(File file) {
    browse(file.toURI().toString());
  }
}
