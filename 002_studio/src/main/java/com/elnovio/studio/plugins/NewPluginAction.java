/*
 * Base for actions that create a plugin registry file, an XML gwp file naming the plugin and the
 * interface it registers. invokeDialog shows a panel for the name and interface. When OK is
 * pressed it keeps the chosen interface name and class in fields, then lets the inherited
 * validator call create, which reads those fields. Subclasses supply the base class name and may
 * change the folder check, extension and creation.
 */
package com.elnovio.studio.plugins;

import com.google.common.base.Charsets;
import com.elnovio.studio.util.FileUtil;
import com.intellij.ide.actions.CreateFileAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogBuilder;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.ui.DocumentAdapter;

import gw.gosu.ij.psi.GosuPsiClass;

import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

public abstract class NewPluginAction extends CreateFileAction {
  /**
   * Both fields stay null until the dialog's OK handler runs, and in unit test mode it never runs.
   */
  private String interfaceName;
  private GosuPsiClass interfaceClass;

  protected NewPluginAction(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  protected NewPluginAction() {
    super();
  }

  protected boolean isValidFolder(DataContext dataContext) {
    VirtualFile file = FileUtil.getFolder(PlatformDataKeys.VIRTUAL_FILE.getData(dataContext));

    // we need to have plugins in "plugin/registry" folder of any module
    return file != null && file.getUrl().contains("/plugin/registry");
  }

  /**
   * Both the inherited availability test and the folder check must pass.
   */
  protected boolean isAvailable(DataContext dataContext) {
    return super.isAvailable(dataContext) && isValidFolder(dataContext);
  }

  protected String getDefaultExtension() {
    return "gwp";
  }

  protected boolean isQualifiedName() {
    return false;
  }

  protected void invokeDialog(final Project project, final PsiDirectory directory, final Consumer<PsiElement[]> elementsConsumer) {
    final MyInputValidator validator = new MyValidator(project, directory);

    // Unit tests skip the dialog and create an element named test directly, wrapping any failure
    // in a RuntimeException.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      try {
        elementsConsumer.accept(validator.create("test"));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } else {
      final DialogBuilder builder = new DialogBuilder(project);
      builder.setDimensionServiceKey("new_plugin_dialog");
      builder.setTitle(getTemplatePresentation().getText());

      final NewPluginPanel panel = new NewPluginPanel(project, getBaseClassName(), isQualifiedName());
      final JTextField nameField = panel.getNameField();
      final JTextField interfaceField = panel.getInterfaceField();
      final DocumentAdapter listener = new DocumentAdapter() {
        // OK stays enabled only while the validator accepts the name and the interface field is
        // non-empty.
        protected void textChanged(DocumentEvent e) {
          boolean enabled = validator.checkInput(nameField.getText());
          String interfaceClass = interfaceField.getText();
          if (interfaceClass == null || interfaceClass.isEmpty()) {
            enabled = false;
          }
          builder.setOkActionEnabled(enabled);
        }
      };

      nameField.getDocument().addDocumentListener(listener);
      interfaceField.getDocument().addDocumentListener(listener);

      // The fields are stored before canClose because canClose runs create, which reads them; the
      // dialog closes only when checkInput and canClose both succeed.
      builder.setOkOperation(() -> {
        interfaceName = interfaceField.getText();
        interfaceClass = panel.getSelectedClass();
        String input = nameField.getText();
        if (validator.checkInput(input) && validator.canClose(input)) {
          builder.getDialogWrapper().close(DialogWrapper.OK_EXIT_CODE);
        }
      });

      // OK starts disabled until the first edit triggers the listener, so an untouched form cannot
      // be confirmed.
      builder.setOkActionEnabled(false);
      builder.setCenterPanel(panel.getPanel());
      builder.setPreferredFocusComponent(nameField);
      builder.addOkAction();
      builder.addCancelAction();
      builder.show();

      // Runs after the modal dialog returns, passing whatever the validator created, also after
      // Cancel.
      elementsConsumer.accept(validator.getCreatedElements());
    }
  }

  @NotNull
  protected PsiElement[] create(String newName, PsiDirectory directory) throws Exception {
    // getFileName adds the default extension when it is missing, so the input MyTransport creates
    // MyTransport.gwp and writes the name MyTransport with the stored interface name.
    PsiFile psiFile = directory.createFile(getFileName(newName));
    VirtualFile file = psiFile.getVirtualFile();
    String name = com.intellij.openapi.util.io.FileUtil.getNameWithoutExtension(newName);
    String content = "<?xml version=\"1.0\"?>\n" +
      "<plugin\n" +
      "  interface=\"" + interfaceName + "\"\n" +
      "  name=\"" + name + "\">\n" +
      "</plugin>\n";

    // The text is written as UTF-8 bytes straight to the virtual file, filling the empty file just
    // created.
    file.setBinaryContent(content.getBytes(Charsets.UTF_8));
    return new PsiElement[] { psiFile };
  }

  /**
   * Get base plugin class name.
   */
  protected abstract String getBaseClassName();

  /**
   * Get interface class for registered plugin (i.e. for message transport it will be IMessageTransport)
   */
  public GosuPsiClass getInterfaceClass() {
    return interfaceClass;
  }
}
