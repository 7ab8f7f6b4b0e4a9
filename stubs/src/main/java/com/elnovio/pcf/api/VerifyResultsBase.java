// Stand-in for the application platform's page-file schema verification results list.
package com.elnovio.pcf.api;

import java.util.ArrayList;
import java.util.List;

public class VerifyResultsBase implements IVerifyResults {
  private final List<IVerificationError> _errors = new ArrayList<IVerificationError>();
  private final List<IVerificationError> _warnings = new ArrayList<IVerificationError>();

  public void addIssue(IVerificationError error) {
    (error.getSeverity() == IssueSeverity.Warning ? _warnings : _errors).add(error);
  }

  public void addAll(IVerifyResults results) {
    _errors.addAll(results.getErrors());
    _warnings.addAll(results.getWarnings());
  }

  public List<IVerificationError> getErrors() { return _errors; }
  public List<IVerificationError> getWarnings() { return _warnings; }
  public boolean hasErrors() { return !_errors.isEmpty(); }
}
