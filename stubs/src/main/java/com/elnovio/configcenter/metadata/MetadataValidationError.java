// Stand-in for the application platform's metadata validation error (not the real platform).
package com.elnovio.configcenter.metadata;

import com.elnovio.commons.metadata.internal.validator.ValidationErrorInfo;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationError;

import gw.xml.parser2.PLXMLNode;

public class MetadataValidationError extends ValidationError {
  private final PLXMLNode myNode;

  public MetadataValidationError(ValidationErrorInfo errorInfo) {
    this(errorInfo.getMessage(), errorInfo.getMessage(), null);
  }

  public MetadataValidationError(String plainTextTitle, String description, PLXMLNode node) {
    super(plainTextTitle, description, null);
    myNode = node;
  }

  public PLXMLNode getNode() {
    return myNode;
  }
}
