/*
 * Resolves a short reference string to a JSON file elsewhere in the project. resolve asks the
 * subclass for the full file name and looks it up in the project-wide file-name index. It keeps
 * only the candidates the subclass accepts by path, then drops those outside the referring module
 * or the modules it depends on. From the survivors, getFileInHighestModule picks one, and its PSI
 * file is returned. The reference offers no completion variants, and every failed step yields
 * null, which the annotators report as errors.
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
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class JsonFileReference extends PsiReferenceBase<PsiElement> {

    /**
     * The reference text as the caller passed it, already stripped of quotes.
     */
    private final String originalRefValue;
    private final PsiElement psiElement;
    private final Project project;

    JsonFileReference(@NotNull final PsiElement element, @NotNull final String originalRefValue) {
        super(element);
        this.originalRefValue = originalRefValue;
        this.psiElement = element;
        this.project = element.getProject();
    }

    @Nullable
    @Override
    public PsiElement resolve() {
        return resolveCustomReference(originalRefValue, psiElement);
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        // An empty array means this reference contributes no completion suggestions.
        return new Object[0];
    }

    private PsiElement resolveCustomReference(final String originalRefValue, final PsiElement psiElement) {
        VirtualFile virtualFile = YamlJsonFilePathUtil.resolveNullableChain(() -> psiElement.getContainingFile().getVirtualFile());
        // Elements without a backing virtual file, and empty or null reference values, resolve to
        // nothing.
        if (virtualFile == null || StringUtils.isEmpty(originalRefValue)) {
            return null;
        }

        String containingFilePath = virtualFile.getPath();
        // A file that MDUtil places in no module stops resolution at the check below.
        Module containingModule = MDUtil.getModule(virtualFile, project);

        // Only references given without the full JSON file extension are resolved
        if (!StringUtil.isEmpty(containingFilePath) && containingModule != null &&
            (!originalRefValue.endsWith(".schema.json") && !originalRefValue.endsWith(".mapping.json"))) {

            // The subclass maps the short value to a concrete file name. A null result means the
            // value cannot be mapped.
            String targetFileName = getJsonFileNameWithExtension(originalRefValue);
            if (targetFileName == null) {
                return null;
            }

            // allScope also covers libraries, so candidates may come from anywhere. Narrowing
            // happens in the stream below.
            PsiFile[] targetCandidates = FilenameIndex.getFilesByName(
                project,
                targetFileName,
                GlobalSearchScope.allScope(project)
            );

            // The subclass path test runs first on the PSI files. Files without a virtual file are
            // dropped before the module test, which needs one.
            List<VirtualFile> targetVirtualFiles = Arrays.stream(targetCandidates)
                .filter(file -> isPotentialTargetJsonFile(originalRefValue, file))
                .map(PsiFile::getVirtualFile)
                .filter(Objects::nonNull)
                .filter(file -> isInsideValidModule(containingModule, file))
                .collect(Collectors.toList());

            // When several candidates survive, getFileInHighestModule chooses among them relative
            // to the referring module.
            if (!targetVirtualFiles.isEmpty()) {
                return PsiManager.getInstance(project).findFile(
                    YamlJsonFilePathUtil.getFileInHighestModule(targetVirtualFiles, containingModule, project)
                );
            }
        }

        return null;
    }

    abstract String getJsonFileNameWithExtension(String originalRefValue);

    /**
     * Accepts a file that MDUtil places in the referring module, or one in a module the referring
     * module depends on. If ModuleUtilCore finds no module for the file, only the first test can
     * pass.
     */
    private boolean isInsideValidModule(final Module containingModule, final VirtualFile file) {
        Module moduleForFile = ModuleUtilCore.findModuleForFile(file, project);
        return containingModule.equals(MDUtil.getModule(file, project)) ||
               (moduleForFile != null &&
                ModuleManager.getInstance(project).isModuleDependent(containingModule, moduleForFile));
    }

    abstract boolean isPotentialTargetJsonFile(final String originalRefValue, final PsiFile file);
}
