/*
 * Flags YAML values under certain keys that refer to files which cannot be resolved. For each
 * YAMLValue, it climbs three parents to find the owning YAMLKeyValue. Under "x-gw-combine" the
 * text is resolved as a YAML file through YamlFileReference. Under either schema key it is
 * resolved as a JSON schema through JsonSchemaFileReference. An unresolved reference gets an error
 * annotation with the message for that file kind.
 */
package com.elnovio.studio.integration.annotation;

import com.elnovio.studio.integration.IntegrationBundle;
import com.elnovio.studio.integration.navigation.JsonSchemaFileReference;
import com.elnovio.studio.integration.navigation.YamlFileReference;
import com.elnovio.studio.integration.navigation.YamlJsonFilePathUtil;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLScalar;
import org.jetbrains.yaml.psi.YAMLValue;

public class YamlValidValueAnnotator implements Annotator {

    private static final String X_GW_COMBINE = "x-gw-combine";
    private static final String X_GW_SCHEMA_IMPORT = "x-gw-schema-import";
    private static final String X_GW_SCHEMA_COMBINE = "x-gw-schema-combine";

    /**
     * Both schema keys share one branch through this lookup. The set is unmodifiable, so it stays
     * fixed after class load.
     */
    private static final Set<String> SCHEMA_KEY_SET = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(X_GW_SCHEMA_IMPORT, X_GW_SCHEMA_COMBINE)));

    @Override
    public void annotate(@NotNull final PsiElement element, @NotNull final AnnotationHolder annotationHolder) {
        PsiFile containingFile = element.getContainingFile();
        // Elements that are not YAML values, such as keys or whole documents, never reach the
        // lookup below.
        if (containingFile == null || !(element instanceof YAMLValue)) {
            return;
        }
        // A scalar's unquoted text value is used as the reference name; other values use the raw text.
        String elementText = element instanceof YAMLScalar ? ((YAMLScalar) element).getTextValue() : element.getText();
        // The key-value that owns this value sits three levels up in the YAML tree
        PsiElement yamlKey = YamlJsonFilePathUtil.resolveNullableChain(() -> element.getParent().getParent().getParent());
        // For a list entry the chain is scalar, sequence item, sequence, key-value. Values at a
        // depth whose third ancestor is not a key-value are skipped.
        if (!(yamlKey instanceof YAMLKeyValue)) {
            return;
        }

        String keyName = ((YAMLKeyValue) yamlKey).getName();
        // The combine key points at YAML files, while the schema keys point at JSON schema files.
        // Any other key produces no annotation.
        if (X_GW_COMBINE.equals(keyName)) {
            YamlFileReference yamlFileReference = new YamlFileReference(element, elementText);
            PsiElement resolved = yamlFileReference.resolve();
            if (resolved == null) {
                annotationHolder.createErrorAnnotation(element, IntegrationBundle.message("Annotator.Yaml.File.NonExistent"));
            }
        } else if (SCHEMA_KEY_SET.contains(keyName)) {
            JsonSchemaFileReference jsonFileReference = new JsonSchemaFileReference(element, elementText);
            PsiElement resolved = jsonFileReference.resolve();
            if (resolved == null) {
                annotationHolder.createErrorAnnotation(element, IntegrationBundle.message("Annotator.Json.File.NonExistent"));
            }
        }
    }

}
