/*
 * Adds custom root-level field completion to Swagger documents. When the helper reports that a
 * root key is being completed, the factory returns a field completion that offers each field from
 * CustomSwaggerFieldsValues.x_gw_root(). At any other position it returns an empty Optional, so no
 * custom completion is contributed there.
 */
package com.elnovio.studio.integration.extensions;

import com.intellij.codeInsight.completion.CompletionResultSet;

import java.util.Optional;

import org.zalando.intellij.swagger.completion.CompletionHelper;
import org.zalando.intellij.swagger.completion.SwaggerCompletionHelper;
import org.zalando.intellij.swagger.completion.field.FieldCompletion;
import org.zalando.intellij.swagger.extensions.completion.swagger.SwaggerCustomFieldCompletionFactory;

public class SwaggerCustomFieldCompletionFactoryImpl implements SwaggerCustomFieldCompletionFactory {

    @Override
    public Optional<FieldCompletion> from(final SwaggerCompletionHelper completionHelper, final CompletionResultSet completionResultSet) {
        if (completionHelper.completeRootKey()) {
            return Optional.of(new CustomRootFieldCompletion(completionHelper, completionResultSet));
        }

        return Optional.empty();
    }

    /**
     * A new instance is built for each matching completion request, and it keeps no state beyond
     * what the base class holds.
     */
    private static class CustomRootFieldCompletion extends FieldCompletion {

        CustomRootFieldCompletion(final CompletionHelper completionHelper, final CompletionResultSet completionResultSet) {
            super(completionHelper, completionResultSet);
        }

        @Override
        public void fill() {
            CustomSwaggerFieldsValues.x_gw_root().forEach(this::addUnique);
        }

    }
}
