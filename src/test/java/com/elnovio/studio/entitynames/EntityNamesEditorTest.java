package com.elnovio.studio.entitynames;

import com.elnovio.studio.entitynames.ui.EntityNamesDomFileEditor;
import com.elnovio.studio.entitynames.ui.EntityNamesEditor;
import com.elnovio.studio.entitynames.ui.EntityNamesEditorProvider;
import com.intellij.idea.Main;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.xml.ui.DomTableView;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EntityNamesEditorTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static Project project;
  private static File app;

  @BeforeClass
  public static void openProject() throws Exception {
    app = tmp.newFolder("app");
    FileUtils.copyDirectory(new File("stubs/app"), app);
    // started on the event thread, so the start's warnings (JAVA_HOME) go to the log instead of a modal dialog
    SwingUtilities.invokeAndWait(() -> {
      try {
        Main.main(new String[]{app.getPath()});
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    project = ProjectManager.getInstance().getOpenProjects()[0];
  }

  private static JTable openColumnsTable() {
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(new File(app, "config/displaynames/Sample.en"));
    EntityNamesEditorProvider provider = new EntityNamesEditorProvider();
    assertTrue(provider.accept(project, vf));
    EntityNamesEditor editor = ((EntityNamesDomFileEditor) provider.createEditor(project, vf)).getDomComponent();
    editor.reset();
    return ((DomTableView) ((Splitter) editor.getComponent().getComponent(0)).getFirstComponent()).getTable();
  }

  @Test
  public void opensDisplayNameFileAndListsItsColumns() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JTable table = openColumnsTable();
      assertEquals(1, table.getRowCount());
      assertEquals("name", table.getValueAt(0, 0));
      assertEquals("Sample.Name", table.getValueAt(0, 1));
    });
  }

  @Test
  public void writesColumnEditBackToDisplayNameFile() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      openColumnsTable().setValueAt("label", 0, 0);
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    String text = FileUtils.readFileToString(new File(app, "config/displaynames/Sample.en"), StandardCharsets.UTF_8);
    assertTrue(text, text.contains("<Column name=\"label\" beanPath=\"Sample.Name\"/>"));
  }
}
