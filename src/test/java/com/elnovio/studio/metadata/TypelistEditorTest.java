package com.elnovio.studio.metadata;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.metadata.typelist.TypelistEditor;
import com.elnovio.studio.metadata.ui.AttributesTable;
import com.elnovio.studio.metadata.ui.AttributesTableModel;
import com.elnovio.studio.metadata.ui.TagsTreeTable;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationError;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationErrors;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.ui.PopupHandler;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.junit.Test;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

/** The typelist editor on the sample's customer build, whose extensions in config/extensions/typelist change. */
public class TypelistEditorTest extends SampleProject {
  private static TypelistEditor open(File file) {
    return SampleProject.open(file, TypelistEditor.class);
  }

  @Test
  public void clickedTypecodeRowIsShownAndItsEditWritten() throws Exception {
    // a typelist of the customer's own
    File file = new File(app, "config/extensions/typelist/ClaimColor.tti");
    String before = "<?xml version=\"1.0\"?>\n<typelist xmlns=\"http://elnovio.com/typelists\" name=\"ClaimColor\">\n"
        + "  <typecode code=\"red\" name=\"Red\" desc=\"Red\"/>\n  <typecode code=\"blue\" name=\"Blue\"/>\n</typelist>\n";
    FileUtils.writeStringToFile(file, before, StandardCharsets.UTF_8);
    TypelistEditor editor = open(file);
    // a click on the row of the first typecode, once the opened editor has selected its first row, selects that table row
    SwingUtilities.invokeAndWait(() -> editor.mainPanel.getTree().setRowSelectionInterval(1, 1));
    // the attributes pane follows the selection once the queued events have run
    SwingUtilities.invokeAndWait(() -> {
      AttributesTableModel model = (AttributesTableModel) editor.mainPanel.getAttributesTable().getModel();
      assertEquals("red", model.xmlTag.getAttributeValue("code"));
      model.setValueAt("Dark red", model.indexOf("desc"), 1);
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    assertEquals(before.replace("desc=\"Red\"", "desc=\"Dark red\""),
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
    File file = new File(app, "config/extensions/typelist/PolicyType.ttx");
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
      type(attributes, model.indexOf("code"), "umbrella");
      type(attributes, model.indexOf("name"), "Umbrella");
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    assertEquals(before.replace("\"/>", "\">\n  <typecode code=\"umbrella\" name=\"Umbrella\"/>\n</typelistextension>"),
                 FileUtils.readFileToString(file, StandardCharsets.UTF_8));
  }

  @Test
  public void typecodeAddedFromTheToolbarIsUndoneAndRedoneFromTheEditMenuAlsoMixedWithTyping() throws Exception {
    File file = new File(app, "config/extensions/typelist/CoverageType.ttx");
    String before = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    TypelistEditor editor = open(file);
    // the Add menu of the typelist's row offers the kinds to add: typecode
    add(editor, "typecode");
    String added = saved(file);
    assertTrue(added, added.contains("<typecode/>"));
    SampleProject.typeInTextTab(file, "</typelistextension>", "<!-- typed -->\n");
    String typed = added.replace("</typelistextension>", "<!-- typed -->\n</typelistextension>");
    assertEquals(typed, saved(file));
    // each step taken back and brought back in turn, as Save All writes it
    for (String[] step : new String[][]{{"Undo", added}, {"Undo", before}, {"Redo", added}, {"Redo", typed}}) {
      SampleProject.choose(file, "Edit", step[0]);
      assertEquals(step[0], step[1], saved(file));
    }
  }

  /** Clicks the root's row, then the toolbar's first button, Add, and the kind to add in the menu it offers. */
  static void add(MetadataEditor editor, String kind) throws Exception {
    SwingUtilities.invokeAndWait(() -> editor.mainPanel.getTree().setRowSelectionInterval(0, 0));
    SampleProject.idle();
    SwingUtilities.invokeAndWait(SampleProject.find(editor.getComponent(), AbstractButton.class, null)::doClick);
    JPopupMenu offered = SampleConfiguration.showing(JPopupMenu.class);
    SwingUtilities.invokeAndWait(() -> SampleProject.find(offered, JMenuItem.class, kind).doClick(0));
  }

  private static final String HEAD = "<?xml version=\"1.0\"?>\n<typelistextension name=\"SampleType\">\n";

  /** The text of an extension of SampleType holding its fourth and third typecodes, then tail, once arranged and saved. */
  private String arranged(String tail) throws Exception {
    File file = new File(app, "config/extensions/SampleType.ttx");
    FileUtils.writeStringToFile(file, HEAD + "  <typecode code=\"fourth\" name=\"Fourth\" priority=\"4\"/>\n"
        + "  <typecode code=\"third\" name=\"Third\" priority=\"3\"/>\n" + tail + "</typelistextension>\n", StandardCharsets.UTF_8);
    SampleProject.studio(file, "Arrange Typelist File");
    SampleProject.choose(file, "File", "Save All");
    SwingUtilities.invokeAndWait(() -> { });
    return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
  }

  @Test
  public void arrangeTypelistOrdersTheTypecodesByPriority() throws Exception {
    // laid out with the indent of the XML code style that the plug-in registers
    assertEquals(HEAD + "  <typecode code=\"third\" name=\"Third\" priority=\"3\"/>\n  <typecode code=\"fourth\" name=\"Fourth\" priority=\"4\"/>\n</typelistextension>\n",
                 arranged(""));
  }

  @Test
  public void arrangeTypelistWithACommentAfterTheLastTypecodeKeepsTheComment() throws Exception {
    String arranged = arranged("  <!-- more to come -->\n");
    assertTrue(arranged, arranged.contains("<!-- more to come -->"));
    assertTrue(arranged, arranged.indexOf("\"third\"") < arranged.indexOf("\"fourth\""));
  }

  @Test
  public void extendTypelistOfATypelistExtendedAlreadyIsRefused() throws Exception {
    File base = new File(app, "config/metadata/typelist/SampleType.tti");
    SampleProject.studio(base, "Extend Typelist");
    assertTrue(SampleProject.created(new File(app, "config/extensions/typelist/SampleType.ttx")).contains("<typelistextension"));
    SampleProject.studio(base, "Extend Typelist");
    JDialog refused = StudioUser.dialog();
    assertEquals("There is nothing here that can be extended.", SampleProject.find(refused, JLabel.class, null).getText());
    StudioUser.press(refused, "OK");
    assertFalse(new File(base.getParentFile(), "SampleType.tix").exists());
  }

  @Test
  public void studioCompileAfterOverrideInThisModuleOfABaseTypecodeWritesItsLanguageOnce() throws Exception {
    File file = new File(app, "config/extensions/typelist/LanguageType.ttx");
    SampleProject.studio(new File(app, "config/metadata/typelist/LanguageType.tti"), "Extend Typelist");
    SampleProject.created(file);
    TypelistEditor editor = open(file);
    // the base's en_US row, overridden from the toolbar
    SwingUtilities.invokeAndWait(() -> editor.mainPanel.getTree().setRowSelectionInterval(1, 1));
    AbstractButton override = SampleProject.find(editor.getComponent(), AbstractButton.class, "Override in This Module");
    // the toolbar enables it for the selected row at its next update
    for (int i = 0; i < 50 && !override.isEnabled(); i++) Thread.sleep(100);
    SwingUtilities.invokeAndWait(override::doClick);
    assertTrue(saved(file).contains("code=\"en_US\""));
    SampleProject.compiled(new File(app, "config"));
    String languages = FileUtils.readFileToString(new File(app, "generated/localization/Languages.java"), StandardCharsets.UTF_8);
    assertEquals(languages, 1, StringUtils.countMatches(languages, "String en_US"));
  }

  /** Types the value into the attribute's cell, opened as a double click opens it, and ends with Enter. */
  private static void type(AttributesTable attributes, int row, String value) {
    if (attributes.getEditingRow() != row) attributes.editCellAt(row, 1);
    ((JTextField) attributes.getEditorComponent()).setText(value);
    attributes.getCellEditor().stopCellEditing();
  }
}
