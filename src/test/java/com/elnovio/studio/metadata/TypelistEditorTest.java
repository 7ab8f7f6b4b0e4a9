package com.elnovio.studio.metadata;

import com.elnovio.studio.metadata.typelist.TypelistEditor;
import com.elnovio.studio.metadata.ui.AttributesTableModel;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationError;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationErrors;
import com.intellij.idea.Main;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TypelistEditorTest {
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

  @Test
  public void clickedTypecodeRowIsShownAndItsEditWritten() throws Exception {
    File file = new File(app, "config/metadata/typelist/SampleType.tti");
    String before = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(file);
    TypelistEditor[] editor = new TypelistEditor[1];
    SwingUtilities.invokeAndWait(() -> {
      // as the start opens a file given on its command line
      for (FileEditor e : FileEditorManager.getInstance(project).openFile(vf, true)) {
        if (e instanceof TypelistEditor) editor[0] = (TypelistEditor) e;
      }
    });
    // a click on the row of the first typecode, once the opened editor has selected its first row, selects that table row
    SwingUtilities.invokeAndWait(() -> editor[0].mainPanel.getTree().setRowSelectionInterval(1, 1));
    // the attributes pane follows the selection once the queued events have run
    SwingUtilities.invokeAndWait(() -> {
      AttributesTableModel model = (AttributesTableModel) editor[0].mainPanel.getAttributesTable().getModel();
      assertEquals("first", model.xmlTag.getAttributeValue("code"));
      model.setValueAt("The very first kind", model.indexOf("desc"), 1);
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    assertEquals(before.replace("desc=\"The first kind\"", "desc=\"The very first kind\""),
                 FileUtils.readFileToString(file, StandardCharsets.UTF_8));
    assertTrue(editor[0].mainPanel.validationErrorsComponent.getValidationErrors().getErrors().isEmpty());

    // a typecode left without its code: the editor's own check marks it once the file is written
    SwingUtilities.invokeAndWait(() -> editor[0].mainPanel.getTree().setRowSelectionInterval(2, 2));
    SwingUtilities.invokeAndWait(() -> {
      AttributesTableModel model = (AttributesTableModel) editor[0].mainPanel.getAttributesTable().getModel();
      model.setValueAt("", model.indexOf("code"), 1);
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    ValidationErrors marks = editor[0].mainPanel.validationErrorsComponent.getValidationErrors();
    for (int i = 0; i < 50 && marks.getErrors().isEmpty(); i++) {
      // the check runs on the event thread once the queued events have run
      SwingUtilities.invokeAndWait(() -> { });
      Thread.sleep(100);
    }
    List<ValidationError> errors = marks.getErrors();
    assertEquals(1, errors.size());
    assertTrue(errors.get(0).getDescription(), errors.get(0).getDescription().contains("'code'"));
  }
}
