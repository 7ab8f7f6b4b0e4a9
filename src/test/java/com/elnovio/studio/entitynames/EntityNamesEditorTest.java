package com.elnovio.studio.entitynames;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.shell.create.StudioUser;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import java.io.File;

import static com.elnovio.studio.launch.SampleProject.find;
import static org.junit.Assert.assertTrue;

public class EntityNamesEditorTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File app;

  @BeforeClass
  public static void openProject() throws Exception {
    app = SampleProject.launch(tmp);
  }

  @Test
  public void newEntityNameIsWrittenForTheEntityChosen() throws Exception {
    SampleProject.studio(new File(app, "config/displaynames/Sample.en"), "New Entity Name");
    JDialog dialog = StudioUser.dialog();
    SwingUtilities.invokeAndWait(() -> find(dialog, JComboBox.class, null).setSelectedItem("SampleWorkflow"));
    StudioUser.press(dialog, "OK");
    String text = SampleProject.created(new File(app, "config/displaynames/SampleWorkflow.en"));
    assertTrue(text, text.contains("<Entity name=\"SampleWorkflow\"") && text.contains("<Columns/>") && text.contains("<DisplayName/>"));
  }
}
