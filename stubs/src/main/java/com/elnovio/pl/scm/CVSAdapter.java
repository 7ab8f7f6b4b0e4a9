// Stand-in for the application platform's CVS adapter (not the real platform).
package com.elnovio.pl.scm;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;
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

  public String getName() {
    return "CVS";
  }

  /** This stand-in drives no CVS client (cvs); Subversion is the adapter that runs here. */
  public void testConfiguration() throws ScmAdapterException {
    throw new ScmAdapterException("the CVS client (cvs) is not driven by this build: choose Subversion");
  }
}
