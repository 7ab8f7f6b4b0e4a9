// Stand-in for the application platform's page-file schema validation results.
package com.elnovio.simplexmlschema.validation;

import java.util.ArrayList;
import java.util.List;

public class SchemaValidationResults {
  private final List<SchemaValidationError> _errors = new ArrayList<SchemaValidationError>();
  private final List<SchemaValidationError> _warnings = new ArrayList<SchemaValidationError>();

  public void addIssue(SchemaValidationError error) {
    (error.getSeverity() == IssueSeverity.Warning ? _warnings : _errors).add(error);
  }

  public List<SchemaValidationError> getErrors() { return _errors; }
  public List<SchemaValidationError> getWarnings() { return _warnings; }
  public boolean hasErrors() { return !_errors.isEmpty(); }
}
