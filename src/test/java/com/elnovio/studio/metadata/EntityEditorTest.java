package com.elnovio.studio.metadata;

import com.elnovio.studio.metadata.entity.EntityEditor;
import com.elnovio.studio.metadata.entity.EntityEditorProvider;
import com.elnovio.studio.metadata.ui.AttributesTableModel;
import com.elnovio.studio.metadata.ui.MDUIUtils;
import com.intellij.idea.Main;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlTag;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EntityEditorTest {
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

  private static EntityEditor open() {
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(new File(app, "config/metadata/entity/Sample.eti"));
    EntityEditorProvider provider = new EntityEditorProvider();
    assertTrue(provider.accept(project, vf));
    FileEditor editor = provider.createEditor(project, vf);
    return (EntityEditor) editor;
  }

  @Test
  public void opensEntityFileAndShowsItsTags() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      EntityEditor editor = open();
      XmlTag root = editor.context.xmlFile().getRootTag();
      assertEquals("entity", root.getName());
      assertTrue(MDUIUtils.select(root.getSubTags()[0], editor.context));
      assertEquals("column", MDUIUtils.getSelectedTreeNodes(editor.mainPanel.getTree().getTree()).get(0).getName());
    });
  }

  @Test
  public void writesAttributeEditBackToEntityFile() throws Exception {
    EntityEditor[] editor = new EntityEditor[1];
    SwingUtilities.invokeAndWait(() -> {
      editor[0] = open();
      assertTrue(MDUIUtils.select(editor[0].context.xmlFile().getRootTag().getSubTags()[0], editor[0].context));
    });
    // the attributes table follows the selection once the queued events have run
    SwingUtilities.invokeAndWait(() -> {
      AttributesTableModel model = (AttributesTableModel) editor[0].mainPanel.getAttributesTable().getModel();
      assertEquals("column", model.xmlTag.getName());
      model.setValueAt("Label of the sample", model.indexOf("desc"), 1);
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    String text = FileUtils.readFileToString(new File(app, "config/metadata/entity/Sample.eti"), StandardCharsets.UTF_8);
    assertTrue(text, text.contains("<column name=\"Name\" type=\"varchar\" desc=\"Label of the sample\">"));
  }
}
