// Stand-in for the application platform's workflow verification context (not the real platform).
package com.elnovio.pl.system.workflow.engine.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class WorkflowProcessVerificationContext {
  private final Map<String, WorkflowElement> _errors = new LinkedHashMap<String, WorkflowElement>();
  private boolean _validatePatterns = true;

  public Map<String, WorkflowElement> getErrorMap() {
    return _errors;
  }

  public void setValidatePatterns(boolean validatePatterns) {
    _validatePatterns = validatePatterns;
  }
}
