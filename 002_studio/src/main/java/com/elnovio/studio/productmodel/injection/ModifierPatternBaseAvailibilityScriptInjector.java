package com.elnovio.studio.productmodel.injection;

import gw.gosu.ij.psi.CommonClasses;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiClassType;
import gw.gosu.ij.psi.GosuPsiProperty;
import gw.gosu.ij.psi.GosuPsiType;
import gw.gosu.ij.psi.SymbolTable;
import gw.gosu.ij.psi.util.GosuPropertyUtil;
import org.jetbrains.annotations.Nullable;

public class ModifierPatternBaseAvailibilityScriptInjector extends AvailabilityScriptFieldInjector {
  public ModifierPatternBaseAvailibilityScriptInjector(String parentElement) {
    super(parentElement);
  }

  @Override
  public SymbolTable getSymbolTable(XmlTag parentElement) {
    final SymbolTable symbolTable = super.getSymbolTable(parentElement);

    // The first property of the modifierSubtype entity whose class inherits entity.Modifiable is
    // added as a symbol named by its class.
    final String attributeValue = parentElement.getAttributeValue(ProductModelInjectionConstants.MODIFIER_SUBTYPE_ATTR);
    final GosuPsiClassType modifierSubtype = getModifiedType(attributeValue, parentElement);
    // No Modifiable feature means no extra symbol is added.
    if (modifierSubtype != null) {
      symbolTable.addSymbol(modifierSubtype.getClassName(), modifierSubtype, parentElement);
    }
    return symbolTable;
  }

  /**
   * Returns the class type of the "Modifiable" feature of the given modifier entity.
   *
   * @param subType The entity to get the modified type for
   * @param context The context to resolve the entity class in
   * @return The discovered class type for the feature, or null if there is none
   */
  @Nullable
  protected GosuPsiClassType getModifiedType(@Nullable String subType, XmlTag context) {
    GosuPsiClassType type = null;
    // A null subtype returns null without looking up any class.
    if (subType != null) {
      GosuPsiClass modifiableClass = CommonClasses.getClass(ProductModelInjectionConstants.ENTITY_MODIFIABLE, context);
      GosuPsiClass modifierSubtype = CommonClasses.getClass(ProductModelInjectionConstants.ENTITY_PREFIX + subType, context);
      // Property order decides the result when several features are Modifiable, because the search
      // stops at the first match.
      for (GosuPsiProperty property : GosuPropertyUtil.getAllProperties(modifierSubtype)) {
        GosuPsiType featureType = property.getType();
        if (featureType instanceof GosuPsiClassType) {
          GosuPsiClass featureClass = ((GosuPsiClassType)featureType).resolve();
           // A deep check also accepts indirect subclasses of entity.Modifiable. Property types
           // that cannot be resolved are skipped.
           if (featureClass != null && featureClass.isInheritor(modifiableClass, true)) {
            type = (GosuPsiClassType)featureType;
            break;
          }
        }
      }
    }
    return type;
  }
}
