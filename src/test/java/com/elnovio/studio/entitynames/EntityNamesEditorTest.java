/*
 * Tests the display-names editor for entity files by driving its Swing form and the files it
 * writes in the sample application folder `app`. Most tests open an `.en` file in
 * `EntityNamesDomFileEditor`, press buttons or type in the Text tab on the event dispatch thread,
 * and then check the file text, the table or tabs shown, or `getErrors()`. Some tests first
 * rewrite a copy of a stub file so that the editor loads a bad or extra value. Each step that
 * changes Swing state goes through `SwingUtilities.invokeAndWait`, so the result can be checked
 * right after it returns.
 */
package com.elnovio.studio.entitynames;

import com.elnovio.studio.entitynames.ui.EntityNamesDomFileEditor;
import com.elnovio.studio.entitynames.ui.EntityNamesEditor;
import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.shell.create.StudioUser;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import com.intellij.refactoring.rename.RenameProcessor;
import com.intellij.openapi.ui.Splitter;
import com.intellij.ui.JBColor;
import com.intellij.util.xml.ui.DomTableView;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class EntityNamesEditorTest extends SampleProject {
  @Test
  public void newEntityNameIsWrittenForTheEntityChosen() throws Exception {
    // Starts the New Entity Name action with `Sample.en` as the file it works from, then drives
    // the dialog that action shows.
    SampleProject.studio(new File(app, "config/displaynames/Sample.en"), "New Entity Name");
    JDialog dialog = StudioUser.dialog();
    // The entity is chosen in the dialog's combo box on the event thread, because Swing components
    // are only changed there.
    SwingUtilities.invokeAndWait(() -> find(dialog, JComboBox.class, null).setSelectedItem("SampleWorkflow"));
    StudioUser.press(dialog, "OK");
    String text = SampleProject.created(new File(app, "config/displaynames/SampleWorkflow.en"));
    // The created file for a newly chosen entity holds the entity name with an empty `Columns` and
    // an empty `DisplayName` element.
    assertTrue(text, text.contains("<Entity name=\"SampleWorkflow\">\n  <Columns/>\n  <DisplayName/>\n</Entity>"));
  }

  @Test
  public void addedColumnsHaveTheRequiredNameAndTheEditorsCheckMarksTheSecondEmptyOne() throws Exception {
    File file = new File(app, "config/displaynames/Sample.en");
    EntityNamesEditor editor = SampleProject.open(file, EntityNamesDomFileEditor.class).getDomComponent();
    // The editor's first child is a `Splitter`, and the Add button is looked up only inside the
    // `DomTableView` on its first side.
    JButton add = find((DomTableView) ((Splitter) editor.getComponent().getComponent(0)).getFirstComponent(), JButton.class, "Add");
    SwingUtilities.invokeAndWait(() -> {
      add.doClick();
      // Saving in the same event-thread step writes the in-memory document to disk, so that
      // `FileUtils` reads the added column rather than the old file.
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    String text = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    // The sample's one column is kept, and the added column is written with both its `name` and
    // `beanPath` attributes present but empty.
    assertTrue(text, text.contains("    <Column name=\"name\" beanPath=\"Sample.Name\"/>\n    <Column name=\"\" beanPath=\"\"/>\n  </Columns>"));

    SwingUtilities.invokeAndWait(add::doClick);
    // An empty task run through the event queue lets the work queued by the second click finish
    // before the errors are counted.
    SwingUtilities.invokeAndWait(() -> { });
    // Exactly one error is expected, although there are now two empty columns.
    assertEquals(1, editor.getErrors().size());
  }

  @Test
  public void addedAndRemovedNamesShowAsTabsAtOnce() throws Exception {
    EntityNamesEditor editor = SampleProject.open(new File(app, "config/displaynames/Sample.en"), EntityNamesDomFileEditor.class).getDomComponent();
    JTabbedPane tabs = editor.getDisplayNamesControl().getTabbedPanelControl().getComponent();
    // The sample starts with one display-name tab, so one Add Name click should make it two.
    SwingUtilities.invokeAndWait(find(editor.getComponent(), JButton.class, "Add Name")::doClick);
    SampleProject.idle();
    assertEquals(2, tabs.getTabCount());
    SwingUtilities.invokeAndWait(() -> {
      // Tab 1 is the one just added, and Remove Name acts on the selected tab, bringing the count
      // back to 1.
      tabs.setSelectedIndex(1);
      find(editor.getComponent(), JButton.class, "Remove Name").doClick();
    });
    SampleProject.idle();
    assertEquals(1, tabs.getTabCount());
  }

  @Test
  public void aBeanPathToAPropertyTheEntityDoesNotHaveIsMarked() throws Exception {
    File file = new File(app, "config/displaynames/Incident.en");
    // The file is changed on disk before it is opened, so the bad bean path `Incident.Bogus` is
    // present when the editor first loads it.
    FileUtils.writeStringToFile(file, FileUtils.readFileToString(file, StandardCharsets.UTF_8).replace("Incident.Description", "Incident.Bogus"), StandardCharsets.UTF_8);
    EntityNamesEditor editor = SampleProject.open(file, EntityNamesDomFileEditor.class).getDomComponent();
    SampleProject.idle();
    assertEquals(1, editor.getErrors().size());
    // The error text names the missing property and the entity type as `entity.Incident`.
    assertEquals("No property Bogus on entity.Incident", editor.getErrors().values().iterator().next().getDescription());
  }

  @Test
  public void aBeanPathMarkedInTheFormStaysMarkedAfterASpaceTypedInTheTextTab() throws Exception {
    File file = new File(app, "config/displaynames/Workflow.en");
    String sample = FileUtils.readFileToString(new File("stubs/app/config/displaynames/Sample.en"), StandardCharsets.UTF_8);
    // The first replace turns `Sample.Name` into `Workflow.Name`, and the second turns that into
    // `Workflow.Bogus`, which gives `Workflow` a bean path it cannot resolve.
    FileUtils.writeStringToFile(file, sample.replace("Sample", "Workflow").replace("Workflow.Name", "Workflow.Bogus"), StandardCharsets.UTF_8);
    EntityNamesEditor editor = SampleProject.open(file, EntityNamesDomFileEditor.class).getDomComponent();
    // An edit in the Text tab must not drop the mark that the form already put on the bad path.
    SampleProject.typeInTextTab(file, "<Columns>", " ");
    JTable table = find(editor.getComponent(), JTable.class, null);
    Color[] path = new Color[1];
    // Cell (0, 1) is the first column's bean path, and `prepareRenderer` gives the foreground
    // actually painted. The one-element array carries that value out of the lambda.
    SwingUtilities.invokeAndWait(() -> path[0] = table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1).getForeground());
    assertEquals(JBColor.RED, path[0]);
  }

  @Test
  public void displayNameTypedInTheTextTabShowsInTheForm() throws Exception {
    File file = new File(app, "config/displaynames/Sample.en");
    EntityNamesEditor editor = SampleProject.open(file, EntityNamesDomFileEditor.class).getDomComponent();
    // typed in the Text tab, then back to the form
    SampleProject.typeInTextTab(file, "</DisplayName>", "X");
    // The form must show a text component whose text is `nameX`, which means the X typed before
    // `</DisplayName>` reached the form.
    assertNotNull(find(editor.getComponent(), JTextComponent.class, "nameX"));
  }

  @Test
  public void aColumnAddedAndRemovedWithTheButtonsIsUndoneAndRedone() throws Exception {
    File file = new File(app, "config/displaynames/Incident.en");
    EntityNamesEditor editor = SampleProject.open(file, EntityNamesDomFileEditor.class).getDomComponent();
    JTable table = find(editor.getComponent(), JTable.class, null);
    // `rows` is the count before the Add click, so the expected counts below are all relative to
    // the file's own columns.
    int rows = table.getRowCount();
    SwingUtilities.invokeAndWait(find(editor.getComponent(), JButton.class, "Add")::doClick);
    // Edit > Undo and Redo of the added row, then of the first row removed; the table shows the rows of each step
    String[] steps = {"Undo", "Redo", "Remove", "Undo", "Redo"};
    // `shown[i]` is the row count after `steps[i]`: Undo of the added row gives `rows`, Redo gives
    // `rows + 1`, removing the first row gives `rows`, and Undo and Redo of that removal give
    // `rows + 1` and then `rows`.
    int[] shown = {rows, rows + 1, rows, rows + 1, rows};
    for (int i = 0; i < steps.length; i++) {
      // Remove acts on the selected row, so row 0 is selected first, in the same event-thread
      // step.
      if (steps[i].equals("Remove")) SwingUtilities.invokeAndWait(() -> {
        table.setRowSelectionInterval(0, 0);
        find(editor.getComponent(), JButton.class, "Remove").doClick();
      });
      else SampleProject.choose(file, "Edit", steps[i]);
      SampleProject.idle();
      // The step name is the assertion message, which shows the step whose count did not match.
      assertEquals(steps[i], shown[i], table.getRowCount());
    }
  }

  @Test
  public void renamingAFileWithAnAddedColumnRenamesItsEntityAndKeepsTheEmptyBeanPath() throws Exception {
    File file = new File(app, "config/displaynames/Extra.en");
    String sample = FileUtils.readFileToString(new File("stubs/app/config/displaynames/Sample.en"), StandardCharsets.UTF_8);
    // a column as the form's Add button writes it
    FileUtils.writeStringToFile(file, sample.replace("Sample", "Extra").replace("</Columns>", "  <Column name=\"\" beanPath=\"\"/>\n  </Columns>"), StandardCharsets.UTF_8);
    SwingUtilities.invokeAndWait(() -> {
      // Renames the PSI file to `Other.en`, searching text occurrences but not comments, and saves
      // it in the same event-thread step so the renamed file can be read from disk.
      new RenameProcessor(SampleProject.project(), PsiManager.getInstance(SampleProject.project()).findFile(LocalFileSystem.getInstance().findFileByIoFile(file)), "Other.en", false, true).run();
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    String text = FileUtils.readFileToString(new File(app, "config/displaynames/Other.en"), StandardCharsets.UTF_8);
    // The rename changes the entity name and `Extra.Name` into `Other`, while the empty column's
    // `beanPath` stays empty instead of getting the new name.
    assertTrue(text, text.contains("<Entity name=\"Other\">\n  <Columns>\n    <Column name=\"name\" beanPath=\"Other.Name\"/>\n    <Column name=\"\" beanPath=\"\"/>"));
  }
}
