package com.elnovio.studio.l10n;

import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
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

public class DisplayKeyDialogTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static Project project;
  private static File app;
  private static Module module;

  @BeforeClass
  public static void openProject() throws Exception {
    app = SampleProject.launch(tmp);
    project = SampleProject.project();
    module = ModuleUtil.findModuleForFile(LocalFileSystem.getInstance().findFileByIoFile(new File(app, "config/locale/display.properties")), project);
  }

  private static String displayProperties() throws Exception {
    return FileUtils.readFileToString(new File(app, "config/locale/display.properties"), StandardCharsets.UTF_8);
  }

  @Test
  public void createsNewDisplayKeyInDisplayProperties() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // the dialog looks keys up in the existing display properties
      assertTrue(GosuI18nUtil.doesKeyExist(project, "Sample.Title"));
      assertEquals("Sample", GosuI18nUtil.findClosestValue("Sample.Title", module, GosuI18nUtil.BASE_LOCALE));
      DisplayKeyDialog dialog = new DisplayKeyDialog(module, "Sample.Farewell", "Goodbye {0}", null, false, "Create",
          DisplayKeyDialog.FocusOn.KEY_NAME, false);
      dialog.performOK();
      assertTrue(dialog.createdKey());
      FileDocumentManager.getInstance().saveAllDocuments();
    });
    assertTrue(displayProperties(), displayProperties().contains("Global.AppName = Sample Application\nSample.Farewell=Goodbye {0}\nSample.Greeting = Hello {0}\n"));
  }
}
