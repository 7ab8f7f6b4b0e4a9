/*
 * Resolves a #/mappers/ reference in a .mapping.json file, first in the current file and otherwise
 * in the files listed under its combine property. Each listed file is resolved through
 * JsonMappingFileReference. Only files in which the path is found are kept. When several match,
 * the file whose name sorts last wins, and the path is resolved again in that file to produce the
 * target.
 */
package com.elnovio.studio.integration.navigation.mapperNavigation;

import com.elnovio.studio.integration.navigation.JsonMappingFileReference;
import com.elnovio.studio.integration.navigation.refNavigation.SwaggerGotoHandlerUtil;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandlerBase;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.zalando.intellij.swagger.reference.LocalReference;

/**
 * Directive: Annotation within .mapping.json files
 * Handles ctrl+click for types referenced by the mapper directive which are defined in the mappers section.
 * If the target is not found in the local mappers section, the files listed in the combine property are searched instead
 */
public class JsonGotoMapperLocalAndCombineHandler extends GotoDeclarationHandlerBase {
    private static final String MAPPERS = "#/mappers/";

    @Override
    public PsiElement getGotoDeclarationTarget(PsiElement sourceElement, Editor editor) {
        if (sourceElement == null) {
            return null;
        }
        String sourceText = StringUtil.unquoteString(sourceElement.getText());
        if (!sourceText.startsWith(MAPPERS) || !SwaggerGotoHandlerUtil.isJsonMapperGotoDeclarationCandidate(sourceElement)) {
            return null;
        }
        // The local mappers section takes priority: when the path exists in the current file, the
        // combine list is never consulted.
        PsiElement targetElement = SwaggerGotoHandlerUtil.resolveUsingPathFinder(sourceElement.getContainingFile(), sourceText);
        if (targetElement != null) {
            return targetElement;
        }

        final String localMidwayReference = "#/combine/";

        // Resolves the combine property of this file, which is expected to list the other mapping
        // files.
        PsiElement localKey = new LocalReference(sourceElement, localMidwayReference).resolve();

        if (localKey == null || localKey.getChildren().length == 0) {
            return null;
        }

        // The property must have exactly two PSI children, its key and a JsonArray value. A single
        // string or an object value is not searched.
        if (localKey.getChildren().length != 2 || !(localKey.getChildren()[1] instanceof JsonArray)) {
            return null;
        }
        List<PsiElement> targetContainingFiles = new ArrayList<>();
        // sequence is a JSONArray
        PsiElement sequence = localKey.getChildren()[1];
        PsiElement[] sequenceItems = sequence.getChildren();

        // Non-string entries and empty strings are skipped, and so are paths that
        // JsonMappingFileReference cannot resolve to a file.
        for (PsiElement item : sequenceItems) {
            if (item instanceof JsonStringLiteral) {
                String value = ((JsonStringLiteral) item).getValue();
                if (!StringUtil.isEmpty(value)) {
                    PsiElement psiFile = new JsonMappingFileReference(item, value).resolve();
                    if (psiFile != null) {
                        targetContainingFiles.add(psiFile);
                    }
                }
            }
        }
        // Filtering to files that actually contain the path keeps a file that merely exists from
        // being chosen over one that defines the mapper.
        targetContainingFiles = targetContainingFiles.stream().filter(filePsiFile -> SwaggerGotoHandlerUtil.resolveUsingPathFinder(filePsiFile, sourceText) != null).collect(Collectors.toList());
        PsiElement finalTargetContainingFile = getTargetContainingFile(targetContainingFiles);
        return finalTargetContainingFile != null ? SwaggerGotoHandlerUtil.resolveUsingPathFinder(finalTargetContainingFile, sourceText) : null;
    }

    /**
     * Sorts the list in place by file name, descending, and returns the first entry, or null when
     * the list is empty. For example, if both a.mapping.json and b.mapping.json define the mapper,
     * b.mapping.json is chosen. Every element must be a PsiFile, or the cast in the comparator
     * fails.
     */
    private static PsiElement getTargetContainingFile(List<PsiElement> files) {
        files.sort(Comparator.comparing(o -> ((PsiFile) o).getName()).reversed());
        return files.size() > 0 ? files.get(0) : null;
    }
}
