/*
 * Verifies the files that GosuFileVerifier leaves out. Inverting exclude admits only paths
 * containing "/generated/", and every other exclusion check still applies.
 */
package com.elnovio.studio.tools.verifier;

import com.elnovio.studio.StudioBundle;
import com.intellij.openapi.vfs.VirtualFile;

public class GosuGeneratedFileVerifier extends GosuFileVerifier {
  @Override
  public VerifierType getType() {
    return VerifierType.GOSU_GEN;
  }

  @Override
  protected boolean exclude(VirtualFile file) {
    return !super.exclude(file);
  }

  @Override
  protected String statusString(int size) {
    return StudioBundle.message("GosuGeneratedFileVerifier.Status", size);
  }
}
