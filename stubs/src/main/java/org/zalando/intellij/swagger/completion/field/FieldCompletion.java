// Stand-in for the IDE's OpenAPI (Swagger) plug-in (not the real plug-in).
package org.zalando.intellij.swagger.completion.field;

import com.intellij.codeInsight.completion.CompletionResultSet;
import org.zalando.intellij.swagger.completion.CompletionHelper;

public abstract class FieldCompletion {
  protected final CompletionHelper completionHelper;
  protected final CompletionResultSet completionResultSet;

  protected FieldCompletion(CompletionHelper completionHelper, CompletionResultSet completionResultSet) {
    this.completionHelper = completionHelper;
    this.completionResultSet = completionResultSet;
  }

  public abstract void fill();
}
