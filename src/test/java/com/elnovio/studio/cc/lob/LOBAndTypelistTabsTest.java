package com.elnovio.studio.cc.lob;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.metadata.typelist.TypelistEditor;
import com.elnovio.studio.metadata.ui.AttributesTableModel;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The Typelist and LOB tabs of one line-of-business typelist: each tab's edit reaches the file, and each tab shows the other's. */
public class LOBAndTypelistTabsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static void tables(Container parent, List<JTable> found) {
    for (Component c : parent.getComponents()) {
      if (c instanceof JTable) found.add((JTable) c);
      if (c instanceof Container) tables((Container) c, found);
    }
  }

  /** The attributes of the line of business of the row, clicked in the LOB tab. */
  private static JTable clickLine(List<JTable> tables, int row) throws Exception {
    SwingUtilities.invokeAndWait(() -> ((TreeTable) tables.stream().filter(t -> t instanceof TreeTable).findFirst().get()).setRowSelectionInterval(row, row));
    JTable[] attributes = new JTable[1];
    SwingUtilities.invokeAndWait(() -> attributes[0] = tables.stream().filter(t -> !(t instanceof TreeTable) && t.getRowCount() > 0 && "desc".equals(t.getValueAt(2, 0))).findFirst().get());
    return attributes[0];
  }

  /** The attributes of the typecode of the row, clicked in the Typelist tab. */
  private static AttributesTableModel clickTypecode(TypelistEditor editor, int row) throws Exception {
    SwingUtilities.invokeAndWait(() -> editor.mainPanel.getTree().setRowSelectionInterval(row, row));
    AttributesTableModel[] model = new AttributesTableModel[1];
    SwingUtilities.invokeAndWait(() -> model[0] = (AttributesTableModel) editor.mainPanel.getAttributesTable().getModel());
    return model[0];
  }

  @Test
  public void editsInBothTabsAreSavedAndEachTabShowsTheOther() throws Exception {
    File app = SampleProject.launch(tmp);
    File file = new File(app, "config/metadata/typelist/LossType.tti");
    String before = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    TypelistEditor typelist = SampleProject.open(file, TypelistEditor.class);
    List<JTable> tables = new ArrayList<>();
    tables(SampleProject.open(file, LOBEditor.class).getEditorComponent(), tables);

    AttributesTableModel auto = clickTypecode(typelist, 1);
    SwingUtilities.invokeAndWait(() -> auto.setValueAt("Auto losses", auto.indexOf("desc"), 1));
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals("Auto losses", clickLine(tables, 1).getValueAt(2, 1));
    JTable property = clickLine(tables, 2);
    SwingUtilities.invokeAndWait(() -> {
      property.setValueAt("Property losses", 2, 1);
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    assertEquals(before.replace("desc=\"Auto\"", "desc=\"Auto losses\"").replace("desc=\"Property\"", "desc=\"Property losses\""),
                 FileUtils.readFileToString(file, StandardCharsets.UTF_8));
    SwingUtilities.invokeAndWait(() -> { });
    SwingUtilities.invokeAndWait(() -> { });
    AttributesTableModel pr = clickTypecode(typelist, 2);
    assertEquals("Property losses", pr.xmlTag.getAttributeValue("desc"));
  }
}
