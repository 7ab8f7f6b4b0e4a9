/*
 * Makes the Gosu class searcher build a RuleSearchNode for each hit instead of a plain class node.
 * Each node is bound to this searcher's resource tree, which gives hits rule-aware selection and
 * replacement.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassSearchNode;
import com.elnovio.studio.shell.gosuclass.GosuClassSearcher;
import com.elnovio.studio.shell.gosuclass.IGosuClassNode;
import com.elnovio.util.SearchLocation;

public class RuleSearcher extends GosuClassSearcher
{
  public RuleSearcher( IGosuClassNode gsClassNode, EditableResourceTree resourceTree )
  {
    super( gsClassNode, resourceTree );
  }

  /**
   * Both overloads pass the searcher's resource tree into the node, which later casts it to
   * RuleSetResourceTree when the hit is selected.
   */
  protected GosuClassSearchNode createSearchNode( IGosuClassNode classNode, String strLibraryName )
  {
    return new RuleSearchNode( classNode, strLibraryName, getResourceTree() );
  }

  protected GosuClassSearchNode createSearchNode( IGosuClassNode classNode, String strPattern, String libraryDisplayName, SearchLocation location )
  {
    return new RuleSearchNode( classNode, strPattern, libraryDisplayName, location, getResourceTree() );
  }
}
