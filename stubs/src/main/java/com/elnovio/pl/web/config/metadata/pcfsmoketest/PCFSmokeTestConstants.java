// Stand-in for the application platform's page-file smoke test constants.
package com.elnovio.pl.web.config.metadata.pcfsmoketest;

public class PCFSmokeTestConstants {
  public static final String PCF_SMOKE_TEST_PREFIX = "pcfsmoketest";
}
