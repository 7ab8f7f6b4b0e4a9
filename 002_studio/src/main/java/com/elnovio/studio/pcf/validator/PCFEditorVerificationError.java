/*
 * Holds one verification problem: an XML element, an optional attribute name, an optional message
 * and a severity. The severity is Error unless the four-argument constructor sets it. The full
 * message falls back to a name built from the element and attribute when no message was given.
 */
package com.elnovio.studio.pcf.validator;

import com.elnovio.pcf.api.IVerificationError;
import com.elnovio.pcf.api.IssueSeverity;
import com.elnovio.simplexml.api.IXmlElement;

public class PCFEditorVerificationError implements IVerificationError {

  private IXmlElement _element;
  private String _attribute;
  private String _message;
  private IssueSeverity _severity;

  public PCFEditorVerificationError( IXmlElement element, String attribute, String message ) {
    this(element, attribute, message, IssueSeverity.Error);
  }

  public PCFEditorVerificationError( IXmlElement element, String attribute, String message, IssueSeverity severity ) {
    _element = element;
    _attribute = attribute;
    _message = message;
    _severity = severity;
  }

  /**
   * An explicit message wins. Otherwise an element named "Screen" with attribute "id" gives
   * "Screen.id", and a null attribute gives just "Screen".
   */
  public String getFullMessage() {
    if( _message != null ) {
      return _message;
    }
    StringBuilder sb = new StringBuilder();
    sb.append( _element.getName() );
    if( _attribute != null ) {
      sb.append( '.' ).append( _attribute );
    }
    return sb.toString();
  }

  public IXmlElement getElement() {
    return _element;
  }

  public String getAttribute() {
    return _attribute;
  }

  public String getLocalizedMessage() {
    return _message;
  }

  public IssueSeverity getSeverity() { return _severity; }
}
