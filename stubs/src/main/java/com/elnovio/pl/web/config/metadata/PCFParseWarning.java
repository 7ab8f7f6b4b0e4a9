// Stand-in for the application platform's page-file parse warning.
package com.elnovio.pl.web.config.metadata;

public class PCFParseWarning extends Exception {
  public PCFParseWarning(String message) {
    super(message);
  }
}
