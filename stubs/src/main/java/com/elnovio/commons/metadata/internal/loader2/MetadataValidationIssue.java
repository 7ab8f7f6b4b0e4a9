// Stand-in for the application platform's metadata validation issue (not the real platform).
package com.elnovio.commons.metadata.internal.loader2;

public class MetadataValidationIssue {
  private final String _message;
  private final String _extension;

  public MetadataValidationIssue(String message, String extension) {
    _message = message;
    _extension = extension;
  }

  public String getMessage() {
    return _message;
  }

  public String getExtension() {
    return _extension;
  }

  public String toString() {
    return _message;
  }
}
