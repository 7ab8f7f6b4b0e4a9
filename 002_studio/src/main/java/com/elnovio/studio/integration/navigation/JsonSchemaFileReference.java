/*
 * Points a reference at a schema JSON file. getJsonSchemaFileNameWithExtension supplies the file
 * name to search for. A candidate counts only when its canonical path matches the schema directory
 * pattern and contains the relative path derived from the reference value.
 */
package com.elnovio.studio.integration.navigation;

import com.elnovio.studio.integration.GwJsonCompletionContributor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class JsonSchemaFileReference extends JsonFileReference {

    public JsonSchemaFileReference(@NotNull final PsiElement element, @NotNull final String originalRefValue) {
        super(element, originalRefValue);
    }

    @Override
    String getJsonFileNameWithExtension(final String originalRefValue) {
        return YamlJsonFilePathUtil.getJsonSchemaFileNameWithExtension(originalRefValue);
    }

    @Override
    boolean isPotentialTargetJsonFile(final String originalRefValue, final PsiFile file) {
        // A file without a virtual file or canonical path gives null here and is rejected.
        String targetFilePath = YamlJsonFilePathUtil.resolveNullableChain(() -> file.getVirtualFile().getCanonicalPath());
        return targetFilePath != null && GwJsonCompletionContributor.SCHEMA_DIR_PATH_PATTERN.matcher(targetFilePath)
            .matches() && targetFilePath.contains(YamlJsonFilePathUtil.getSchemasRelativePath(originalRefValue));
    }
}
