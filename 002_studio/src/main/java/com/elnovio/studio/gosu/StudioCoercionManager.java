/*
 * Extends coercion between Gosu types with three cases for meta types, returning 0 when the
 * right-hand type may stand in for the left-hand one and -1 otherwise. The cases are checked in
 * order: an entity meta type given where an IEntityType is expected, any meta type castable to the
 * left-hand type, and a typekey meta type given where an ITypeList is expected, constrained by the
 * list's first type argument. The class has no state.
 */
package com.elnovio.studio.gosu;

import gw.gosu.ij.psi.CommonClasses;
import gw.gosu.ij.psi.CommonTypes;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiClassType;
import gw.gosu.ij.psi.GosuPsiType;
import gw.gosu.ij.psi.GosuPsiTypeParameter;
import gw.gosu.ij.psi.impl.GosuMetaTypeUtil;
import gw.gosu.ij.psi.util.CoercionManager;
import gw.gosu.ij.psi.util.GosuInheritanceUtil;

public class StudioCoercionManager implements CoercionManager {

  /**
   * Returns a 0 if the rhsType can be used in place the lhsType, otherwise -1.
   */
  @Override
  public int getCoercionPriority(GosuPsiType lhsType, GosuPsiType rhsType) {
    // Case one: the meta type of a class whose canonical name starts with "entity." may stand in
    // for an IEntityType.
    if (CommonTypes.isIEntityType(lhsType) &&
            GosuMetaTypeUtil.isMetaType(rhsType) &&
            isEntityClass(GosuMetaTypeUtil.metaTypeParam(rhsType))) {
      return 0;
    }
    else if (GosuMetaTypeUtil.isMetaType(rhsType) && GosuMetaTypeUtil.isCastable(rhsType, lhsType)) {
      return 0;
    }
    else if (isITypeListType(lhsType) &&
            GosuMetaTypeUtil.isMetaType(rhsType) &&
            isTypelistClass(GosuMetaTypeUtil.metaTypeParam(rhsType))) {
      // The cast holds because isITypeListType only returns true for class types.
      GosuPsiClassType.ClassResolveResult resolveResult = ((GosuPsiClassType) lhsType).resolveGenerics();
      GosuPsiClass lhsClass = resolveResult.getElement();
      GosuPsiTypeParameter[] typeParameters = lhsClass.getTypeParameters();
      // An ITypeList class with no type parameters accepts any typekey meta type.
      if (typeParameters.length == 0) {
        return 0;
      }
      GosuPsiType substitute = resolveResult.getSubstitutor().substitute(typeParameters[0]);
      // Otherwise the typekey class must inherit from the class that the first type argument is
      // substituted with; a failed check falls through to -1.
      if (GosuInheritanceUtil.isInheritor(GosuMetaTypeUtil.metaTypeParam(rhsType), substitute.getCanonicalText())) {
        return 0;
      }
    }
    return -1;
  }

  private boolean isITypeListType(GosuPsiType lhsType) {
    if (lhsType instanceof GosuPsiClassType) {
      GosuPsiClass lhsClass = ((GosuPsiClassType) lhsType).resolve();
      return lhsClass != null && CommonClasses.isITypeList(lhsClass);
    }
    return false;
  }

  @SuppressWarnings("BooleanMethodIsAlwaysInverted")
  private boolean isEntityClass(GosuPsiType metaTypeParam) {
    // A null parameter or name is false; example: "entity.Contact" is true and "typekey.State" is
    // false.
    String entityName = metaTypeParam != null ? metaTypeParam.getCanonicalText() : null;
    return entityName != null && entityName.startsWith("entity.");
  }

  @SuppressWarnings("BooleanMethodIsAlwaysInverted")
  private boolean isTypelistClass(GosuPsiType metaTypeParam) {
    // Same test with the "typekey." prefix.
    String entityName = metaTypeParam != null ? metaTypeParam.getCanonicalText() : null;
    return entityName != null && entityName.startsWith("typekey.");
  }
}
