/*
 * Resolves a mapper reference of the form alias#/path in a .mapping.json file to the target inside
 * an imported file. The alias before '#' is looked up under the local import section, and its
 * value is resolved to a file through JsonMappingFileReference. The part from '#' onward is then
 * resolved in that file by SwaggerGotoHandlerUtil.resolveUsingPathFinder.
 */
package com.elnovio.studio.integration.navigation.mapperNavigation;

import com.elnovio.studio.integration.navigation.JsonMappingFileReference;
import com.elnovio.studio.integration.navigation.refNavigation.SwaggerGotoHandlerUtil;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandlerBase;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import org.zalando.intellij.swagger.reference.LocalReference;

/**
 * Directive: Annotation within .mapping.json fies
 * ctrl+click for types referenced by the mapper directive imported by the import section
 */
public class JsonGotoMapperImportHandler extends GotoDeclarationHandlerBase {
    private static final String PARAMETERS = "#/parameters/";
    private static final String DEFINITIONS = "#/definitions/";
    private static final String MAPPERS = "#/mappers/";

    @Override
    public PsiElement getGotoDeclarationTarget(PsiElement sourceElement, Editor editor) {
        if (sourceElement == null) {
            return null;
        }
        String sourceText = StringUtil.unquoteString(sourceElement.getText());
        // References that start directly with a local section prefix carry no import alias, so
        // this handler ignores them. For #/mappers/ they are left to
        // JsonGotoMapperLocalAndCombineHandler.
        if (sourceText.startsWith(PARAMETERS) || sourceText.startsWith(DEFINITIONS) || sourceText.startsWith(MAPPERS)) {
            return null;
        }
        if (SwaggerGotoHandlerUtil.isJsonMapperGotoDeclarationCandidate(sourceElement)) {
            // Without a '#' there is no split point between the alias and the path, so nothing can
            // be resolved.
            if (sourceText.indexOf('#') < 0) {
                return null;
            }
            // For example, "shared#/mappers/Address" becomes "#/import/shared", which resolves to
            // the import property keyed "shared" in this file.
            final String localMidwayReference = "#/import/" + sourceText.substring(0, sourceText.indexOf('#'));
            PsiElement localKey = new LocalReference(sourceElement, localMidwayReference).resolve();

            if (localKey != null && (localKey instanceof JsonProperty)) {
                PsiElement psiElement = ((JsonProperty) localKey).getValue();
                if (psiElement != null) {
                    // The import property's value holds the file path, quoted in the PSI text, so
                    // it is unquoted before file resolution.
                    PsiElement jsonFile = new JsonMappingFileReference(psiElement, StringUtil.unquoteString(psiElement.getText())).resolve();
                    if (jsonFile != null) {
                        // This keeps the '#' itself: in the example above it yields
                        // "#/mappers/Address", which resolveUsingPathFinder then strips to the
                        // path.
                        String finalTargetPath = sourceText.substring(sourceText.indexOf('#'));
                        return SwaggerGotoHandlerUtil.resolveUsingPathFinder(jsonFile, finalTargetPath);
                    }
                }
            }
        }
        return null;
    }
}
