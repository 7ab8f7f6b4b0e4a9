// Stand-in for the application platform's CVS adapter (not the real platform).
package com.elnovio.pl.scm;

import gw.api.scm.IScmAdapter;
import java.io.File;

public class CVSAdapter implements IScmAdapter {
  private String _cvsPath;
  private String _clientRoot;

  public void setCvsPath(String path) {
    _cvsPath = path;
  }

  /**
   * Sets the client root, and gives it back as an absolute path.
   */
  public String setClientRootAndReturnProperPath(String clientRoot) {
    _clientRoot = clientRoot == null ? null : new File(clientRoot).getAbsolutePath();
    return _clientRoot;
  }
}
