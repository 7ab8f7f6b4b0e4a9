package com.elnovio.studio.l10n;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.shell.create.StudioUser;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertTrue;

public class DisplayKeyDialogTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void newDisplayKeyIsWrittenIntoTheDisplayPropertiesInTheOrderOfTheKeys() throws Exception {
    File keys = new File(SampleProject.launch(tmp), "config/locale/display.properties");
    // Tools > Studio > New Display Key in the window of the display keys, then the key and its value
    SampleProject.studio(keys, "New Display Key");
    JDialog dialog = StudioUser.dialog();
    StudioUser.type(dialog, 0, "Sample.Farewell");
    StudioUser.type(dialog, 1, "Goodbye {0}");
    StudioUser.press(dialog, DisplayKeyBundle.message("DisplayKeyDialog.OK"));
    for (int i = 0; i < 100 && dialog.isShowing(); i++) {
      Thread.sleep(100);
    }
    SampleProject.choose(keys, "File", "Save All");
    SwingUtilities.invokeAndWait(() -> { });
    String text = FileUtils.readFileToString(keys, StandardCharsets.UTF_8);
    assertTrue(text, text.contains("Global.AppName = Sample Application\nSample.Farewell=Goodbye {0}\nSample.Greeting = Hello {0}\n"));
  }
}
