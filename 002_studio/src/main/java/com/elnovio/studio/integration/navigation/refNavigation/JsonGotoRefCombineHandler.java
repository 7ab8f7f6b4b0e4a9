/*
 * Resolves a #/definitions/ $ref in a .schema.json file to a definition held in one of the files
 * listed under x-gw-combine. It acts only when the definition is absent from the current file.
 * Each listed path is resolved through JsonSchemaFileReference, and only files in which the
 * definition path is found are kept. When several remain, the file whose name sorts last is
 * chosen, and the path is resolved in it to produce the target.
 */
package com.elnovio.studio.integration.navigation.refNavigation;

import com.elnovio.studio.integration.navigation.JsonSchemaFileReference;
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
 * Handles ctrl+click for types referenced by the #/definitions directive which are defined in files listed by the x-gw-combine directive in the *.schema.json file
 */
public class JsonGotoRefCombineHandler extends GotoDeclarationHandlerBase {
    private static final String DEFINITIONS = "#/definitions/";

    @Override
    public PsiElement getGotoDeclarationTarget(PsiElement sourceElement, Editor editor) {
        if (sourceElement == null) {
            return null;
        }
        String sourceText = StringUtil.unquoteString(sourceElement.getText());
        // Only $ref strings starting with #/definitions/ in a .schema.json file qualify.
        if (!sourceText.startsWith(DEFINITIONS) || !SwaggerGotoHandlerUtil.isJsonRefGotoDeclarationCandidate(sourceElement)) {
            return null;
        }

        // A definition found in the current file makes this handler return null, so it only acts
        // for definitions that live in combined files.
        if (SwaggerGotoHandlerUtil.resolveUsingPathFinder(sourceElement.getContainingFile(), sourceText) != null) {
            return null;
        }

        final String localMidwayReference = "#/x-gw-combine/";

        // Resolves the x-gw-combine property of this file, whose value is expected to be an array
        // of schema file paths.
        PsiElement localKey = new LocalReference(sourceElement, localMidwayReference).resolve();

        if (localKey == null || localKey.getChildren().length == 0) {
            return null;
        }

        // Exactly two children, the key and a JsonArray value, are required. A single-string
        // x-gw-combine value is therefore not searched here.
        if (localKey.getChildren().length != 2 || !(localKey.getChildren()[1] instanceof JsonArray)) {
            return null;
        }
        List<PsiElement> targetContainingFiles = new ArrayList<>();
        // sequence is a JSONArray
        PsiElement sequence = localKey.getChildren()[1];
        PsiElement[] sequenceItems = sequence.getChildren();

        // Entries that are not string literals, are empty, or do not resolve to a file are dropped
        // without error.
        for (PsiElement item : sequenceItems) {
            if (item instanceof JsonStringLiteral) {
                String value = ((JsonStringLiteral) item).getValue();
                if (!StringUtil.isEmpty(value)) {
                    PsiElement psiFile = new JsonSchemaFileReference(item, value).resolve();
                    if (psiFile != null) {
                        targetContainingFiles.add(psiFile);
                    }
                }
            }
        }
        // Keeps only files where the definition path resolves, so the choice below is made among
        // files that actually define it.
        targetContainingFiles = targetContainingFiles.stream().filter(filePsiFile -> SwaggerGotoHandlerUtil.resolveUsingPathFinder(filePsiFile, sourceText) != null).collect(Collectors.toList());
        PsiElement finalTargetContainingFile = getTargetContainingFile(targetContainingFiles);
        return finalTargetContainingFile != null ? SwaggerGotoHandlerUtil.resolveUsingPathFinder(finalTargetContainingFile, sourceText) : null;
    }

    /**
     * Sorts in place by file name, descending, and returns the first file, or null for an empty
     * list. With a.schema.json and b.schema.json both defining the type, b.schema.json wins.
     */
    private static PsiElement getTargetContainingFile(List<PsiElement> files) {
        files.sort(Comparator.comparing(o -> ((PsiFile) o).getName()).reversed());
        return files.size() > 0 ? files.get(0) : null;
    }
}
