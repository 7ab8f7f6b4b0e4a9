/*
 * Resolves a ctrl+click on a path string inside the x-gw-import object of a JSON file to the
 * schema file it names. The candidate check confirms the PSI shape around the clicked leaf. The
 * unquoted text is then resolved through JsonSchemaFileReference.
 */
package com.elnovio.studio.integration.navigation.jsonNavigation;

import com.elnovio.studio.integration.navigation.JsonSchemaFileReference;
import com.elnovio.studio.integration.navigation.YamlJsonFilePathUtil;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandlerBase;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

/**
 * Directive: Annotation within .schema.json fies
 * Handles ctrl+click for types imported by the x-gw-import
 */
public class JsonGotoImportHandler extends GotoDeclarationHandlerBase {
    private static final String X_GW_IMPORT = "x-gw-import";

    @Override
    public PsiElement getGotoDeclarationTarget(PsiElement sourceElement, Editor editor) {
        if (isJsonXGwImportNavigationCandidate(sourceElement)) {
            String importText = StringUtil.unquoteString(sourceElement.getText());
            return new JsonSchemaFileReference(sourceElement, importText).resolve();
        }
        return null;
    }

    private boolean isJsonXGwImportNavigationCandidate(PsiElement sourceElement) {
        // The parent must be a string literal, so clicks on punctuation, numbers or other
        // non-string values never navigate.
        if (sourceElement != null && sourceElement.getContainingFile() != null
                && sourceElement.getContainingFile() instanceof JsonFile && (sourceElement.getParent() instanceof JsonStringLiteral)) {
            // Three steps up from the leaf are the literal, then the alias property, then the
            // object that holds all imports. That object must be the value of x-gw-import, as in
            // "x-gw-import": {"alias": "path"}.
            PsiElement superParent = YamlJsonFilePathUtil.resolveNullableChain(() -> sourceElement.getParent().getParent().getParent());
            return (superParent instanceof JsonObject) && (superParent.getParent() instanceof JsonProperty)
                    && X_GW_IMPORT.equals(((JsonProperty) superParent.getParent()).getName());
        }
        return false;
    }
}
