// Stand-in for the language runtime's utilities (not the real runtime).
package gw.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * Runs a command line of the system's shell. "start &lt;file or URL&gt;", the Windows shell's way
 * to open a document, opens it with the desktop's program for it; the Windows shell's '^' escape
 * characters are dropped.
 */
public class Shell {
  public static void exec(String command) {
    try {
      if (command.startsWith("start ")) {
        String target = command.substring("start ".length()).trim().replace("^", "");
        if (target.startsWith("file:")) {
          Desktop.getDesktop().open(new File(URI.create(target).getPath()));
        } else if (target.matches("[a-zA-Z][a-zA-Z+.-]+:.*")) {
          Desktop.getDesktop().browse(URI.create(target));
        } else {
          Desktop.getDesktop().open(new File(target));
        }
      } else {
        new ProcessBuilder("sh", "-c", command).inheritIO().start();
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
