package com.elnovio.studio.cc.lob;

import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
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

import static org.junit.Assert.*;

public class LOBEditorTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static Project project;
  private static File app;

  @BeforeClass
  public static void openProject() throws Exception {
    app = SampleProject.launch(tmp);
    project = SampleProject.project();
  }

  private static void tables(Container parent, List<JTable> found) {
    for (Component c : parent.getComponents()) {
      if (c instanceof JTable) found.add((JTable) c);
      if (c instanceof Container) tables((Container) c, found);
    }
  }

  @Test
  public void lineOfBusinessTypecodeIsEditedInTheLOBTab() throws Exception {
    File file = new File(app, "config/metadata/typelist/LossType.tti");
    String before = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(file);
    List<JTable> tables = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      // as the start opens a file given on its command line: the product's app code makes it a line-of-business typelist
      for (FileEditor e : FileEditorManager.getInstance(project).openFile(vf, true)) {
        if (e instanceof LOBEditor) tables(((LOBEditor) e).getEditorComponent(), tables);
      }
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
