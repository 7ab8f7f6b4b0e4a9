// Stand-in for the application platform's Subversion adapter (not the real platform).
package com.elnovio.pl.scm;

import gw.api.scm.IScmAdapter;
import java.io.File;

public class SVNAdapter implements IScmAdapter {
  private String _svnPath;
  private String _clientRoot;

  public void setSvnPath(String path) {
    _svnPath = path;
  }

  /**
   * Sets the client root, and gives it back as an absolute path.
   */
  public String setClientRootAndReturnProperPath(String clientRoot) {
    _clientRoot = clientRoot == null ? null : new File(clientRoot).getAbsolutePath();
    return _clientRoot;
  }
}
