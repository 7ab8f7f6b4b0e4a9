// Stand-in for the application platform's page-file schema verification error.
package com.elnovio.pcf.api;

import com.elnovio.simplexml.api.IXmlElement;

public interface IVerificationError {
  IXmlElement getElement();
  String getAttribute();
  String getFullMessage();
  String getLocalizedMessage();
  IssueSeverity getSeverity();
}
