/*
 * Pairs the tree node for an assignment's source with the node for its target, found by walking
 * each dotted symbol name down the input and output trees. get resolves both names, and findNode
 * records in the usage map which node each name reached. It returns null when either name matches
 * no node. A link keeps its parse tree and whether that element had parse errors. It also keeps
 * whether both names resolved in full and, for direct member assignments, the first mapping
 * strategy that matches the assigned expression.
 */
package com.elnovio.studio.shell.transform;

import com.elnovio.studio.shell.transform.strategy.TransformMappingStrategy;

import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.statements.IMemberAssignmentStatement;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class TransformLink
{
  private final TransformTreeNode _inputNode;
  private final TransformTreeNode _outputNode;
  private final boolean           _error;
  private       IParseTree        _parseTree;
  private       TransformMappingStrategy _strategy;
  private       boolean           _exactMatch;

  public static TransformLink get( boolean isDirectAssignment, boolean hasParseExceptions,
                                   TransformSymbol inputSymbol, TransformSymbol outputSymbol,
                                   TransformTreeNode inputRoot, TransformTreeNode outputRoot,
                                   IParseTree parseTree, TransformUsageMap usageMap )
  {
    // The name is split on literal dots, hence the escaped regex, and the root is wrapped in a
    // one-element list so findNode treats it like any other level.
    TransformTreeNode inputNode = findNode( Arrays.asList( inputSymbol.getName().split( "\\." ) ),
                                            Collections.singletonList( inputRoot ),
                                            usageMap );
    if( inputNode == null )
    {
      return null;
    }

    TransformTreeNode outputNode = findNode( Arrays.asList( outputSymbol.getName().split( "\\." ) ),
                                             Collections.singletonList( outputRoot ),
                                             usageMap );
    if( outputNode == null )
    {
      return null;
    }

    // hasParseExceptions is stored as the link's error flag.
    TransformLink link = new TransformLink( inputNode, outputNode, hasParseExceptions, isDirectAssignment, parseTree );
    // An exact match found a node for every segment of both names.
    link._exactMatch = inputNode.getFullDotPath().equalsIgnoreCase( inputSymbol.getName() ) &&
                       outputNode.getFullDotPath().equalsIgnoreCase( outputSymbol.getName() );
    return link;
  }

  private TransformLink( TransformTreeNode inputNode, TransformTreeNode outputNode, boolean error, boolean direct, IParseTree parseTree )
  {
    _inputNode = inputNode;
    _outputNode = outputNode;
    _error = error;
    _parseTree = parseTree;

    IParsedElement element = parseTree.getParsedElement();
    // Only a direct member assignment gets a strategy; every other element leaves it null, which
    // toString shows as "->" rather than "=>".
    if( direct && element instanceof IMemberAssignmentStatement )
    {
      IMemberAssignmentStatement as = (IMemberAssignmentStatement) element;
      // getInputNode reads _inputNode, so that field must be assigned before this line.
      _strategy = TransformMappingStrategy.findFirstMatchingStrategy( as.getExpression(), getInputNode().getFullDotPath(), getInputNode().getSpec().getType() );
    }
    else
    {
      _strategy = null;
    }
  }

  /**
   * Returns the deepest node matched along parts, comparing names case-insensitively. Nodes
   * without a spec act as transparent roots. A match also needs isParentExpanded, so names only
   * reach nodes whose parent is expanded. Siblings are tried in list order, and the first match
   * wins. Example: for input.Address.City where Address has no matching City child, it returns
   * Address and records its path with true.
   */
  private static TransformTreeNode findNode( List<String> parts, List<TransformTreeNode> nodes, TransformUsageMap usageMap )
  {
    // Search the top nodes for the specified node; if the child nodes have children, search those too, etc.
    for( TransformTreeNode node : nodes )
    {
      if( node.getSpec() == null )
      {
        // If this node is a root node, search its children
        node = findNode( parts, node.getChildren(), usageMap );
        if( node != null )
        {
          return node;
        }
      }
      else if( node.isParentExpanded() && node.getSpec().getName().equalsIgnoreCase( parts.get( 0 ) ) )
      {
        if( parts.size() == 1 )
        {
          // The name ended exactly at this node, so its path is recorded with false.
          usageMap.add( node.getFullDotPath(), false );
          return node;
        }
        else
        {
          TransformTreeNode child = findNode( parts.subList( 1, parts.size() ), node.getChildren(), usageMap );
          if( child == null )
          {
            // Only the deepest node reached is recorded, flagged true because the name had
            // segments left over that no visible child matched.
            usageMap.add( node.getFullDotPath(), true );
            return node;
          }
          return child;
        }
      }
    }
    return null;
  }

  public TransformTreeNode getInputNode()
  {
    return _inputNode;
  }

  public TransformTreeNode getOutputNode()
  {
    return _outputNode;
  }

  public int hashCode()
  {
    // Combines both node hashes with multiplier 37, and int overflow simply wraps.
    return (_inputNode.hashCode() * 37 + _outputNode.hashCode()) * 37;
  }

  public boolean isError()
  {
    return _error;
  }

  public TransformMappingStrategy getStrategy()
  {
    return _strategy;
  }

  public boolean isExactMatch()
  {
    return _exactMatch;
  }

  public IParseTree getParseTree()
  {
    return _parseTree;
  }

  public String toString()
  {
    // Example: "input.a => output.b" has a strategy, while "input.a -> output.b (ERR)" has none
    // and had parse errors.
    return _inputNode.getFullDotPath() +
           (getStrategy() != null ? " => " : " -> ") +
           _outputNode.getFullDotPath() +
           (_error ? " (ERR)" : "");
  }
}
