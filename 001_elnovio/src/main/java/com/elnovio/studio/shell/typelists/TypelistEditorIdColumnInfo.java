/*
 * Column for a node's identifying attribute. It is editable only when the base column allows
 * editing, the row is not a facade localization and the node is not internal.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.InternallyDefinedNodeBase;
import com.elnovio.commons.metadata.schema.typelists2.TypecodelocalizationNode;

import gw.xml.parser2.XMLAttributeDeclaration;

/**
 * This column info is to allow editing the internal ID component of a typelist, category, etc.
 */
public class TypelistEditorIdColumnInfo extends TypelistXMLAttributeTableColumnInfo
{
  public TypelistEditorIdColumnInfo( Class<? extends InternallyDefinedNodeBase> xmlClass,
                                     XMLAttributeDeclaration<?> attr, String displayName )
  {
    super( xmlClass, attr, displayName );
  }

  @Override
  public boolean isEditable( Object bean )
  {
    // The instanceof test guards the facade cast. The final cast still requires every bean to be
    // an InternallyDefinedNodeBase.
    return super.isEditable( bean ) && (!(bean instanceof TypecodelocalizationNode) || !((TypecodelocalizationNode)bean).isFacade()) && !((InternallyDefinedNodeBase )bean).isInternal();
  }
  
}
