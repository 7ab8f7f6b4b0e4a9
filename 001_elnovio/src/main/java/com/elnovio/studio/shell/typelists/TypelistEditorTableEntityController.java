/*
 * Table controller for child XML nodes of a typelist that carry an internal flag. Internal rows
 * cannot be removed, and duplicates are made non-internal so a copy becomes an ordinary removable
 * row.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.InternallyDefinedNodeBase;
import com.elnovio.studio.table.XMLNodeTableEntityController;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildListDeclaration;

class TypelistEditorTableEntityController extends XMLNodeTableEntityController {
  public TypelistEditorTableEntityController(PLXMLNode parent, Class<? extends InternallyDefinedNodeBase> childClass) {
    super(parent, childClass);
  }

  public TypelistEditorTableEntityController(PLXMLNode parent, XMLChildListDeclaration<? extends InternallyDefinedNodeBase> childList) {
    super(parent, childList);
  }

  @Override
  public boolean canRemoveEntity(Object entity) {
    // Short-circuits, so the cast runs only after the inherited check passes. The entity must be
    // an InternallyDefinedNodeBase or a ClassCastException follows.
    return super.canRemoveEntity(entity) && !((InternallyDefinedNodeBase)entity).isInternal();
  }

  @Override
  public Object duplicateEntity(Object sourceEntity) {
    InternallyDefinedNodeBase copy = (InternallyDefinedNodeBase)super.duplicateEntity(sourceEntity);
    copy.setInternal(false);
    return copy;
  }
}
