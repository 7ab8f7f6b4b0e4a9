/*
 * Identifies one attribute of one XML node at a given offset, for use as a key in refactoring. Two
 * pairs are equal only when they hold the very same node object, the same offset and equal
 * attribute names; hashCode uses those same three parts.
 */
package com.elnovio.studio.refactor;

import com.google.common.base.Preconditions;

import gw.xml.parser2.PLXMLNode;

/**
 * Pairs an XML node attribute with an offset, used to perform refactoring actions.
 *
 */
public class NodeAndOffsetPair
{
  private PLXMLNode _node;
  private String _attributeName;
  private int _offset;

  public NodeAndOffsetPair( PLXMLNode node, String attributeName, int offset )
  {
    // The attribute name may not be null, which lets equals call equals on it directly; the node
    // may be null.
    Preconditions.checkNotNull( attributeName );
    _node = node;
    _attributeName = attributeName;
    _offset = offset;
  }

  @Override
  public boolean equals( Object o )
  {
    if( this == o )
    {
      return true;
    }
    if( o == null || this.getClass() != o.getClass() )
    {
      return false;
    }

    NodeAndOffsetPair that = (NodeAndOffsetPair)o;

    return _offset == that._offset &&
           _node == that._node &&
           _attributeName.equals( that._attributeName );
  }

  @Override
  public int hashCode()
  {
    // A null node hashes as 0.
    int result = _node != null ? _node.hashCode() : 0;
    result = 31 * result + _offset;
    if( _attributeName != null )
    {
      result = 31 * result + _attributeName.hashCode();
    }
    return result;
  }
}
