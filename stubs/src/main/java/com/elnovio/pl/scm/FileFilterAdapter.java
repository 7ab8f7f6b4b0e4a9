// Stand-in for the application platform's file filter source control adapter (not the real platform).
package com.elnovio.pl.scm;

import gw.api.scm.IScmAdapter;

/**
 * A configuration under no source control whose writable files are the ones the pattern matches.
 */
public class FileFilterAdapter implements IScmAdapter {
  private final String _filter;

  public FileFilterAdapter(String filter) {
    _filter = filter;
  }

  public String getFilter() {
    return _filter;
  }
}
