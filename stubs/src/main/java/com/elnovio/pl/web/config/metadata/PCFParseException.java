// Stand-in for the application platform's page-file parse error.
package com.elnovio.pl.web.config.metadata;

import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.IVerificationError;
import gw.xml.parser2.PLXMLNode;

/** An error of a page-file element, reported at the place of the element in its file. */
public class PCFParseException extends Exception implements IVerificationError {
  private final String _attribute;
  private final FileNameAndLineNumber _location;

  public PCFParseException(String message, PLXMLNode node, String attribute) {
    super(message);
    _attribute = attribute;
    _location = node.getLocation();
  }

  public String getAttribute() { return _attribute; }
  public String getFullMessage() { return getMessage(); }
  public FileNameAndLineNumber getFileNameAndLineNumber() { return _location; }
}
