/*
 * A Gosu class compiler for rules that overrides only the factory hooks for feedback nodes.
 * Compile messages therefore become RuleCompileNode instances, and selecting one leads into the
 * rule set view.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassCompileNode;
import com.elnovio.studio.shell.gosuclass.GosuClassCompiler;
import com.elnovio.studio.shell.gosuclass.IGosuClassNode;
import com.elnovio.util.SearchLocation;

public class RuleCompiler extends GosuClassCompiler
{

  public RuleCompiler( IGosuClassNode gsClassNode, EditableResourceTree resourceTree )
  {
    super( gsClassNode, resourceTree );
  }

  /**
   * Builds the node for feedback that carries no source location.
   */
  protected GosuClassCompileNode createCompileNode( IGosuClassNode gsClassNode, String s )
  {
    return new RuleCompileNode( gsClassNode, s, getResourceTree() );
  }

  /**
   * Builds the node for feedback with a location, which RuleCompileNode later maps into the
   * condition or action editor.
   */
  protected GosuClassCompileNode createCompileNode( String strFeedback,
                                                    SearchLocation location,
                                                    IGosuClassNode gsClassNode )
  {
    return new RuleCompileNode( gsClassNode, strFeedback, location, getResourceTree() );
  }

}
