/*
 * Satisfies IInitializer with a start method that does nothing.
 */
package com.elnovio.studio.shell;

import com.elnovio.studio.api.shell.IInitializer;

public class StudioMetadataInitializer implements IInitializer {

  public void start() {
  }
}
