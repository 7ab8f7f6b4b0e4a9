package com.elnovio.studio.entitynames;

import com.elnovio.studio.entitynames.ui.EntityNamesDomFileEditor;
import com.elnovio.studio.entitynames.ui.EntityNamesEditor;
import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.xml.ui.DomTableView;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static com.elnovio.studio.launch.SampleProject.find;
import static org.junit.Assert.assertEquals;

public class EntityNamesEditorTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static Project project;
  private static File app;

  @BeforeClass
  public static void openProject() throws Exception {
    app = SampleProject.launch(tmp);
    project = SampleProject.project();
  }

  @Test
  public void addedColumnIsWrittenAndItsDuplicateNameMarked() throws Exception {
    File file = new File(app, "config/displaynames/Sample.en");
    String before = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(file);
    EntityNamesEditor[] editor = new EntityNamesEditor[1];
    SwingUtilities.invokeAndWait(() -> {
      // as the start opens a file given on its command line
      for (FileEditor e : FileEditorManager.getInstance(project).openFile(vf, true)) {
        if (e instanceof EntityNamesDomFileEditor) editor[0] = ((EntityNamesDomFileEditor) e).getDomComponent();
      }
      DomTableView columns = (DomTableView) ((Splitter) editor[0].getComponent().getComponent(0)).getFirstComponent();
      find(columns, JButton.class, "Add").doClick();
      JTable table = columns.getTable();
      assertEquals(2, table.getRowCount());
      table.setValueAt("label", 1, 0);
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    assertEquals(before.replace("    <Column name=\"name\" beanPath=\"Sample.Name\"/>\n",
                                "    <Column name=\"name\" beanPath=\"Sample.Name\"/>\n    <Column name=\"label\"/>\n"),
                 FileUtils.readFileToString(file, StandardCharsets.UTF_8));

    // a second column of the same name is marked once the editor's check has run again
    SwingUtilities.invokeAndWait(() -> ((DomTableView) ((Splitter) editor[0].getComponent().getComponent(0)).getFirstComponent()).getTable().setValueAt("name", 1, 0));
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(1, editor[0].getErrors().size());
  }
}
