package com.elnovio.studio.metadata;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.metadata.typelist.TypelistEditor;
import com.elnovio.studio.metadata.ui.AttributesTable;
import com.elnovio.studio.metadata.ui.AttributesTableModel;
import com.elnovio.studio.metadata.ui.TagsTreeTable;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationError;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationErrors;
import com.elnovio.studio.shell.SampleConfiguration;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.ui.PopupHandler;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

public class TypelistEditorTest extends SampleProject {
  /** Starts on a copy that is the platform's own folder, no customer build, whose base typelists may change. */
  @BeforeClass
  public static void launchOverCopyOfSampleApp() throws Exception {
    app = SampleProject.copy(tmp);
    assertTrue(new File(app, "configuration.iml").renameTo(new File(app, "platform.iml")));
    SampleProject.start(app);
  }

  private static TypelistEditor open(File file) {
    return SampleProject.open(file, TypelistEditor.class);
  }

  @Test
  public void clickedTypecodeRowIsShownAndItsEditWritten() throws Exception {
    File file = new File(app, "config/metadata/typelist/SampleType.tti");
    String before = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    TypelistEditor editor = open(file);
    // a click on the row of the first typecode, once the opened editor has selected its first row, selects that table row
    SwingUtilities.invokeAndWait(() -> editor.mainPanel.getTree().setRowSelectionInterval(1, 1));
    // the attributes pane follows the selection once the queued events have run
    SwingUtilities.invokeAndWait(() -> {
      AttributesTableModel model = (AttributesTableModel) editor.mainPanel.getAttributesTable().getModel();
      assertEquals("first", model.xmlTag.getAttributeValue("code"));
      model.setValueAt("The very first kind", model.indexOf("desc"), 1);
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    assertEquals(before.replace("desc=\"The first kind\"", "desc=\"The very first kind\""),
                 FileUtils.readFileToString(file, StandardCharsets.UTF_8));
    assertTrue(editor.mainPanel.validationErrorsComponent.getValidationErrors().getErrors().isEmpty());

    // a typecode left without its code: the editor's own check marks it once the file is written
    SwingUtilities.invokeAndWait(() -> editor.mainPanel.getTree().setRowSelectionInterval(2, 2));
    SwingUtilities.invokeAndWait(() -> {
      AttributesTableModel model = (AttributesTableModel) editor.mainPanel.getAttributesTable().getModel();
      model.setValueAt("", model.indexOf("code"), 1);
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    ValidationErrors marks = editor.mainPanel.validationErrorsComponent.getValidationErrors();
    for (int i = 0; i < 50 && marks.getErrors().isEmpty(); i++) {
      // the check runs on the event thread once the queued events have run
      SwingUtilities.invokeAndWait(() -> { });
      Thread.sleep(100);
    }
    List<ValidationError> errors = marks.getErrors();
    assertEquals(1, errors.size());
    assertTrue(errors.get(0).getDescription(), errors.get(0).getDescription().contains("'code'"));
  }

  @Test
  public void typecodeAddedFromThePopupMenuOfTheTypelistRowIsWrittenWithItsCodeAndName() throws Exception {
    assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    File file = new File(app, "config/metadata/typelist/LanguageType.tti");
    String before = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    TypelistEditor editor = open(file);
    // the opened editor selects the typelist's row once the queued events have run
    SwingUtilities.invokeAndWait(() -> { });
    SwingUtilities.invokeAndWait(() -> {
      // a right click on that row: the table's popup handler opens its menu, Add New > typecode
      TagsTreeTable table = editor.mainPanel.getTree();
      Rectangle row = table.getCellRect(0, 0, true);
      for (MouseListener l : table.getMouseListeners()) {
        if (l instanceof PopupHandler) ((PopupHandler) l).invokePopup(table, row.x + 5, row.y + 5);
      }
      JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
      JMenu addNew = SampleProject.find(popup, JMenu.class, "Add New");
      addNew.setSelected(true);
      SampleProject.find(addNew.getPopupMenu(), JMenuItem.class, "typecode").doClick(0);
      MenuSelectionManager.defaultManager().clearSelectedPath();
    });
    // the new typecode's row is selected, and its code opened for typing, once the queued events have run
    SampleProject.idle();
    AttributesTable attributes = editor.mainPanel.getAttributesTable();
    SwingUtilities.invokeAndWait(() -> {
      AttributesTableModel model = (AttributesTableModel) attributes.getModel();
      assertEquals("typecode", model.xmlTag.getName());
      assertEquals(model.indexOf("code"), attributes.getEditingRow());
      type(attributes, model.indexOf("code"), "fr_FR");
      type(attributes, model.indexOf("name"), "French");
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    assertEquals(before.replace("</typelist>", "  <typecode code=\"fr_FR\" name=\"French\"/>\n</typelist>"),
                 FileUtils.readFileToString(file, StandardCharsets.UTF_8));
  }

  @Test
  public void typecodeAddedFromTheToolbarIsUndoneAndRedoneFromTheEditMenuAlsoMixedWithTyping() throws Exception {
    File file = new File(app, "config/metadata/typelist/CoverageType.tti");
    String before = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    TypelistEditor editor = open(file);
    // a click on the typelist's row; the toolbar's first button, Add, then offers the kinds to add: typecode
    SwingUtilities.invokeAndWait(() -> editor.mainPanel.getTree().setRowSelectionInterval(0, 0));
    SampleProject.idle();
    SwingUtilities.invokeAndWait(SampleProject.find(editor.getComponent(), AbstractButton.class, null)::doClick);
    JPopupMenu offered = SampleConfiguration.showing(JPopupMenu.class);
    SwingUtilities.invokeAndWait(() -> SampleProject.find(offered, JMenuItem.class, "typecode").doClick(0));
    String added = saved(file);
    assertTrue(added, added.contains("<typecode/>"));
    SampleProject.typeInTextTab(file, "</typelist>", "<!-- typed -->\n");
    String typed = added.replace("</typelist>", "<!-- typed -->\n</typelist>");
    assertEquals(typed, saved(file));
    // each step taken back and brought back in turn, as Save All writes it
    for (String[] step : new String[][]{{"Undo", added}, {"Undo", before}, {"Redo", added}, {"Redo", typed}}) {
      SampleProject.choose(file, "Edit", step[0]);
      assertEquals(step[0], step[1], saved(file));
    }
  }

  /** The file as Save All writes it. */
  private static String saved(File file) throws Exception {
    SampleProject.idle();
    SwingUtilities.invokeAndWait(() -> FileDocumentManager.getInstance().saveAllDocuments());
    return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
  }

  @Test
  public void arrangeTypelistOrdersTheTypecodesByPriority() throws Exception {
    File file = new File(app, "config/extensions/SampleType.ttx");
    String head = "<?xml version=\"1.0\"?>\n<typelistextension name=\"SampleType\">\n";
    FileUtils.writeStringToFile(file, head + "  <typecode code=\"fourth\" name=\"Fourth\" priority=\"4\"/>\n"
        + "  <typecode code=\"third\" name=\"Third\" priority=\"3\"/>\n</typelistextension>\n", StandardCharsets.UTF_8);
    SampleProject.studio(file, "Arrange Typelist File");
    SampleProject.choose(file, "File", "Save All");
    SwingUtilities.invokeAndWait(() -> { });
    // laid out with the indent of the XML code style that the plug-in registers
    assertEquals(head + "  <typecode code=\"third\" name=\"Third\" priority=\"3\"/>\n  <typecode code=\"fourth\" name=\"Fourth\" priority=\"4\"/>\n</typelistextension>\n",
                 FileUtils.readFileToString(file, StandardCharsets.UTF_8));
  }

  /** Types the value into the attribute's cell, opened as a double click opens it, and ends with Enter. */
  private static void type(AttributesTable attributes, int row, String value) {
    if (attributes.getEditingRow() != row) attributes.editCellAt(row, 1);
    ((JTextField) attributes.getEditorComponent()).setText(value);
    attributes.getCellEditor().stopCellEditing();
  }
}
