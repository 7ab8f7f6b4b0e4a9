// Stand-in for the IDE's OpenAPI (Swagger) plug-in (not the real plug-in).
package org.zalando.intellij.swagger.completion.contributor;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import org.zalando.intellij.swagger.completion.SwaggerCompletionHelper;
import org.zalando.intellij.swagger.completion.field.FieldCompletion;
import org.zalando.intellij.swagger.extensions.completion.swagger.SwaggerCustomFieldCompletionFactory;

/** Completion in an API description, a YAML or JSON file whose root has a swagger key: what the registered custom field factories offer there. */
public class SwaggerCompletionContributor extends CompletionContributor {
  @Override
  public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
    for (PsiElement root : parameters.getOriginalFile().getChildren()) {
      for (PsiElement member : root.getChildren()) {
        if (!(member instanceof PsiNamedElement) || !"swagger".equals(((PsiNamedElement) member).getName())) continue;
        SwaggerCompletionHelper helper = new SwaggerCompletionHelper(parameters.getPosition());
        for (SwaggerCustomFieldCompletionFactory factory : SwaggerCustomFieldCompletionFactory.EP_NAME.getExtensions()) {
          factory.from(helper, result).ifPresent(FieldCompletion::fill);
        }
        return;
      }
    }
  }
}
