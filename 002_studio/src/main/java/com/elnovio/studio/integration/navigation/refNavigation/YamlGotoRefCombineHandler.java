/*
 * Resolves a #/parameters/ $ref in a Swagger YAML file to a parameter defined in one of the files
 * listed under x-gw-combine, when it is not defined locally. Each sequence item's text is resolved
 * to a file by YamlFileReference. Files where the path is found are kept, and the one whose name
 * sorts last is chosen. The path is then resolved again in that file to give the target.
 */
package com.elnovio.studio.integration.navigation.refNavigation;

import com.elnovio.studio.integration.navigation.YamlFileReference;
import com.elnovio.studio.integration.navigation.YamlJsonFilePathUtil;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandlerBase;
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
 * Directive: Annotation within .yaml (swagger) fies
 * Handles ctrl+click for types referenced by the #/parameters directive which are defined in files listed by the x-gw-combine directive
 */
public class YamlGotoRefCombineHandler extends GotoDeclarationHandlerBase {
    private static final String PARAMETERS = "#/parameters/";

    @Override
    public PsiElement getGotoDeclarationTarget(PsiElement sourceElement, Editor editor) {
        if (sourceElement == null) {
            return null;
        }
        String sourceText = StringUtil.unquoteString(sourceElement.getText());
        // Only quoted $ref values starting with #/parameters/ in YAML files qualify.
        if (!sourceText.startsWith(PARAMETERS) || !SwaggerGotoHandlerUtil.isSwaggerRefGotoDeclarationCandidate(sourceElement)) {
            return null;
        }

        // A parameter found in the current file makes this handler return null, so it acts only
        // for parameters held in combined files.
        if (SwaggerGotoHandlerUtil.resolveUsingPathFinder(sourceElement.getContainingFile(), sourceText) != null) {
            return null;
        }

        final String localMidwayReference = "#/x-gw-combine/";

        PsiElement localKey = new LocalReference(sourceElement, localMidwayReference).resolve();
        List<PsiElement> targetContainingFiles = new ArrayList<>();
        if (localKey != null && localKey.getChildren().length != 0) {
            // In YAML the first child of the resolved x-gw-combine key is taken as the sequence of
            // file entries, unlike the JSON handlers, which expect a key and array pair.
            PsiElement sequence = localKey.getChildren()[0];
            PsiElement[] sequenceItems = sequence.getChildren();
            for (PsiElement item : sequenceItems) {
                // The first child of each sequence item is taken as the file path text. Items with
                // no children are skipped.
                PsiElement[] itemChildren = YamlJsonFilePathUtil.resolveNullableChain(item::getChildren);
                if (itemChildren != null && itemChildren.length != 0) {
                    String value = itemChildren[0].getText();
                    if (!StringUtil.isEmpty(value)) {
                        // The raw text is used without unquoting, so a quoted path reaches
                        // YamlFileReference with its quotes.
                        PsiElement psiFile = new YamlFileReference(item, value).resolve();
                        if (psiFile != null) {
                            targetContainingFiles.add(psiFile);
                        }
                    }
                }
            }
            // Only files in which the parameter path resolves are kept, so the pick below is made
            // among files that actually define it.
            targetContainingFiles = targetContainingFiles.stream().filter(filePsiFile -> SwaggerGotoHandlerUtil.resolveUsingPathFinder(filePsiFile, sourceText) != null).collect(Collectors.toList());
            PsiElement finalTargetContainingFile = getTargetContainingFile(targetContainingFiles);
            return finalTargetContainingFile != null ? SwaggerGotoHandlerUtil.resolveUsingPathFinder(finalTargetContainingFile, sourceText) : null;
        }
        return null;
    }

    /**
     * Sorts in place by file name, descending, and returns the first file or null. For example,
     * between a.yaml and b.yaml both defining the parameter, b.yaml is returned.
     */
    private static PsiElement getTargetContainingFile(List<PsiElement> files) {
        files.sort(Comparator.comparing(o -> ((PsiFile) o).getName()).reversed());
        return files.size() > 0 ? files.get(0) : null;
    }
}
