/*
 * Flags JSON string values that name a schema file which cannot be found. Only files whose
 * canonical path matches the schema directory pattern are checked, and only properties named
 * "x-gw-import" or "x-gw-combine". An "x-gw-import" value must be an object, and its string-valued
 * entries are checked. An "x-gw-combine" value may be an array of strings or a single string. Each
 * checked literal is unquoted and resolved through a JsonSchemaFileReference, and an unresolved
 * one gets an error annotation.
 */
package com.elnovio.studio.integration.annotation;

import com.elnovio.studio.integration.GwJsonCompletionContributor;
import com.elnovio.studio.integration.IntegrationBundle;
import com.elnovio.studio.integration.navigation.JsonSchemaFileReference;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JsonValidValueAnnotator implements Annotator {

    @Override
    public void annotate(@NotNull final PsiElement element, @NotNull final AnnotationHolder holder) {
        if (element instanceof JsonProperty) {
            PsiFile containingFile = element.getContainingFile();
            // A PSI file with no backing virtual file, such as one held only in memory, is skipped
            // silently.
            if (containingFile != null && containingFile.getVirtualFile() != null) {
                if (!GwJsonCompletionContributor.SCHEMA_DIR_PATH_PATTERN.matcher(containingFile.getVirtualFile().getCanonicalPath()).matches()) {
                    return;
                }
                JsonProperty jsonProperty = (JsonProperty) element;

                // Any other key in a schema file is left unannotated.
                switch (jsonProperty.getName()) {
                    case "x-gw-import":
                        handleImport(holder, jsonProperty);
                        break;
                    case "x-gw-combine":
                        handleCombined(holder, jsonProperty);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void handleCombined(@NotNull AnnotationHolder holder, JsonProperty jsonProperty) {
        if (jsonProperty.getValue() instanceof JsonArray) {
            JsonArray array = (JsonArray) jsonProperty.getValue();
            // Array items that are not string literals, such as numbers or nested objects, are
            // ignored.
            for (PsiElement child : array.getChildren()) {
                if (child instanceof JsonStringLiteral) {
                    showAnnotationIfNeeded(holder, (JsonStringLiteral) child);
                }
            }
        } else if (jsonProperty.getValue() instanceof JsonStringLiteral) {
            showAnnotationIfNeeded(holder, (JsonStringLiteral) jsonProperty.getValue());
        }

    }

    private void handleImport(@NotNull AnnotationHolder holder, JsonProperty jsonProperty) {
        if (jsonProperty.getValue() instanceof JsonObject) {
            JsonObject obj = (JsonObject) jsonProperty.getValue();
            // Only the entry values are checked, not their keys. Nested objects or arrays as
            // values are skipped.
            List<JsonProperty> propertyList = obj.getPropertyList();
            for (JsonProperty property : propertyList) {
                if (property.getValue() instanceof JsonStringLiteral) {
                    JsonStringLiteral value = (JsonStringLiteral) property.getValue();
                    showAnnotationIfNeeded(holder, value);
                }
            }
        }
    }

    private void showAnnotationIfNeeded(@NotNull AnnotationHolder holder, JsonStringLiteral value) {
        final String text = value.getText();
        // getText includes the JSON quotes, so a literal written as "common/address" reaches the
        // reference as common/address.
        String unquotedString = StringUtil.unquoteString(text);
        JsonSchemaFileReference reference = new JsonSchemaFileReference(value, unquotedString);
        // Resolution also yields null for an empty value and for one already ending in
        // .schema.json or .mapping.json, so those are flagged as well.
        PsiElement resolve = reference.resolve();
        if (resolve == null) {
            holder.createErrorAnnotation(value, IntegrationBundle.message("Annotator.Json.File.NonExistent"));
        }
    }

}
