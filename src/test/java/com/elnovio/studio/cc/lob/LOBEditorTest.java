package com.elnovio.studio.cc.lob;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.metadata.typelist.TypelistEditor;
import com.elnovio.studio.metadata.ui.AttributesTableModel;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationError;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationErrorsComponent;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.impl.ActionToolbarImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.IntStream;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

/**
 * The LOB tab of the plug-in's window of a line-of-business typelist's extension (LossType.ttx) in the
 * sample's customer build, beside its Typelist tab.
 */
public class LOBEditorTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File file;

  @BeforeClass
  public static void openProject() throws Exception {
    assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    file = new File(SampleProject.start(SampleProject.copy(tmp)), "config/extensions/typelist/LossType.ttx");
  }

  /** The attributes of the line of business of the row, clicked in the LOB tab. */
  private static JTable clickLine(List<JTable> tables, int row) throws Exception {
    SwingUtilities.invokeAndWait(() -> ((TreeTable) tables.stream().filter(t -> t instanceof TreeTable).findFirst().get()).setRowSelectionInterval(row, row));
    JTable[] attributes = new JTable[1];
    SwingUtilities.invokeAndWait(() -> attributes[0] = tables.stream().filter(t -> !(t instanceof TreeTable) && t.getRowCount() > 2 && "desc".equals(t.getValueAt(2, 0))).findFirst().get());
    return attributes[0];
  }

  /** The attributes of the typecode of the row, clicked in the Typelist tab. */
  private static AttributesTableModel clickTypecode(TypelistEditor editor, int row) throws Exception {
    SwingUtilities.invokeAndWait(() -> editor.mainPanel.getTree().setRowSelectionInterval(row, row));
    AttributesTableModel[] model = new AttributesTableModel[1];
    SwingUtilities.invokeAndWait(() -> model[0] = (AttributesTableModel) editor.mainPanel.getAttributesTable().getModel());
    return model[0];
  }

  private static String saved() throws Exception {
    SwingUtilities.invokeAndWait(() -> FileDocumentManager.getInstance().saveAllDocuments());
    return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
  }

  @Test
  public void editsInBothTabsAreSavedEachTabShowsTheOtherAndAClearedNameIsMarked() throws Exception {
    String before = saved();
    TypelistEditor typelist = SampleProject.open(file, TypelistEditor.class);
    LOBEditor lob = SampleProject.open(file, LOBEditor.class);
    List<JTable> tables = SampleConfiguration.findAll(lob.getEditorComponent(), JTable.class);
    // the lines of the base typelist that the extension extends
    SwingUtilities.invokeAndWait(() -> assertEquals("Auto", ((TreeTable) tables.stream().filter(t -> t instanceof TreeTable).findFirst().get()).getValueAt(1, 0).toString()));

    // Property's description edited in the LOB tab: the extension overrides the base's typecode
    JTable property = clickLine(tables, 2);
    SwingUtilities.invokeAndWait(() -> property.setValueAt("Property losses", 2, 1));
    String overridden = before.replace("\"LossType\"/>", "\"LossType\">\n  <typecode\n    code=\"PR\"\n    name=\"Property\"\n" +
                                                          "    desc=\"Property losses\"\n    priority=\"2\"/>\n</typelistextension>");
    assertEquals(overridden, saved());
    // the override, the Typelist tab's first typecode, edited there
    SampleProject.idle();
    AttributesTableModel override = clickTypecode(typelist, 1);
    assertEquals("Property losses", override.xmlTag.getAttributeValue("desc"));
    SwingUtilities.invokeAndWait(() -> override.setValueAt("Property claims", override.indexOf("desc"), 1));
    assertEquals(overridden.replace("Property losses", "Property claims"), saved());
    SampleProject.idle();
    assertEquals("Property claims", clickLine(tables, 2).getValueAt(2, 1));

    // the name of Auto cleared; to the Typelist tab and back to the lines of business, which checks them again
    JTable name = clickLine(tables, 1);
    List<String> errors = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      name.setValueAt("", 1, 1);
      JTabbedPane tabs = SampleConfiguration.findAll(lob.getEditorComponent(), JTabbedPane.class).stream().filter(t -> t.getTabCount() > 1 && "Lines of Business".equals(t.getTitleAt(0))).findFirst().get();
      tabs.setSelectedIndex(1);
      tabs.setSelectedIndex(0);
      for (ValidationError error : SampleProject.find(lob.getEditorComponent(), ValidationErrorsComponent.class, null).getValidationErrors().getErrors()) {
        errors.add(error.getDescription());
      }
    });
    assertEquals(List.of("LossType typecode AUTO has no name"), errors);
    // the name and description given back: the extension is as shipped again
    SwingUtilities.invokeAndWait(() -> name.setValueAt("Auto", 1, 1));
    JTable description = clickLine(tables, 2);
    SwingUtilities.invokeAndWait(() -> description.setValueAt("Property", 2, 1));
    assertEquals(before, saved());
  }

  @Test
  public void linesOfBusinessOpenBesideTheirAttributesAndARightClickSelectsItsRow() throws Exception {
    JComponent lob = lobTab(0);
    TreeTable lines = SampleProject.find(lob, TreeTable.class, null);
    SampleProject.idle();
    SwingUtilities.invokeAndWait(() -> {
      JSplitPane split = (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, lines);
      assertTrue(split.getDividerLocation() + " of " + split.getWidth(), split.getDividerLocation() > split.getWidth() / 3);
    });
    // a right click on the code of Auto, the second row
    JPopupMenu popup = popup(lines, 1);
    SwingUtilities.invokeAndWait(() -> {
      assertEquals(1, lines.getSelectedRow());
      SampleProject.item((JMenu) SampleProject.find(popup, JMenuItem.class, "Add"), "Category");
      popup.setVisible(false);
    });
  }

  /** The button of the LOB tab's toolbar, once its action's update has enabled it, as a user waits. */
  private static AbstractButton button(JComponent lob, String text) throws Exception {
    AbstractButton button = SampleProject.find(lob, AbstractButton.class, text);
    for (int i = 0; i < 50 && !button.isEnabled(); i++) Thread.sleep(100);
    assertTrue(text + " is enabled", button.isEnabled());
    return button;
  }

  /** The LOB tab of the window brought to the front, with the line of the row given selected. */
  private static JComponent lobTab(int row) throws Exception {
    JComponent lob = SampleProject.open(file, LOBEditor.class).getEditorComponent();
    TreeTable lines = SampleProject.find(lob, TreeTable.class, null);
    SwingUtilities.invokeAndWait(() -> {
      ((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, lob)).setSelectedComponent(lob);
      lines.setRowSelectionInterval(row, row);
    });
    return lob;
  }

  /** The popup menu of the row, opened by a right click on its code. */
  private static JPopupMenu popup(TreeTable lines, int row) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      Rectangle code = lines.getCellRect(row, 1, true);
      lines.dispatchEvent(new MouseEvent(lines, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, code.x + 5, code.y + 5, 1, true, MouseEvent.BUTTON3));
    });
    return SampleConfiguration.showing(JPopupMenu.class);
  }

  @Test
  public void lineOfBusinessIsAddedFromThePopupMenuAndRemovedFromTheToolbar() throws Exception {
    String before = saved();
    // the LOB tab of the window; a right click on the root line: Add > LossType
    JComponent lob = lobTab(0);
    TreeTable lines = SampleProject.find(lob, TreeTable.class, null);
    JPopupMenu popup = popup(lines, 0);
    SwingUtilities.invokeAndWait(() -> SampleProject.click(SampleProject.item((JMenu) SampleProject.find(popup, JMenuItem.class, "Add"), "LossType")));
    String added = saved();
    assertTrue(added, added.contains("<typecode/>"));
    assertEquals(4, lines.getRowCount());

    // the new line is selected: the toolbar's Remove takes it away
    AbstractButton remove = button(lob, "Remove");
    SwingUtilities.invokeAndWait(remove::doClick);
    assertEquals(3, lines.getRowCount());
    assertEquals(before, saved());

    // the toolbar's Add offers the same line again, and Remove takes it away again
    SwingUtilities.invokeAndWait(() -> lines.setRowSelectionInterval(0, 0));
    AbstractButton add = button(lob, "Add");
    SwingUtilities.invokeAndWait(add::doClick);
    JPopupMenu offered = SampleConfiguration.showing(JPopupMenu.class);
    SwingUtilities.invokeAndWait(() -> SampleProject.find(offered, JMenuItem.class, "LossType").doClick(0));
    assertTrue(saved().contains("<typecode/>"));
    SwingUtilities.invokeAndWait(button(lob, "Remove")::doClick);
    assertEquals(before, saved());
  }

  @Test
  public void lineOfBusinessAddedFromTheToolbarIsUndoneAndRedoneFromTheEditMenu() throws Exception {
    String before = saved();
    JComponent lob = lobTab(0);
    // the toolbar's Add: LossType; then Edit > Undo and Edit > Redo of the typelist's window
    SwingUtilities.invokeAndWait(button(lob, "Add")::doClick);
    JPopupMenu offered = SampleConfiguration.showing(JPopupMenu.class);
    SwingUtilities.invokeAndWait(() -> SampleProject.find(offered, JMenuItem.class, "LossType").doClick(0));
    String added = saved();
    assertTrue(added, added.contains("<typecode/>"));
    SampleProject.choose(file, "Edit", "Undo");
    assertEquals(before, saved());
    SampleProject.choose(file, "Edit", "Redo");
    assertEquals(added, saved());
    // taken back again, so that the typelist is as it was
    SampleProject.choose(file, "Edit", "Undo");
    assertEquals(before, saved());
  }

  /** Fills in the new line of business in the dialog that Add > LOBCode opens, and the rows that show it. */
  private static long added(TreeTable lines, JMenuItem lobCode, String code) throws Exception {
    SwingUtilities.invokeLater(() -> lobCode.doClick(0));
    JDialog dialog = StudioUser.dialog();
    for (int field = 0; field < 3; field++) StudioUser.type(dialog, field, code);
    StudioUser.type(dialog, 3, "9");
    StudioUser.press(dialog, "OK");
    SampleProject.idle();
    long[] rows = new long[1];
    SwingUtilities.invokeAndWait(() -> rows[0] = IntStream.range(0, lines.getRowCount()).filter(r -> code.equals(String.valueOf(lines.getValueAt(r, 1)))).count());
    return rows[0];
  }

  @Test
  public void newLineOfBusinessTakesNoCodeOfALineThatExists() throws Exception {
    // Property selected, the toolbar's Add > LOBCode, and the code of Auto line, which Auto has
    JComponent lob = lobTab(2);
    SwingUtilities.invokeAndWait(button(lob, "Add")::doClick);
    JMenuItem lobCode = SampleProject.find(SampleConfiguration.showing(JPopupMenu.class), JMenuItem.class, "LOBCode");
    SwingUtilities.invokeLater(() -> lobCode.doClick(0));
    JDialog dialog = StudioUser.dialog();
    for (int field = 0; field < 3; field++) StudioUser.type(dialog, field, "autoline");
    boolean[] ok = new boolean[1];
    SwingUtilities.invokeAndWait(() -> ok[0] = SampleProject.find(dialog, AbstractButton.class, "OK").isEnabled());
    StudioUser.press(dialog, "Cancel");
    assertFalse(ok[0]);
  }

  /** The saved text of each typelist file of the configuration, base (.tti) and extension (.ttx), by name. */
  private static Map<String, String> typelists() throws Exception {
    saved();
    Map<String, String> texts = new TreeMap<>();
    for (File typelist : FileUtils.listFiles(file.getParentFile().getParentFile().getParentFile(), new String[]{"tti", "ttx"}, true)) {
      texts.put(typelist.getName(), FileUtils.readFileToString(typelist, StandardCharsets.UTF_8));
    }
    return texts;
  }

  @Test
  public void lineOfBusinessAddedUnderALineShowsOnceAndMovesWithCutAndPaste() throws Exception {
    Map<String, String> before = typelists();
    // Property selected, the toolbar's Add > LOBCode; then a right click on Auto: Add > LOBCode
    JComponent lob = lobTab(2);
    TreeTable lines = SampleProject.find(lob, TreeTable.class, null);
    SwingUtilities.invokeAndWait(button(lob, "Add")::doClick);
    assertEquals(1, added(lines, SampleProject.find(SampleConfiguration.showing(JPopupMenu.class), JMenuItem.class, "LOBCode"), "boatline"));
    JPopupMenu popup = popup(lines, 1);
    JMenuItem[] lobCode = new JMenuItem[1];
    SwingUtilities.invokeAndWait(() -> lobCode[0] = SampleProject.item((JMenu) SampleProject.find(popup, JMenuItem.class, "Add"), "LOBCode"));
    assertEquals(1, added(lines, lobCode[0], "carline"));
    // written into the extensions alone
    Map<String, String> added = typelists();
    before.forEach((name, text) -> assertTrue(name, name.endsWith(".ttx") || text.equals(added.get(name))));
    assertTrue(added.get("LOBCode.ttx"), added.get("LOBCode.ttx").contains("code=\"boatline\"") && added.get("LOBCode.ttx").contains("code=\"carline\""));
    assertTrue(added.get("LossType.ttx"), added.get("LossType.ttx").contains("code=\"boatline\"") && added.get("LossType.ttx").contains("code=\"carline\""));
    // carline cut from its popup and pasted on Property: both lines under Property
    for (String[] step : new String[][]{{"carline", "Cut"}, {"PR", "Paste"}}) {
      int[] row = new int[1];
      SwingUtilities.invokeAndWait(() -> row[0] = IntStream.range(0, lines.getRowCount()).filter(r -> step[0].equals(String.valueOf(lines.getValueAt(r, 1)))).findFirst().getAsInt());
      JPopupMenu menu = popup(lines, row[0]);
      SwingUtilities.invokeAndWait(() -> SampleProject.click(SampleProject.find(menu, JMenuItem.class, step[1])));
    }
    Map<String, String> moved = typelists();
    assertTrue(moved.get("LOBCode.ttx"), moved.get("LOBCode.ttx").matches("(?s).*\"carline\".*code=\"PR\".*"));
    assertTrue(moved.get("LossType.ttx"), moved.get("LossType.ttx").matches("(?s).*\"boatline\".*\"carline\".*") && !moved.get("LossType.ttx").contains("AUTO"));
    // the four steps taken back and the lines folded, so that the typelists and the tab are as they were
    for (int i = 0; i < 4; i++) SampleProject.choose(file, "Edit", "Undo");
    assertEquals(before, typelists());
    SwingUtilities.invokeAndWait(button(lob, "Collapse All")::doClick);
  }

  /** The text of the typelist file as typed in its Text tab, saved as Save All does. */
  private static void type(File typelist, String text) throws Exception {
    SwingUtilities.invokeAndWait(() -> ApplicationManager.getApplication().runWriteAction(
        () -> FileDocumentManager.getInstance().getDocument(LocalFileSystem.getInstance().findFileByIoFile(typelist)).setText(text)));
    saved();
    SampleProject.idle();
  }

  @Test
  public void typelistSavedMalformedAndThenFixedShowsTheFixedLinesAndAddKeepsThem() throws Exception {
    String before = saved();
    JComponent lob = lobTab(0);
    TreeTable lines = SampleProject.find(lob, TreeTable.class, null);
    // a typecode Flood saved with the root tag's '>' missing, then saved with it typed back
    String flood = before.replace("\"LossType\"/>", "\"LossType\">\n  <typecode code=\"flood\" name=\"Flood\" desc=\"Flood\" priority=\"3\"/>\n</typelistextension>");
    type(file, flood.replace("\"LossType\">", "\"LossType\""));
    type(file, flood);
    SwingUtilities.invokeAndWait(() -> {
      assertTrue(IntStream.range(0, lines.getRowCount()).anyMatch(r -> "flood".equals(String.valueOf(lines.getValueAt(r, 1)))));
      lines.setRowSelectionInterval(0, 0);
    });
    // the toolbar's Add: LossType, written beside Flood
    SwingUtilities.invokeAndWait(button(lob, "Add")::doClick);
    JPopupMenu offered = SampleConfiguration.showing(JPopupMenu.class);
    SwingUtilities.invokeAndWait(() -> SampleProject.find(offered, JMenuItem.class, "LossType").doClick(0));
    String added = saved();
    assertTrue(added, added.contains("code=\"flood\"") && added.contains("<typecode/>"));
    type(file, before);
  }

  @Test
  public void lineOfTheBaseTypelistIsNotRemoved() throws Exception {
    String before = saved();
    // Auto, a line of the base typelist, selected: once the toolbar shows the row, its Remove is disabled
    JComponent lob = lobTab(1);
    TreeTable lines = SampleProject.find(lob, TreeTable.class, null);
    AbstractButton remove = SampleProject.find(lob, AbstractButton.class, "Remove");
    SwingUtilities.invokeAndWait(((ActionToolbar) SwingUtilities.getAncestorOfClass(ActionToolbarImpl.class, remove))::updateActionsImmediately);
    SwingUtilities.invokeAndWait(() -> assertFalse(remove.isEnabled()));
    // the popup's Cut takes nothing away either
    JPopupMenu popup = popup(lines, 1);
    SwingUtilities.invokeAndWait(() -> SampleProject.click(SampleProject.find(popup, JMenuItem.class, "Cut")));
    SampleProject.idle();
    SwingUtilities.invokeAndWait(() -> assertEquals("Auto", lines.getValueAt(1, 0).toString()));
    // Auto's base link to Auto line offers no Remove from Parent
    SwingUtilities.invokeAndWait(() -> {
      lines.getTree().expandRow(1);
      lines.getTree().expandRow(2);
    });
    JPopupMenu link = popup(lines, 3);
    SwingUtilities.invokeAndWait(() -> {
      assertTrue(Arrays.stream(link.getComponents()).noneMatch(c -> c.isVisible() && c instanceof JMenuItem && "Remove from Parent".equals(((JMenuItem) c).getText())));
      link.setVisible(false);
    });
    SwingUtilities.invokeAndWait(button(lob, "Collapse All")::doClick);
    assertEquals(before, saved());
  }

  @Test
  public void validateListsTheLinesOfBusinessWhoseCategoriesDoNotMatch() throws Exception {
    File lobCode = new File(file.getParentFile(), "LOBCode.ttx");
    String before = FileUtils.readFileToString(lobCode, StandardCharsets.UTF_8);
    JComponent lob = SampleProject.open(lobCode, LOBEditor.class).getEditorComponent();
    // the extension gives Property line a second loss type, Auto
    type(lobCode, before.replace("\"LOBCode\"/>", "\"LOBCode\">\n  <typecode code=\"propline\">\n    <category code=\"AUTO\" typelist=\"LossType\"/>\n" +
                                                   "  </typecode>\n</typelistextension>"));
    List<String> errors = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      SampleProject.find(lob, AbstractButton.class, "Validate").doClick();
      for (ValidationError error : SampleProject.find(lob, ValidationErrorsComponent.class, null).getValidationErrors().getErrors()) {
        errors.add(error.getDescription());
      }
    });
    type(lobCode, before);
    assertEquals(List.of("More than one LossType category is set on Property line of LOBCode.",
                         "Property line of LOBCode has the category Auto of LossType, but Auto does not have Property line as a category."), errors);
  }

  @Test
  public void exposureTypeWithoutAnIncidentCategoryIsReported() throws Exception {
    File exposureType = new File(file.getParentFile(), "ExposureType.ttx");
    String before = FileUtils.readFileToString(exposureType, StandardCharsets.UTF_8);
    type(exposureType, before.replace("\"ExposureType\"/>", "\"ExposureType\">\n  <typecode code=\"Glass\" name=\"Glass\" desc=\"Glass\"/>\n</typelistextension>"));
    List<String> errors = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      List<ValidationError> found = new ArrayList<>();
      com.elnovio.studio.metadata.lob.LOBValidationUtil.validateRelationship(
          ModuleUtilCore.findModuleForFile(LocalFileSystem.getInstance().findFileByIoFile(exposureType), SampleProject.project()), found);
      for (ValidationError error : found) {
        errors.add(error.getDescription());
      }
    });
    type(exposureType, before);
    assertTrue(errors.toString(), errors.stream().anyMatch(e -> e.endsWith(" has no IncidentType category")));
  }
}
