// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import java.util.ArrayList;
import java.util.List;

public class SchemaValidationResults {
  private final List<IVerificationError> _errors = new ArrayList<IVerificationError>();
  private final List<IVerificationError> _warnings = new ArrayList<IVerificationError>();

  public List<IVerificationError> getErrors() { return _errors; }
  public List<IVerificationError> getWarnings() { return _warnings; }
  public boolean hasErrors() { return !_errors.isEmpty(); }
}
