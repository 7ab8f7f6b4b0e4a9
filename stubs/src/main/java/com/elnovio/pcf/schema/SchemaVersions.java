// Stand-in for the application platform's page-file schema versions.
package com.elnovio.pcf.schema;

public class SchemaVersions {
  public static final int INITIAL_VERSION = 1;
}
