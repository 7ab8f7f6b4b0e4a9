package com.elnovio.studio.entitynames;

import com.elnovio.studio.entitynames.ui.EntityNamesDomFileEditor;
import com.elnovio.studio.entitynames.ui.EntityNamesEditor;
import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.shell.create.StudioUser;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.ui.Splitter;
import com.intellij.util.xml.ui.DomTableView;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static com.elnovio.studio.launch.SampleProject.find;
import static org.junit.Assert.assertEquals;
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
    assertTrue(text, text.contains("<Entity name=\"SampleWorkflow\">\n  <Columns/>\n  <DisplayName/>\n</Entity>"));
  }

  @Test
  public void addedColumnsHaveTheRequiredNameAndTheEditorsCheckMarksTheSecondEmptyOne() throws Exception {
    File file = new File(app, "config/displaynames/Sample.en");
    EntityNamesEditor editor = SampleProject.open(file, EntityNamesDomFileEditor.class).getDomComponent();
    JButton add = find((DomTableView) ((Splitter) editor.getComponent().getComponent(0)).getFirstComponent(), JButton.class, "Add");
    SwingUtilities.invokeAndWait(() -> {
      add.doClick();
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    String text = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    assertTrue(text, text.contains("    <Column name=\"name\" beanPath=\"Sample.Name\"/>\n    <Column name=\"\" beanPath=\"\"/>\n  </Columns>"));

    SwingUtilities.invokeAndWait(add::doClick);
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(1, editor.getErrors().size());
  }
}
