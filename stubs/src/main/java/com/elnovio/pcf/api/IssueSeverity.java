// Stand-in for the application platform's page-file schema verification issue severity.
package com.elnovio.pcf.api;

public enum IssueSeverity {
  Error, Warning
}
