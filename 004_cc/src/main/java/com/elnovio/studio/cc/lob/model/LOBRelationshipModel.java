/*
 * Holds one parent typecode and at most one child typecode, and routes every change of that
 * pairing through a RelationshipController built for the module. setCode finds the new code among
 * the controller's candidates and hands the match to setChild, which detaches the current child
 * before adding the new one and restores the old pairing if the add throws
 * IllegalArgumentException. The name, description and code getters read from the current child and
 * return null while there is none.
 */
package com.elnovio.studio.cc.lob.model;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.studio.cc.lob.LOBMetadata;
import com.elnovio.studio.cc.lob.RelationshipController;
import com.elnovio.studio.shell.typelists.TypelistResourceController;

import java.util.List;

/**
 * Represents a parent typecode's single relationship with a child typecode.
 */
public class LOBRelationshipModel
{
  private TypecodeNode _parentTypecode;
  private TypecodeNode _childTypecode;
  private RelationshipController _controller;
  private String _module;

  public LOBRelationshipModel( String module, TypecodeNode parentTypecode )
  {
     this( module, parentTypecode, null );
  }

  public LOBRelationshipModel( String module, TypecodeNode parentTypecode, TypecodeNode childTypecode )
  {
    _parentTypecode = parentTypecode;
    _childTypecode = childTypecode;
    _module = module;

    _controller = new RelationshipController( module, TypelistResourceController.getInstance() );
  }

  public String getModule()
  {
    return _module;
  }

  public String getTypelist()
  {
    // The typelist name comes from the parent typecode's own typelist through LOBMetadata, so it
    // is available even before any child is set.
    return LOBMetadata.getChildTypelistName( _parentTypecode.getParent().getName() );
  }

  public void setTypelist( String typelist )
  {
    throw new UnsupportedOperationException();
  }

  public TypecodeNode getChildTypecode()
  {
    return _childTypecode;
  }

  public TypecodeNode removeChild()
  {
    TypecodeNode oldChild = _childTypecode;
    if( _childTypecode != null )
    {
      _controller.removeChild( _parentTypecode, _childTypecode );
      _childTypecode = null;
    }
    return oldChild;
  }

  public void setChild( TypecodeNode child )
  {
    // Detaching first keeps the parent from holding two children at once; the returned old child
    // is kept so the catch block can reattach it.
    TypecodeNode oldChild = removeChild();
    try
    {
      _controller.addChild( _parentTypecode, child );
      _childTypecode = child;
    }
    catch( IllegalArgumentException e )
    {
      // The previous child is reattached only if there was one, and the exception is rethrown
      // either way, so the caller still sees the rejected child.
      if( oldChild != null )
      {
        _controller.addChild( _parentTypecode, oldChild );
        _childTypecode = oldChild;
      }
      throw e;
    }
  }

  public String getName()
  {
    return _childTypecode == null
      ? null
      : _childTypecode.getName();
  }

  public String getDescription()
  {
    return _childTypecode == null
      ? null
      : _childTypecode.getDesc();
  }

  public String getCode()
  {
    return _childTypecode == null
      ? null
      : _childTypecode.getCode();
  }

  public void setCode( String code )
  {
    // Matching ignores case and the first matching candidate wins; a code with no match leaves the
    // current child in place and raises no error.
    List<? extends TypecodeNode> candidates = _controller.getChildrenCandidates( _parentTypecode );
    for( TypecodeNode candidate : candidates )
    {
      if( candidate.getCode().equalsIgnoreCase( code ) )
      {
        setChild( candidate );
        return;
      }
    }
  }

}
