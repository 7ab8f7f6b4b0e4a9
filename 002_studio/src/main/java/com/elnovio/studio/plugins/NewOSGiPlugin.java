/*
 * Creates a Java plugin class that subclasses the interface picked in the inherited plugin dialog
 * and is set up as an OSGi declarative component. The entered name may be dotted, and its leading
 * segments become nested directories. The class then gets activate and deactivate method
 * templates, a Component annotation naming the interface as its provided service, and a final
 * reformat. The action is offered only where the context passes a directory-name filter and some
 * selected directory is source content belonging to a package.
 */
package com.elnovio.studio.plugins;

import com.google.common.base.Preconditions;
import com.elnovio.studio.init.FilteringAction;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PlatformIcons;

import gw.gosu.ij.codeInsight.generation.GosuPsiGenerationInfo;
import gw.gosu.ij.codeInsight.intention.impl.GosuCreateSubclassAction;
import gw.gosu.ij.psi.GosuDirectoryService;
import gw.gosu.ij.psi.GosuPsiAnnotation;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiElementFactory;
import gw.gosu.ij.psi.GosuPsiFacade;
import gw.gosu.ij.psi.GosuPsiMethod;
import gw.gosu.ij.psi.GosuPsiModifierList;
import gw.gosu.ij.psi.codeStyle.GosuCodeStyleManager;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NewOSGiPlugin extends NewPluginAction {
  /**
   * Method source templates, each parsed against the new class and inserted into its body; the bnd
   * Activate and Deactivate annotations mark them as component lifecycle callbacks.
   */
  private static final String[] METHODS = {
    "/** OSGi plugin initialization callback\n" +
     "@param config plugin configuration\n" +
     "*/\n" +
     "@aQute.bnd.annotation.component.Activate\n" +
     "public void activate(java.util.Map<String , Object> config) {\n" +
     "  // TODO: Put your plugin initialization code here\n" +
     "}",
    "/** OSGi plugin shutdown callback */\n" +
    "@aQute.bnd.annotation.component.Deactivate\n" +
    "public void deactivate() {\n" +
    "  // TODO: Put your plugin de-initialization code here\n" +
    "}"
  };

  public NewOSGiPlugin() {
    getTemplatePresentation().setText(PluginsBundle.message("action.NewOSGiPlugin.text"));
    getTemplatePresentation().setDescription(PluginsBundle.message("action.NewOSGiPlugin.description"));
    getTemplatePresentation().setIcon(PlatformIcons.CLASS_ICON);
  }

  @Override
  protected String getBaseClassName() {
    return "com.elnovio.pl.system.integration.plugins.internal.InternalPlugin";
  }

  /**
   * Replaces the registry-folder check. The filter on the listed directory names must pass, then
   * at least one selected directory must be in source content and resolve to a package. A missing
   * IDE view fails the null check instead of returning false.
   */
  protected boolean isValidFolder(DataContext dataContext) {
    List<String> directoryPaths = Arrays.asList("config", "generated", "gsrc", "gtest", "res");
    if (!FilteringAction.isActionAvailable(dataContext, directoryPaths)) {
      return false;
    }

    Project project = PlatformDataKeys.PROJECT.getData(dataContext);
    IdeView view = Preconditions.checkNotNull(LangDataKeys.IDE_VIEW.getData(dataContext));

    ProjectFileIndex projectFileIndex = ProjectRootManager.getInstance(project).getFileIndex();
    for (PsiDirectory dir : view.getDirectories()) {
      if (projectFileIndex.isInSourceContent(dir.getVirtualFile()) && GosuDirectoryService.getInstance().getPackage(dir) != null) {
        return true;
      }
    }

    return false;
  }

  @Override
  protected String getDefaultExtension() {
    return "java";
  }

  /**
   * Passed to the dialog panel; a dotted name is split into directories by create.
   */
  @Override
  protected boolean isQualifiedName() {
    return true;
  }

  @NotNull
  @Override
  protected final PsiElement[] create(String className, PsiDirectory dir) throws IncorrectOperationException {
    // Example: a.b.MyPlugin.java trims to a.b.MyPlugin, finds or creates a and then b under dir,
    // and leaves MyPlugin as the class name.
    className = StringUtil.trimEnd(className, ".java");
    if (className.contains(".")) {
      String[] names = className.split("\\.");

      for (int i = 0; i < names.length - 1; i++) {
        String name = names[i];
        PsiDirectory subDir = dir.findSubdirectory(name);
        if (subDir == null) {
          subDir = dir.createSubdirectory(name);
        }
        dir = subDir;
      }

      className = names[names.length - 1];
    }

    Project project = dir.getProject();

    // Set by the base dialog's OK handler before creation runs; with no selected interface class,
    // creation aborts with a localised error.
    GosuPsiClass interfaceClass = getInterfaceClass();
    if (interfaceClass == null) {
      throw new RuntimeException(PluginsBundle.message("action.NewOSGiPlugin.specifyInterface"));
    }

    GosuPsiClass pluginClass = GosuCreateSubclassAction.createSubclass(interfaceClass, dir, className);

    GosuPsiElementFactory elementFactory = GosuPsiFacade.getInstance(project).getElementFactory();

    // Each template is anchored at the class's left brace with before set to false, which places
    // it inside the body.
    for (String template : METHODS) {
      GosuPsiMethod method = elementFactory.createMethodFromText(template, pluginClass);
      GosuPsiGenerationInfo<GosuPsiMethod> genInfo = new GosuPsiGenerationInfo<GosuPsiMethod>(method);
      genInfo.insert(pluginClass, pluginClass.getLBrace(), false);
    }

    // provide names the interface's fully qualified class, and ConfigurationPolicy.require makes
    // the component wait for a configuration before activation.
    GosuPsiAnnotation annotation = elementFactory.createAnnotationFromText(
      "@aQute.bnd.annotation.component.Component(" +
      "provide = " + interfaceClass.getQualifiedName() + ".class, " +
      "configurationPolicy = aQute.bnd.annotation.component.ConfigurationPolicy.require)",
      pluginClass);

    GosuCodeStyleManager javaCodeStyle = GosuCodeStyleManager.getInstance(project);
    // Fully qualified references are shortened, adding imports where needed; the cast relies on
    // the result still being an annotation.
    annotation = (GosuPsiAnnotation) javaCodeStyle.shortenClassReferences(annotation);
    GosuPsiModifierList modifiers = Preconditions.checkNotNull(pluginClass.getModifierList());
    modifiers.addBefore(annotation, modifiers.getFirstChild());

    CodeStyleManager codeStyle = CodeStyleManager.getInstance(project);
    // Reformatting the whole class tidies the inserted methods and annotation; the reformatted
    // element, not the original, is returned.
    PsiElement formatted = codeStyle.reformat(pluginClass);

    return new PsiElement[] { formatted };
  }
}
