/*
 * Describes one field or property for XML mapping. It records the declared type, the base element
 * type left after unwrapping arrays and Iterable element types, and the name with one "[]" per
 * unwrapped level. Both public constructors feed the private one, which rejects a missing class or
 * name and derives the base type through getBaseType. Enum base types found on the way go into the
 * shared static enumSet. isDirectlyMappable consults that set along with XmlSchemaTypeMappings, so
 * an enum counts as mappable only after some spec has reached it in getBaseType. Equality and
 * hashing use only the bracketed name and the declared type text.
 */
package com.elnovio.studio.gx.model;

import com.elnovio.studio.gx.property.GXPropertyUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.search.GlobalSearchScope;

import gw.gosu.ij.psi.CommonClasses;
import gw.gosu.ij.psi.CommonTypes;
import gw.gosu.ij.psi.GosuPsiArrayType;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiClassType;
import gw.gosu.ij.psi.GosuPsiFacade;
import gw.gosu.ij.psi.GosuPsiField;
import gw.gosu.ij.psi.GosuPsiMethod;
import gw.gosu.ij.psi.GosuPsiProperty;
import gw.gosu.ij.psi.GosuPsiType;
import gw.gosu.ij.psi.GosuPsiTypeParameter;
import gw.gosu.ij.psi.GosuPsiWildcardType;
import gw.gosu.ij.psi.impl.GosuPsiNameHelperImpl;
import gw.gosu.ij.psi.impl.source.GosuPsiClassReferenceType;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GXVarSpec {
  private final String _type;
  private final GlobalSearchScope _resolveScope;
  private final String _nameWithArrayBrackets;
  private final String _baseType;
  private final String _containingClass;
  private final String _propertyName;
  private final boolean _deprecated;
  private final boolean _fromSuper;

  /**
   * Static and shared by every instance. Entries are only ever added here, one for each enum base
   * type reached in getBaseType.
   */
  public static Set<String> enumSet = new HashSet<String>();

  private static boolean isKey( final GosuPsiField property )
  {
    return "gw.pl.persistence.core.Key".equals(property.getType().getCanonicalText());
  }

  private static boolean isKey( final GosuPsiProperty property )
  {
    return "gw.pl.persistence.core.Key".equals(property.getType().getCanonicalText());
  }

  private final GosuPsiType _psiType;

  public GXVarSpec( final GosuPsiField property, final GlobalSearchScope resolveScope, boolean isFromSuper ) {
    // Members of the Key type are flagged as deprecated too, through the isKey checks above.
    this( property.getType(), property.getContainingClass(), property.getName(), resolveScope, property.isDeprecated() || isKey( property ), isFromSuper );
  }

  public GXVarSpec( final GosuPsiProperty property, final GlobalSearchScope resolveScope, boolean isFromSuper ) {
    this( property.getType(), property.getContainingClass(), property.getName(), resolveScope, property.isDeprecated() || isKey( property ), isFromSuper );
  }

  private GXVarSpec(@NotNull final GosuPsiType type, @Nullable final GosuPsiClass containingClass, @Nullable final String propertyName, @NotNull final GlobalSearchScope resolveScope, final boolean isDeprecated, final boolean isFromSuper) {
    if (containingClass == null) {
      throw new IllegalArgumentException("property must have a containing class");
    }
    if( propertyName == null ) {
      throw new IllegalArgumentException( "property must have a name" );
    }
    _deprecated = isDeprecated;
    _fromSuper = isFromSuper;
    _resolveScope = resolveScope;
    final Pair<GosuPsiType, Integer> pair = getBaseType(type, containingClass);
    _baseType = GosuPsiNameHelperImpl.getQualifiedClassName(pair.getFirst().getCanonicalText(), true);
    // Example: a property "items" of type String[][] unwraps two levels to String, so the name
    // becomes "items[][]".
    _nameWithArrayBrackets = getNameStringWithBrackets(propertyName, pair.getSecond());
    _containingClass = containingClass.getQualifiedName();
    _propertyName = propertyName;
    _type = type.getCanonicalText();
    _psiType = type;
  }

  @NotNull
  private String getNameStringWithBrackets(@NotNull String name, @NotNull final Integer arrayDepth)
  {
    // Any bracket suffix already in the name is cut off first, so "a[0]" with depth 1 becomes
    // "a[]".
    final int idx = name.indexOf('[');
    if(idx >= 0 ) {
      name = name.substring(0, idx);
    }
    for (int i = 0; i < arrayDepth; i++)
    {
      name = name + "[]";
    }
    return name;
  }

  /**
   * Unwraps one level per pass until the type's text maps to an XML Schema type. Each pass tries,
   * in order: the first type argument of a matching Iterable supertype, then an array component
   * type. An enum is recorded and returned, and anything else stops the loop. Example:
   * List<String[]> becomes String[] at level 1, then String at level 2, which maps, so the loop
   * ends. Because byte[] is itself mapped, it is never unwrapped.
   */
  private Pair<GosuPsiType, Integer> getBaseType( GosuPsiType type, GosuPsiClass aClass ) {
    final GosuPsiClass iterable = GosuPsiFacade.SERVICE.getInstance(aClass.getProject()).findClass("java.lang.Iterable",aClass.getResolveScope());
    GosuPsiClassType iterableType = GosuPsiFacade.SERVICE.getElementFactory(aClass.getProject()).createType(iterable, new GosuPsiType[0]);
    int arrayLevel = 0;
    while(XmlSchemaTypeMappings.get(type.getCanonicalText()) == null) {
      final GosuPsiClass clazz = GXPropertyUtil.resolve(type);
      // Returns false when Iterable cannot be found in the class's scope, so no Iterable
      // unwrapping happens then.
      if(clazz != null && iterable != null && clazz.isInheritor(iterable,true)) {
        final GosuPsiType computedIterableType = getMatchingSupertype(type, iterableType);
        if(computedIterableType != null) {
          final GosuPsiType paramType = Stream.of(((GosuPsiClassType) computedIterableType).getParameters()).findFirst().orElse(null);
          if(paramType instanceof GosuPsiWildcardType) {
            GosuPsiType bound = ((GosuPsiWildcardType) paramType).getBound();
            if(bound == null) {
              // An unbounded wildcard "?" falls back to Object for that level.
              bound = CommonTypes.Object(aClass.getScope());
            }
            type = bound;
            arrayLevel++;
            continue;
          }
          else if (paramType != null) {
            type = paramType;
            arrayLevel++;
            continue;
          }
        }
      }
      // This check is also reached when the type is a raw Iterable with no type argument.
      if(type instanceof GosuPsiArrayType) {
        type = ((GosuPsiArrayType) type).getComponentType();
        arrayLevel++;
        continue;
      }
      if(CommonTypes.isEnum(type))
      {
        enumSet.add(type.getCanonicalText());
        return new Pair<GosuPsiType, Integer>(type, arrayLevel);
      }
      break;
    }
    return new Pair<GosuPsiType, Integer>(type, arrayLevel);
  }

  @Nullable
  private GosuPsiClass getActualParamType(@NotNull final GosuPsiClassType type, final int idx) {
    GosuPsiClass paramType = null;
    final GosuPsiType[] actualParams = type.getParameters();
    if (actualParams.length > idx && actualParams[idx] instanceof GosuPsiClassType) {
      paramType = ((GosuPsiClassType) actualParams[idx]).resolve();
    }
    return paramType;
  }

  /**
   * Returns the index of the type parameter whose name equals the target's text, or -1 when the
   * target is null or nothing matches.
   */
  private int findMatchingParam(@Nullable final GosuPsiType target, @NotNull final GosuPsiTypeParameter[] list) {
    if (target != null) {
      for (int i = 0; i < list.length; i++) {
        if (target.getCanonicalText().equals(list[i].getName())) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Reads the first type argument of the return type of the first method named "iterator". Returns
   * null when there is no such method, no return type, or no type argument.
   */
  private GosuPsiType getIteratorParam(@NotNull final GosuPsiClass clazz)
  {
    final GosuPsiMethod[] iterator = clazz.findMethodsByName("iterator", false);
    if (iterator.length == 0) {
      return null;
    }
    final GosuPsiClassReferenceType returnType = (GosuPsiClassReferenceType) iterator[0].getReturnType();
    if (returnType == null) {
      return null;
    }
    final GosuPsiType[] parameters = returnType.getParameters();
    return parameters.length == 0 ? null
                                   : parameters[0];
  }

  public String getName() {
    return _nameWithArrayBrackets;
  }

  public String getType() {
    return _type;
  }

  public String getBaseType() { return _baseType; }

  public boolean isDeprecated() {
    return _deprecated;
  }

  public boolean isFromSuper() {
    return _fromSuper;
  }

  public boolean isDirectlyMappable() {
    // Also true for an enum base type, but only once getBaseType has recorded it in the shared
    // enumSet.
    return XmlSchemaTypeMappings.get(_baseType) != null || enumSet.contains(_baseType);
  }

  @Override
  public boolean equals(final Object other)
  {
    if(other instanceof GXVarSpec) {
      final GXVarSpec t = (GXVarSpec) other;
      // Specs from different containing classes compare equal when their bracketed name and
      // declared type text match.
      return t._nameWithArrayBrackets.equals(_nameWithArrayBrackets) && t.getType().equals(getType());
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    return 31 * _nameWithArrayBrackets.hashCode() + getType().hashCode();
  }

  public boolean isDatamodelProperty() {
    final GosuPsiClass psiClass = CommonClasses.getClass(_containingClass, _resolveScope);
    // Example: property "name" is datamodel-backed when its containing class, resolved in the
    // saved scope, has a field "NAME_PROP". A camel-case "firstName" looks for "FIRSTNAME_PROP".
    return psiClass != null && psiClass.findFieldByName(_propertyName.toUpperCase() + "_PROP", true) != null;
  }

  @Override
  public String toString()
  {
    return _propertyName;
  }


  private GosuPsiType getMatchingSupertype(final GosuPsiType type, final GosuPsiClassType targetType ) {
    if( targetType.isAssignableFrom(type)) {
      return type;
    }
    else {
      // Depth-first over supertypes. It returns the first type reached that is assignable to the
      // target, or null if no path reaches one.
      return Stream.of(type.getSuperTypes()).map(t -> getMatchingSupertype( t, targetType )).filter(t -> t != null ).findFirst().orElse(null);
    }
  }

  public boolean typeCompatible(GosuPsiType type) {
    // True when a value of this spec's declared type can be assigned to the given type.
    return type.isAssignableFrom(_psiType);
  }
}
