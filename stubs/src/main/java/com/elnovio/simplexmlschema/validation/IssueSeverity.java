// Stand-in for the application platform's page-file schema validation issue severity.
package com.elnovio.simplexmlschema.validation;

public enum IssueSeverity {
  Error, Warning
}
