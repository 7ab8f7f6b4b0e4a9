// Stand-in for the IDE platform's launcher (not the real platform).
package com.intellij.idea;

import javax.swing.JOptionPane;
import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;

public class Main {
  public static void main(String[] args) throws Exception {
    // Goes straight to the plug-in launcher instead of booting the whole IDE as the platform's
    // Main does.
    PluginLauncher.launch(args);
  }

  public static void showMessage(String title, Throwable t) {
    StringWriter w = new StringWriter();
    t.printStackTrace(new PrintWriter(w));
    showMessage(title, w.toString(), true);
  }

  public static void showMessage(String title, String message, boolean error) {
    System.err.println(title + ": " + message);
    if (!GraphicsEnvironment.isHeadless()) {
      JOptionPane.showMessageDialog(null, message, title, error ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
    }
  }
}
