package com.elnovio.studio.cc.lob;

import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.*;

public class LOBEditorTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File app;

  @BeforeClass
  public static void openProject() throws Exception {
    app = SampleProject.launch(tmp);
  }

  @Test
  public void lineOfBusinessTypecodeIsEditedInTheLOBTab() throws Exception {
    File file = new File(app, "config/metadata/typelist/LossType.tti");
    String before = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    // the product's app code makes it a line-of-business typelist
    List<JTable> tables = SampleProject.findAll(SampleProject.open(file, LOBEditor.class).getEditorComponent(), JTable.class);
    SwingUtilities.invokeAndWait(() -> {
      TreeTable lines = (TreeTable) tables.stream().filter(t -> t instanceof TreeTable).findFirst().get();
      assertEquals("Auto", lines.getValueAt(1, 0).toString());
      // a click on the line of business shows its attributes
      lines.setRowSelectionInterval(1, 1);
    });
    SwingUtilities.invokeAndWait(() -> {
      JTable attributes = tables.stream().filter(t -> !(t instanceof TreeTable) && t.getRowCount() > 0 && "desc".equals(t.getValueAt(2, 0))).findFirst().get();
      attributes.setValueAt("Auto losses", 2, 1);
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    assertEquals(before.replace("desc=\"Auto\"", "desc=\"Auto losses\""), FileUtils.readFileToString(file, StandardCharsets.UTF_8));
  }
}
