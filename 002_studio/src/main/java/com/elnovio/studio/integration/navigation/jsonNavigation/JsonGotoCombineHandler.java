/*
 * Resolves a ctrl+click on a string under an x-gw-combine property in a JSON file to the schema
 * file that the string names. The candidate check walks up the PSI tree from the clicked leaf.
 * Only on a match is the unquoted text handed to JsonSchemaFileReference, and its resolve result
 * becomes the target.
 */
package com.elnovio.studio.integration.navigation.jsonNavigation;

import com.elnovio.studio.integration.navigation.JsonSchemaFileReference;
import com.elnovio.studio.integration.navigation.YamlJsonFilePathUtil;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandlerBase;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

/**
 * Directive: Annotation to /*.schema.json fies
 * Handles ctrl+click for types referenced by the x-gw-combine directive on any line
 */
public class JsonGotoCombineHandler extends GotoDeclarationHandlerBase {
    private static final String X_GW_COMBINE = "x-gw-combine";

    @Override
    public PsiElement getGotoDeclarationTarget(PsiElement sourceElement, Editor editor) {
        if (isJsonXGwCombineNavigationCandidate(sourceElement)) {
            // unquoteString strips the surrounding quotes, so the reference receives the bare path
            // text rather than the quoted token.
            String combineText =  StringUtil.unquoteString(sourceElement.getText());
            return new JsonSchemaFileReference(sourceElement, combineText).resolve();
        }
        return null;
    }

    private boolean isJsonXGwCombineNavigationCandidate(PsiElement sourceElement) {
        if (sourceElement != null && sourceElement.getContainingFile() != null
                && sourceElement.getContainingFile() instanceof JsonFile) {
            // The clicked element is the leaf token, so for a single value such as "x-gw-combine":
            // "a.schema.json" its grandparent is the property itself.
            PsiElement superParent = YamlJsonFilePathUtil.resolveNullableChain(() ->sourceElement.getParent().getParent());
            // For the array form "x-gw-combine": ["a", "b"] the grandparent is the JsonArray, so
            // one more step up is needed to reach the owning property.
            if (superParent instanceof JsonArray) {
                superParent = superParent.getParent();
            }
            return (superParent instanceof JsonProperty) && X_GW_COMBINE.equals(((JsonProperty) superParent).getName());
        }
        return false;
    }
}
