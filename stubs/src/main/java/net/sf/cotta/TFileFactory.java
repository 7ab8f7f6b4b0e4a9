// Stand-in for the cotta file library, which no registry serves here (not the library).
package net.sf.cotta;

import java.io.File;

public class TFileFactory {
  public static TFile physicalFile(File file) {
    return new TFile(file);
  }
}
