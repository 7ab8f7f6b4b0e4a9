// Stand-in for the application platform's page-file parse error.
package com.elnovio.pcf.api.internal;

import com.elnovio.pcf.api.IVerificationError;
import com.elnovio.pcf.api.IssueSeverity;
import com.elnovio.simplexml.ParseLocation;
import com.elnovio.simplexml.SimpleXmlNode;
import com.elnovio.simplexml.api.IXmlElement;

import java.nio.file.Path;

public class ParseVerificationError implements IVerificationError {
  private final SimpleXmlNode _element;
  private final String _message;

  public ParseVerificationError(Path path, int line, int column, String message) {
    _element = new SimpleXmlNode("PCF");
    _element.setParseLocation(new ParseLocation(path, line, column));
    _message = message;
  }

  public IXmlElement getElement() { return _element; }
  public String getAttribute() { return null; }
  public String getFullMessage() { return _message; }
  public String getLocalizedMessage() { return _message; }
  public IssueSeverity getSeverity() { return IssueSeverity.Error; }
}
