/*
 * Exercises the entity and extension editors on the sample. It covers how validation errors sort,
 * Extend Entity, the type choices offered for a column, and which files a save may change. It also
 * covers adding a column with undo, and Arrange Entity File on a file changed on disk. Swing is
 * driven on the event thread. After each Save All, an empty invokeAndWait returns only once the
 * events queued before it have run, so the file is read after that work.
 */
package com.elnovio.studio.metadata;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.metadata.entity.EntityEditor;
import com.elnovio.studio.metadata.ui.AttributesTable;
import com.elnovio.studio.metadata.ui.AttributesTableModel;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationError;
import com.elnovio.studio.shell.SampleConfiguration;
import com.intellij.openapi.fileEditor.FileEditor;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Tools &gt; Studio on the sample's entities: an entity extended, an extension arranged as it is on
 * disk; the customer build's writing access to entities; a column added to an extension.
 */
public class EntityEditorTest extends SampleProject {
  @Test
  public void validationErrorsThatAreNotIgnoredComeFirstWhateverTheOrderTheyWereFoundIn() throws Exception {
    ValidationError ignored = new ValidationError("Unknown type", "a", null);
    // Only the first error is ignored and both share the message, so their order can come only
    // from the ignored flag. The loop tries both input orders, so a stable sort alone cannot
    // produce the expected result.
    ignored.ignore(true);
    ValidationError shown = new ValidationError("Unknown type", "b", null);
    for (List<ValidationError> errors : Arrays.asList(Arrays.asList(ignored, shown), Arrays.asList(shown, ignored))) {
      List<ValidationError> sorted = new ArrayList<>(errors);
      // Collections.sort uses the natural order of ValidationError, which must rank the error that
      // is not ignored first.
      Collections.sort(sorted);
      assertEquals(Arrays.asList(shown, ignored), sorted);
    }
  }

  @Test
  public void extendEntityWritesTheExtensionOfTheEntityAndOpensIt() throws Exception {
    SampleProject.studio(new File(app, "config/metadata/entity/SampleWorkflow.eti"), "Extend Entity");
    // Extend Entity is run from the entity's own file; its extension is expected under
    // config/extensions/entity with the same base name.
    File extension = new File(app, "config/extensions/entity/SampleWorkflow.etx");
    String text = SampleProject.created(extension);
    assertTrue(text, text.contains("<extension") && text.contains("entityName=\"SampleWorkflow\""));
    assertTrue(SampleProject.isOpen(extension));
  }

  @Test
  public void typeOfAColumnOffersTheDataTypesOfTheConfiguration() throws Exception {
    EntityEditor editor = SampleProject.open(new File(app, "config/metadata/entity/Sample.eti"), EntityEditor.class);
    // the row of the column Name chosen, then its type's value cell clicked
    SwingUtilities.invokeAndWait(() -> editor.mainPanel.getTree().setRowSelectionInterval(1, 1));
    List<Object> offered = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      AttributesTable attributes = editor.mainPanel.getAttributesTable();
      // The row of the type attribute is found through the model's indexOf, and column 1 is its
      // value cell.
      attributes.editCellAt(((AttributesTableModel) attributes.getModel()).indexOf("type"), 1);
      JComboBox<?> types = (JComboBox<?>) attributes.getEditorComponent();
      for (int i = 0; i < types.getItemCount(); i++) offered.add(types.getItemAt(i));
      // Cancelled, so the open combo box writes no value back.
      attributes.getCellEditor().cancelCellEditing();
    });
    // Exactly these two types, in this order, are expected.
    assertEquals(List.of("integer", "varchar"), offered);
  }

  @Test
  public void inTheCustomerBuildAnEntityOfTheMetadataStaysAsItWasAndAnExtensionIsChanged() throws Exception {
    File entity = new File(app, "config/metadata/entity/Sample.eti");
    String before = FileUtils.readFileToString(entity, StandardCharsets.UTF_8);
    // The typed text goes right before the closing tag, as the extension's expected text below
    // shows.
    SampleProject.typeInTextTab(entity, "</entity>", "<!-- typed -->");
    // the plug-in's writing access refuses the file, which the message names
    JOptionPane refused = SampleConfiguration.showing(JOptionPane.class);
    assertTrue(String.valueOf(refused.getMessage()), String.valueOf(refused.getMessage()).contains("Sample.eti"));
    // Disposes the window holding the message, so it does not stay open during the steps below.
    SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(refused).dispose());
    SampleProject.choose(entity, "File", "Save All");
    // Returns only once the events queued before it, including those of the save, have run.
    SwingUtilities.invokeAndWait(() -> { });
    // The entity file on disk must be unchanged after the save.
    assertEquals(before, FileUtils.readFileToString(entity, StandardCharsets.UTF_8));

    File extension = new File(app, "config/extensions/entity/Incident.etx");
    String text = FileUtils.readFileToString(extension, StandardCharsets.UTF_8);
    SampleProject.typeInTextTab(extension, "</extension>", "<!-- typed -->");
    SampleProject.choose(extension, "File", "Save All");
    SwingUtilities.invokeAndWait(() -> { });
    // The extension accepts the same edit and is written with the comment just before its closing
    // tag.
    assertEquals(text.replace("</extension>", "<!-- typed --></extension>"), FileUtils.readFileToString(extension, StandardCharsets.UTF_8));
  }

  @Test
  public void columnAddedToAnExtensionFromTheAddMenuOfItsRootIsWrittenAndUndone() throws Exception {
    File file = new File(app, "config/extensions/entity/Incident.etx");
    EntityEditor editor = SampleProject.open(file, EntityEditor.class);
    // The text on disk before the add, compared again after the undo.
    String before = saved(file);
    // the Add menu of the extension's row offers what an extension holds: column
    TypelistEditorTest.add(editor, "column");
    assertTrue(saved(file).contains("<column/>"));
    SampleProject.choose(file, "Edit", "Undo");
    // Undo must bring back exactly the earlier text, not merely a file without the column.
    assertEquals(before, saved(file));
  }

  @Test
  public void arrangeEntityFilePutsTheColumnsFirstOfTheFileAsChangedOnDisk() throws Exception {
    File file = new File(app, "config/extensions/Sample.etx");
    SampleProject.open(file, FileEditor.class);
    // The head stays the same through the test, so only the order of the two elements below it
    // changes.
    String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<extension xmlns=\"http://elnovio.com/datamodel\" entityName=\"Sample\">\n";
    // changed outside after the editor read it
    FileUtils.writeStringToFile(file, head + "  <typekey name=\"Kind\" typelist=\"SampleType\"/>\n  <column name=\"Note\" type=\"varchar\"/>\n</extension>\n", StandardCharsets.UTF_8);
    // Arrange runs after the outside change, so the expected result follows the disk text: the
    // column moves ahead of the typekey and nothing else changes.
    SampleProject.studio(file, "Arrange Entity File");
    SampleProject.choose(file, "File", "Save All");
    SwingUtilities.invokeAndWait(() -> { });
    // laid out with the indent of the XML code style that the plug-in registers
    assertEquals(head + "  <column name=\"Note\" type=\"varchar\"/>\n  <typekey name=\"Kind\" typelist=\"SampleType\"/>\n</extension>\n",
                 FileUtils.readFileToString(file, StandardCharsets.UTF_8));
  }
}
