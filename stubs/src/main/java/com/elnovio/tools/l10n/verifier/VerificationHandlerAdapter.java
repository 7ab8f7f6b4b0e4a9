// Stand-in for the application platform's display key verification handler (not the real platform).
package com.elnovio.tools.l10n.verifier;

import java.io.File;
import java.util.List;

public abstract class VerificationHandlerAdapter {
  public void duplicateKey(DisplayKey duplicate, File file) {
  }

  public void nonexistentDisplayKeyUsage(File file, DisplayKeyUsage usage) {
  }

  public void differentNumberOfArguments(String keyName, List<? extends DisplayKey> keys) {
  }

  public void fewerNumberOfArgumentsInUsage(File usageFile, DisplayKeyUsage usage, DisplayKey declaration) {
  }

  public void greaterNumberOfArgumentsInUsage(File usageFile, DisplayKeyUsage usage, DisplayKey declaration) {
  }
}
