/*
 * Resolves a YAML "#/definitions/..." reference that cannot be found in its own file by searching
 * the JSON schema files listed under the document's "#/x-gw-schema-combine/" key. The handler
 * reads the first child of that key as a sequence, turns each item's text into a file through
 * JsonSchemaFileReference, keeps only the files in which the same path resolves, and picks one of
 * those files by name. The final target is the element at that path inside the chosen file.
 */
package com.elnovio.studio.integration.navigation.refNavigation;

import com.elnovio.studio.integration.navigation.JsonSchemaFileReference;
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

public class YamlGotoRefSchemaCombineHandler extends GotoDeclarationHandlerBase {
    /**
     * Only references with this prefix are handled; any other text yields null.
     */
    private static final String DEFINITIONS = "#/definitions/";

    public YamlGotoRefSchemaCombineHandler() {
        super();
    }

    /**
     * Returns null whenever any step fails, so it only supplies a target when the reference has no
     * local definition and a combined schema file defines it.
     */
    public PsiElement getGotoDeclarationTarget(PsiElement sourceElement, Editor editor) {
        if (sourceElement == null) {
            return null;
        } else {
            String unquotedString = StringUtil.unquoteString(sourceElement.getText());
            if (unquotedString.startsWith(DEFINITIONS) && SwaggerGotoHandlerUtil.isSwaggerRefGotoDeclarationCandidate(sourceElement)) {
                PsiElement targetElement = SwaggerGotoHandlerUtil.resolveUsingPathFinder(sourceElement.getContainingFile(), unquotedString);
                // A local definition exists, so this handler offers no target and only the
                // combined-schema lookup below can produce one.
                if (targetElement != null) {
                    return null;
                } else {

                    String localMidwayReference = "#/x-gw-schema-combine/";

                    // The combine key must exist and have at least one child, which is read as the
                    // list of schema file entries.
                    PsiElement localKey = new LocalReference(sourceElement, localMidwayReference).resolve();
                    List<PsiElement> targetContainingFiles = new ArrayList<>();
                    if (localKey == null || localKey.getChildren().length == 0) {
                        return null;
                    }

                    PsiElement sequence = localKey.getChildren()[0];
                    PsiElement[] sequenceItems = sequence.getChildren();

                    for (PsiElement item : sequenceItems) {
                        // Items with no children carry no file text and are skipped instead of
                        // failing the whole lookup.
                        PsiElement[] itemChildren = YamlJsonFilePathUtil.resolveNullableChain(item::getChildren);
                        if (itemChildren == null || itemChildren.length == 0) {
                            continue;
                        }

                        String itemText = itemChildren[0].getText();
                        if (!StringUtil.isEmpty(itemText)) {
                            // Files that do not resolve are dropped, so the list holds only schema
                            // files that were found.
                            PsiElement psiFile = new JsonSchemaFileReference(item, itemText).resolve();
                            if (psiFile != null) {
                                targetContainingFiles.add(psiFile);
                            }
                        }
                    }

                    // Keeps only files that actually contain the referenced path, so a file listed
                    // under the key but lacking the definition can never be chosen.
                    targetContainingFiles = targetContainingFiles.stream().filter(file -> SwaggerGotoHandlerUtil.resolveUsingPathFinder(file, unquotedString) != null)
                            .collect(Collectors.toList());
                    PsiElement finalTargetContainingFile = getTargetContainingFile(targetContainingFiles, sourceElement);


                    if (finalTargetContainingFile != null) {
                        return SwaggerGotoHandlerUtil.resolveUsingPathFinder(finalTargetContainingFile, unquotedString);
                    }

                    return null;
                }
            } else {
                return null;
            }
        }
    }

    private static PsiElement getTargetContainingFile(List<PsiElement> files, PsiElement sourceElement){
        // Sorts the list in place by file name in descending order, so for matches in a.json and
        // b.json the result is b.json; an empty list gives null.
        files.sort(Comparator.comparing((Object o) -> ((PsiFile)o).getName()).reversed());
        return files.size() > 0 ? files.get(0) : null;
    }
}
