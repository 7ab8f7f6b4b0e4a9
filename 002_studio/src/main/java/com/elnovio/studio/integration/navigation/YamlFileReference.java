/*
 * Resolves a reference value such as a.b.dependencySets-4.13.0 to one .swagger.yaml file.
 * YamlJsonFilePathUtil turns the value into a file name and a relative path. Candidates are looked
 * up by name in the filename index and kept only if their path lies under config/integration/apis,
 * contains that relative path, and belongs to the containing module or to a module it depends on.
 * A survivor in the containing module wins; otherwise the file in the highest-ranked module is
 * chosen.
 */
package com.elnovio.studio.integration.navigation;

import com.elnovio.studio.metadata.MDUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Custom YAML value reference to other YAML files
 * of the following format:
 * <pre>
 * x-gw-combine: $dependencySets-4.13.0
 * </pre>
 */
public class YamlFileReference extends PsiReferenceBase<PsiElement> {
  private final static String YAML_EXTENSION = ".yaml";
  private final String originalRefValue;
  private final PsiElement psiElement;
  /**
   * Accepts slash or backslash separators, so both path styles pass.
   */
  static final Pattern YAML_FILE_PATH_PATTERN = Pattern.compile(".*[\\\\/]config[\\\\/]integration[\\\\/]apis[\\\\/].*");
  private final Project project;

  public YamlFileReference(@NotNull PsiElement element, @NotNull String originalRefValue) {
    super(element);
    this.originalRefValue = originalRefValue;
    psiElement = element;
    project = element.getProject();
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    return resolveCustomReference(originalRefValue, psiElement);
  }

  @Override
  @NotNull
  public Object[] getVariants() {
    // No completion variants are offered; only resolve produces a result.
    return new Object[0];
  }

  private PsiElement resolveCustomReference(String originalRefValue, PsiElement psiElement) {
    VirtualFile virtualFile = psiElement.getContainingFile().getVirtualFile();

    // Without a backing file or a non-empty value there is nothing to resolve, so the reference
    // stays unresolved.
    if (virtualFile == null || StringUtils.isEmpty(originalRefValue)) return null;

    String containingFilePath = virtualFile.getPath();
    Module containingModule = MDUtil.getModule(virtualFile, project);

    if (StringUtil.isEmpty(containingFilePath) || containingModule == null) return null;

    // Values already ending in .yaml are left unresolved here; only the name-and-version form is
    // mapped to a file.
    if(originalRefValue.endsWith(YAML_EXTENSION)) {
      return null;
    }

    String targetFileName = YamlJsonFilePathUtil.getYamlApisFileNameWithExtension(originalRefValue);
    // allScope also covers library files, so the path and module filters below are what narrow the
    // result.
    PsiFile[] targetCandidates = FilenameIndex.getFilesByName(project, targetFileName, GlobalSearchScope.allScope(project));
    List<VirtualFile> targetVirtualFiles = Arrays.stream(targetCandidates)
        .filter(file -> isPotentialTargetYamlFile(originalRefValue, file))
        .map(PsiFile::getVirtualFile)
        .filter(Objects::nonNull)
        .filter(file -> isInsideValidModule(containingModule, file))
        .collect(Collectors.toList());

    // Checked first because getFileInHighestModule may fall back to Collections.max, which throws
    // on an empty collection.
    if (targetVirtualFiles.isEmpty()) return null;

    PsiFile selectedFile = PsiManager.getInstance(project).findFile(YamlJsonFilePathUtil.getFileInHighestModule(targetVirtualFiles, containingModule, project));
    return selectedFile;
  }

  private boolean isInsideValidModule(Module containingModule, VirtualFile file) {
    Module moduleForFile = ModuleUtilCore.findModuleForFile(file, project);
    // Accepted when MDUtil maps the file to the containing module, or when ModuleManager reports
    // the containing module as depending on the file's module; a file with no module can pass only
    // the first test.
    return containingModule.equals(MDUtil.getModule(file, project)) || moduleForFile != null && ModuleManager.getInstance(project).isModuleDependent(containingModule, moduleForFile);
  }

  private static boolean isPotentialTargetYamlFile(String originalRefValue, PsiFile psiFile) {
    // A missing virtual file becomes null here rather than an exception, and such candidates are
    // rejected.
    String targetFilePath = YamlJsonFilePathUtil.resolveNullableChain(() -> psiFile.getVirtualFile().getCanonicalPath());
    return targetFilePath != null && YAML_FILE_PATH_PATTERN.matcher(targetFilePath).matches() &&
           targetFilePath.contains(YamlJsonFilePathUtil.getApisRelativePath(originalRefValue));
  }
}
