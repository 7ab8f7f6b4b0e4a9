/*
 * A search results tree whose only node shows the message of a thrown error, and which reports
 * that it allows no children.
 */
package com.elnovio.studio.shell.resources;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.search.PatternedSourceInfoNode;

public class BadSearchResultsTree extends SourceInfoTree
{
  public BadSearchResultsTree(Throwable x)
  {
    super(new PatternedSourceInfoNode(null, x.getMessage(), null));
  }

  public boolean getAllowsChildren()
  {
    return false;
  }

}
