// Stand-in for the IDE's OpenAPI (Swagger) plug-in (not the real plug-in).
package org.zalando.intellij.swagger.completion.field;

import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import org.zalando.intellij.swagger.completion.CompletionHelper;
import org.zalando.intellij.swagger.completion.field.model.common.Field;

public abstract class FieldCompletion {
  protected final CompletionHelper completionHelper;
  protected final CompletionResultSet completionResultSet;

  protected FieldCompletion(CompletionHelper completionHelper, CompletionResultSet completionResultSet) {
    this.completionHelper = completionHelper;
    this.completionResultSet = completionResultSet;
  }

  public abstract void fill();

  /** Offers the field unless a key beside the one being completed has its name. */
  protected void addUnique(Field field) {
    if (completionHelper.isUniqueKey(field.getName())) completionResultSet.addElement(LookupElementBuilder.create(field.getName()));
  }
}
