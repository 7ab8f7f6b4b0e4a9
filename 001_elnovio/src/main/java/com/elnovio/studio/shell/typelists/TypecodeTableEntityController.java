/*
 * Typecode table controller that keeps the base rules and adds one more: once the typelist is
 * final, typecodes can be neither added nor duplicated.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;

class TypecodeTableEntityController extends TypelistEditorTableEntityController
{
  /**
   * Kept so that isFinal() is re-read on each check, letting a change to the final flag take
   * effect at once.
   */
  private final TypelistNodeBase _typelist;

  public TypecodeTableEntityController(TypelistNodeBase typelist)
  {
    super(typelist, TypelistNode.TYPECODES);
    _typelist = typelist;
  }

  @Override
  public boolean canAddEntity()
  {
    return super.canAddEntity() && !_typelist.isFinal();
  }

  @Override
  public boolean canDuplicateEntity(Object sourceEntity)
  {
    return super.canDuplicateEntity(sourceEntity) && !_typelist.isFinal();
  }

}
