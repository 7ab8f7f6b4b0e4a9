package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationErrorsComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.fileEditor.FileDocumentManager;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LOBEditorTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static Project project;
  private static File app;

  @BeforeClass
  public static void openProject() throws Exception {
    app = tmp.newFolder("app");
    FileUtils.copyDirectory(new File("stubs/app"), app);
    // the line-of-business typelists are those of a claims application
    System.setProperty("gw.appcode", "cc");
    ConfigFileAccess.init(new File(app, "modules.xml"));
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

  private static VirtualFile typelist(String name) {
    return LocalFileSystem.getInstance().findFileByIoFile(new File(app, "config/metadata/typelist/" + name + ".tti"));
  }

  @Test
  public void opensLOBTypelistInLOBEditorAndLinksTheChain() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      LOBEditorProvider provider = new LOBEditorProvider();
      assertTrue(provider.accept(project, typelist("LOBCode")));
      assertFalse(provider.accept(project, typelist("SampleType")));
      LOBEditor editor = (LOBEditor) provider.createEditor(project, typelist("LOBCode"));
      assertTrue(editor.getEditorComponent() instanceof LOBEditorComponent);

      LOBModel model = new LOBModel();
      CategoryNode child = model.getTypelist("LossType").getTypecode("AUTO").getCategories().get(0);
      TypecodeNode autoline = LOBModel.getCategoryTypecode(child);
      assertEquals("Auto line", autoline.getName());
      assertEquals(LOBModel.TYPELIST_LOB_CODE, autoline.getParent().getName());
      model.dispose();
    });
  }

  @Test
  public void writesTypecodeChangeBackToLOBTypelist() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      VirtualFile file = typelist("PolicyType");
      LOBMetadataController controller = new LOBMetadataController(FileDocumentManager.getInstance().getDocument(file), file, new ValidationErrorsComponent().getValidationErrors());
      controller.initRootNode();
      TypelistNode policyType = (TypelistNode) controller.getRootNode();
      controller.setAttributeValue(policyType.getTypecode("auto"), "name", "Personal auto");
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    String text = FileUtils.readFileToString(new File(app, "config/metadata/typelist/PolicyType.tti"), StandardCharsets.UTF_8);
    assertTrue(text, text.contains("name=\"Personal auto\"") && !text.contains("name=\"Auto policy\"") && text.contains("typelist=\"CoverageType\"") && text.contains("homeowners"));
  }
}
