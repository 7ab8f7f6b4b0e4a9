// Stand-in for the application platform's page-file parse error.
package com.elnovio.pl.web.config.metadata;

public class PCFParseException extends Exception {
  public PCFParseException(String message) {
    super(message);
  }
}
