/*
 * Resolves a YAML reference of the form "file#/path", which does not start with "#/parameters/" or
 * "#/definitions/", through the document's "#/x-gw-schema-import/" section. The part before '#'
 * names a key under that section, whose value is resolved as a JSON schema file, and the part from
 * '#' on is then looked up inside that file.
 */
package com.elnovio.studio.integration.navigation.refNavigation;

import com.elnovio.studio.integration.navigation.JsonSchemaFileReference;
import com.elnovio.studio.integration.navigation.YamlJsonFilePathUtil;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandlerBase;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import org.zalando.intellij.swagger.reference.LocalReference;

public class YamlGotoRefSchemaImportHandler extends GotoDeclarationHandlerBase {
    private static final String PARAMETERS = "#/parameters/";
    private static final String DEFINITIONS = "#/definitions/";

    public YamlGotoRefSchemaImportHandler() {
        super();
    }

    public PsiElement getGotoDeclarationTarget(PsiElement sourceElement, Editor editor) {
        if (sourceElement == null) {
            return null;
        } else {
            String unquotedString = StringUtil.unquoteString(sourceElement.getText());
            // References into the local parameters or definitions sections are excluded, since
            // they are not import references.
            if (!unquotedString.startsWith(PARAMETERS) && !unquotedString.startsWith(DEFINITIONS) && SwaggerGotoHandlerUtil.isSwaggerRefGotoDeclarationCandidate(sourceElement)){

                String localMidwayReference = "#/x-gw-schema-import/";
                // Without a '#' there is no split point between the import key and the target
                // path.
                if(unquotedString.indexOf('#') < 0)
                    return null;

                // For "common.json#/definitions/Foo" this builds
                // "#/x-gw-schema-import/common.json".
                localMidwayReference += unquotedString.substring(0, unquotedString.indexOf('#'));

                PsiElement localKey = new LocalReference(sourceElement, localMidwayReference).resolve();
                if(localKey == null)
                    return null;
                // The first child of the import key holds the file text; a missing or empty child
                // list ends the lookup with null.
                PsiElement[] localKeyValueNode = YamlJsonFilePathUtil.resolveNullableChain(localKey::getChildren);
                if(localKeyValueNode == null || localKeyValueNode.length == 0 || localKeyValueNode[0] == null)
                    return null;

                PsiElement psiElement = localKeyValueNode[0];
                // The value may be quoted in YAML, so quotes are removed before it is resolved as
                // a file.
                PsiElement jsonFile = new JsonSchemaFileReference(psiElement, StringUtil.unquoteString(psiElement.getText())).resolve();
                if(jsonFile == null)
                    return null;

                // Keeps the '#' itself, so the example above looks up "#/definitions/Foo" inside
                // the imported file.
                String finalTargetPath = unquotedString.substring(unquotedString.indexOf('#'));
                return SwaggerGotoHandlerUtil.resolveUsingPathFinder(jsonFile, finalTargetPath);
            }
        }
        return null;
    }
}
