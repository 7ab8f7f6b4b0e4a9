package com.elnovio.studio.cc.lob;

import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

/** The LOB tab's toolbar and popup menu add a line of business and remove it. */
public class LOBToolbarTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** The button of the LOB tab's toolbar, once its action's update has enabled it, as a user waits. */
  private static AbstractButton button(JComponent lob, String text) throws Exception {
    AbstractButton button = SampleProject.find(lob, AbstractButton.class, text);
    for (int i = 0; i < 50 && !button.isEnabled(); i++) Thread.sleep(100);
    assertTrue(text + " is enabled", button.isEnabled());
    return button;
  }

  /** The popup menu that shows now. */
  private static JPopupMenu popup() {
    for (Window w : Window.getWindows()) {
      for (JPopupMenu menu : SampleProject.findAll(w, JPopupMenu.class)) if (menu.isShowing()) return menu;
    }
    throw new AssertionError("no popup menu shows");
  }

  private static String saved(File file) throws Exception {
    SwingUtilities.invokeAndWait(() -> FileDocumentManager.getInstance().saveAllDocuments());
    return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
  }

  @Test
  public void lineOfBusinessIsAddedFromThePopupMenuAndRemovedFromTheToolbar() throws Exception {
    assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    File app = SampleProject.launch(tmp);
    File file = new File(app, "config/metadata/typelist/LossType.tti");
    String before = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    JComponent lob = SampleProject.open(file, LOBEditor.class).getEditorComponent();
    TreeTable lines = SampleProject.find(lob, TreeTable.class, null);

    // the LOB tab of the window; a right click on the root line: Add > LossType
    SwingUtilities.invokeAndWait(() -> {
      ((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, lob)).setSelectedComponent(lob);
      lines.setRowSelectionInterval(0, 0);
      lines.dispatchEvent(new MouseEvent(lines, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 20, 5, 1, true, MouseEvent.BUTTON3));
    });
    SwingUtilities.invokeAndWait(() -> SampleProject.click(SampleProject.item((JMenu) SampleProject.find(popup(), JMenuItem.class, "Add"), "LossType")));
    String added = saved(file);
    assertTrue(added, added.contains("<typecode/>"));
    assertEquals(4, lines.getRowCount());

    // the new line is selected: the toolbar's Remove takes it away
    AbstractButton remove = button(lob, "Remove");
    SwingUtilities.invokeAndWait(remove::doClick);
    assertEquals(3, lines.getRowCount());
    assertEquals(before, saved(file));

    // the toolbar's Add offers the same line again
    SwingUtilities.invokeAndWait(() -> lines.setRowSelectionInterval(0, 0));
    AbstractButton add = button(lob, "Add");
    SwingUtilities.invokeAndWait(add::doClick);
    SwingUtilities.invokeAndWait(() -> SampleProject.find(popup(), JMenuItem.class, "LossType").doClick(0));
    assertTrue(saved(file).contains("<typecode/>"));
  }
}
