package com.elnovio.studio.metadata;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.metadata.entity.EntityEditor;
import com.elnovio.studio.metadata.ui.AttributesTableModel;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

public class EntityEditorTest {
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
  public void clickedColumnRowIsShownAndItsEditWritten() throws Exception {
    File file = new File(app, "config/metadata/entity/Sample.eti");
    String before = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(file);
    EntityEditor[] editor = new EntityEditor[1];
    SwingUtilities.invokeAndWait(() -> {
      // as the start opens a file given on its command line
      for (FileEditor e : FileEditorManager.getInstance(project).openFile(vf, true)) {
        if (e instanceof EntityEditor) editor[0] = (EntityEditor) e;
      }
    });
    // a click on the row of the column, once the opened editor has selected its first row, selects that table row
    SwingUtilities.invokeAndWait(() -> editor[0].mainPanel.getTree().setRowSelectionInterval(1, 1));
    // the attributes pane follows the selection once the queued events have run
    SwingUtilities.invokeAndWait(() -> {
      AttributesTableModel model = (AttributesTableModel) editor[0].mainPanel.getAttributesTable().getModel();
      assertEquals("Name", model.xmlTag.getAttributeValue("name"));
      model.setValueAt("Label of the sample", model.indexOf("desc"), 1);
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    assertEquals(before.replace("desc=\"Name of the sample\"", "desc=\"Label of the sample\""),
                 FileUtils.readFileToString(file, StandardCharsets.UTF_8));
  }
}
