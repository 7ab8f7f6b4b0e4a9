package com.elnovio.studio.metadata;

import com.elnovio.studio.metadata.typelist.TypelistEditor;
import com.elnovio.studio.metadata.typelist.TypelistEditorProvider;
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

  private static TypelistEditor open() {
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(new File(app, "config/metadata/typelist/SampleType.tti"));
    TypelistEditorProvider provider = new TypelistEditorProvider();
    assertTrue(provider.accept(project, vf));
    FileEditor editor = provider.createEditor(project, vf);
    return (TypelistEditor) editor;
  }

  @Test
  public void opensTypelistFileAndShowsItsTypecodes() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      TypelistEditor editor = open();
      XmlTag root = editor.context.xmlFile().getRootTag();
      assertEquals("typelist", root.getName());
      assertTrue(MDUIUtils.select(root.getSubTags()[0], editor.context));
      assertEquals("typecode", MDUIUtils.getSelectedTreeNodes(editor.mainPanel.getTree().getTree()).get(0).getName());
    });
  }

  @Test
  public void writesTypecodeEditBackToTypelistFile() throws Exception {
    TypelistEditor[] editor = new TypelistEditor[1];
    SwingUtilities.invokeAndWait(() -> {
      editor[0] = open();
      assertTrue(MDUIUtils.select(editor[0].context.xmlFile().getRootTag().getSubTags()[0], editor[0].context));
    });
    // the attributes table follows the selection once the queued events have run
    SwingUtilities.invokeAndWait(() -> {
      AttributesTableModel model = (AttributesTableModel) editor[0].mainPanel.getAttributesTable().getModel();
      assertEquals("first", model.xmlTag.getAttributeValue("code"));
      model.setValueAt("The very first kind", model.indexOf("desc"), 1);
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    String text = FileUtils.readFileToString(new File(app, "config/metadata/typelist/SampleType.tti"), StandardCharsets.UTF_8);
    assertTrue(text, text.contains("desc=\"The very first kind\"") && !text.contains("The first kind"));
  }
}
