/*
 * Resolves a $ref of the form alias#/path in a .schema.json file to the target inside a file
 * imported through x-gw-import. The alias before '#' names a property in the local x-gw-import
 * object. That property's value is resolved to a file by JsonSchemaFileReference. The '#' part is
 * then located in that file by SwaggerGotoHandlerUtil.resolveUsingPathFinder.
 */
package com.elnovio.studio.integration.navigation.refNavigation;

import com.elnovio.studio.integration.navigation.JsonSchemaFileReference;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandlerBase;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import org.zalando.intellij.swagger.reference.LocalReference;

/**
 * Handles ctrl+click for types referenced by the #/definitions directive which are defined and imported by the x-gw-import directive
 */
public class JsonGotoRefImportHandler extends GotoDeclarationHandlerBase {
    private static final String PARAMETERS = "#/parameters/";
    private static final String DEFINITIONS = "#/definitions/";

    @Override
    public PsiElement getGotoDeclarationTarget(PsiElement sourceElement, Editor editor) {
        if (sourceElement == null) {
            return null;
        }
        String sourceText = StringUtil.unquoteString(sourceElement.getText());
        // References starting with a local prefix have no import alias in front of the '#', so
        // this handler ignores them.
        if (sourceText.startsWith(PARAMETERS) || sourceText.startsWith(DEFINITIONS)) {
            return null;
        }
        if (SwaggerGotoHandlerUtil.isJsonRefGotoDeclarationCandidate(sourceElement)) {
            // A $ref with no '#' has no path part to locate, so it is not navigated.
            if (sourceText.indexOf('#') < 0) {
                return null;
            }
            // For example, "common#/definitions/Id" gives "#/x-gw-import/common", which resolves
            // to the import property keyed "common".
            final String localMidwayReference = "#/x-gw-import/" + sourceText.substring(0, sourceText.indexOf('#'));
            PsiElement localKey = new LocalReference(sourceElement, localMidwayReference).resolve();

            if (localKey != null && (localKey instanceof JsonProperty)) {
                PsiElement psiElement = ((JsonProperty) localKey).getValue();
                if (psiElement != null) {
                    // The property value's text is quoted in the PSI, so it is unquoted before
                    // being resolved as a schema file path.
                    PsiElement jsonFile = new JsonSchemaFileReference(psiElement, StringUtil.unquoteString(psiElement.getText())).resolve();
                    if (jsonFile != null) {
                        // The substring starts at the '#', giving "#/definitions/Id" in the
                        // example, the form resolveUsingPathFinder expects.
                        String finalTargetPath = sourceText.substring(sourceText.indexOf('#'));
                        return SwaggerGotoHandlerUtil.resolveUsingPathFinder(jsonFile, finalTargetPath);
                    }
                }
            }
        }
        return null;
    }
}
