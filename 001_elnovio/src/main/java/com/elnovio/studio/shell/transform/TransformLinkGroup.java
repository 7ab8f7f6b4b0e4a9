/*
 * Gathers the links drawn between one pair of input and output tree nodes. The group counts as an
 * error if any of its links is one, and as having a strategy if any link has one. With no links,
 * both checks are false.
 */
package com.elnovio.studio.shell.transform;

import java.util.ArrayList;
import java.util.List;

public class TransformLinkGroup
{
  private final List<TransformLink>  _links;
  private TransformTreeNode          _inputNode;
  private TransformTreeNode          _outputNode;

  public TransformLinkGroup( TransformTreeNode inputNode, TransformTreeNode outputNode )
  {
    _links = new ArrayList<TransformLink>();
    _inputNode = inputNode;
    _outputNode = outputNode;
  }

  public void addLink( TransformLink link )
  {
    // The link is added without checking that its nodes match the group's pair.
    _links.add( link );
  }

  public TransformTreeNode getInputNode()
  {
    return _inputNode;
  }

  public TransformTreeNode getOutputNode()
  {
    return _outputNode;
  }

  public boolean isError()
  {
    for( TransformLink link: _links )
    {
      if( link.isError() )
      {
        return true;
      }
    }
    return false;
  }

  public boolean hasStrategy()
  {
    for( TransformLink link: _links )
    {
      if( link.getStrategy() != null )
      {
        return true;
      }
    }
    return false;
  }

  public List<TransformLink> getLinks()
  {
    return _links;
  }

  public String toString()
  {
    return _links.toString();
  }
}
