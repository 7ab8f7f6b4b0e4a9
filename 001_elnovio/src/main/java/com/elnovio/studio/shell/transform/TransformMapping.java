/*
 * Holds one source-to-destination mapping between two transform tree nodes, caching each node's
 * full dot path and spec type when built, plus an ok flag that starts true.
 */
package com.elnovio.studio.shell.transform;

import gw.lang.reflect.IType;

public class TransformMapping
{
  private String _sourceFullDotPath;
  private IType _sourceType;
  private TransformTreeNode _sourceNode;
  private String _destFullDotPath;
  private IType _destType;
  private TransformTreeNode _destNode;
  private boolean _ok = true;

  /**
   * Both nodes need a non-null spec, since getSpec().getType() is called on each. Path and type
   * are read once here; the setters can later change them independently of the stored nodes.
   */
  public TransformMapping( TransformTreeNode sourceNode, TransformTreeNode destNode )
  {
    _sourceFullDotPath = sourceNode.getFullDotPath();
    _sourceType = sourceNode.getSpec().getType();
    _sourceNode = sourceNode;

    _destFullDotPath = destNode.getFullDotPath();
    _destType = destNode.getSpec().getType();
    _destNode = destNode;
  }

  public String getSourceFullDotPath()
  {
    return _sourceFullDotPath;
  }

  public void setSourceFullDotPath( String sourceFullDotPath )
  {
    _sourceFullDotPath = sourceFullDotPath;
  }

  public IType getSourceType()
  {
    return _sourceType;
  }

  public void setSourceType( IType sourceType )
  {
    _sourceType = sourceType;
  }

  public TransformTreeNode getSourceNode()
  {
    return _sourceNode;
  }

  public void setSourceNode( TransformTreeNode sourceNode )
  {
    _sourceNode = sourceNode;
  }

  public String getDestFullDotPath()
  {
    return _destFullDotPath;
  }

  public void setDestFullDotPath( String destFullDotPath )
  {
    _destFullDotPath = destFullDotPath;
  }

  public IType getDestType()
  {
    return _destType;
  }

  public void setDestType( IType destType )
  {
    _destType = destType;
  }

  public TransformTreeNode getDestNode()
  {
    return _destNode;
  }

  public void setDestNode( TransformTreeNode destNode )
  {
    _destNode = destNode;
  }

  /**
   * Stays true until setOk(false) is called.
   */
  public boolean isOk()
  {
    return _ok;
  }

  public void setOk( boolean ok )
  {
    _ok = ok;
  }
}
