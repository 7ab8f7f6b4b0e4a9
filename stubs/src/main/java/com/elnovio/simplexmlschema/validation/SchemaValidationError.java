// Stand-in for the application platform's page-file schema validation error.
package com.elnovio.simplexmlschema.validation;

import com.elnovio.simplexml.api.IXmlElement;

public class SchemaValidationError {
  private final IXmlElement _element;
  private final String _attribute;
  private final String _message;
  private final IssueSeverity _severity;

  public SchemaValidationError(IXmlElement element, String attribute, String message, IssueSeverity severity) {
    _element = element;
    _attribute = attribute;
    _message = message;
    _severity = severity;
  }

  public IXmlElement getElement() { return _element; }
  public String getAttribute() { return _attribute; }
  public String getLocalizedMessage() { return _message; }
  public String getMessage() { return _message; }
  public IssueSeverity getSeverity() { return _severity; }

  @Override
  public String toString() { return _element.getName() + (_attribute != null ? "." + _attribute : "") + ": " + _message; }
}
