// Stand-in for the application platform's page-file schema validation results seen as verification results.
package com.elnovio.pcf.xml;

import com.elnovio.pcf.api.IVerificationError;
import com.elnovio.pcf.api.IVerifyResults;
import com.elnovio.pcf.api.IssueSeverity;
import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexmlschema.validation.SchemaValidationError;
import com.elnovio.simplexmlschema.validation.SchemaValidationResults;

import java.util.ArrayList;
import java.util.List;

public class SchemaValidationResultsAdapter implements IVerifyResults {
  private final List<IVerificationError> _errors = new ArrayList<IVerificationError>();
  private final List<IVerificationError> _warnings = new ArrayList<IVerificationError>();

  public SchemaValidationResultsAdapter(SchemaValidationResults results) {
    for (SchemaValidationError e : results.getErrors()) {
      _errors.add(adapt(e));
    }
    for (SchemaValidationError e : results.getWarnings()) {
      _warnings.add(adapt(e));
    }
  }

  private static IVerificationError adapt(final SchemaValidationError e) {
    return new IVerificationError() {
      public IXmlElement getElement() { return e.getElement(); }
      public String getAttribute() { return e.getAttribute(); }
      public String getFullMessage() { return e.getLocalizedMessage(); }
      public String getLocalizedMessage() { return e.getLocalizedMessage(); }
      public IssueSeverity getSeverity() { return IssueSeverity.valueOf(e.getSeverity().name()); }
    };
  }

  public List<IVerificationError> getErrors() { return _errors; }
  public List<IVerificationError> getWarnings() { return _warnings; }
}
