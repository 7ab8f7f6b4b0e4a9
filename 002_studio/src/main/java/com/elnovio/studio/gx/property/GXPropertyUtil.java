/*
 * Resolves Gosu PSI types to their classes and reads member and hierarchy data from them for the
 * GX property tree. Each public method first calls resolve, which unwraps array types down to
 * their component class. When resolve returns null, the methods return an empty array, an empty
 * list or null instead of failing. Properties come from the class and from each enhancement the
 * enhancement search finds. Subtypes are looked up by name in the subtype index, and the supertype
 * is rebuilt as a fresh PSI type.
 */
package com.elnovio.studio.gx.property;

import gw.gosu.ij.psi.CommonTypes;
import com.elnovio.studio.metadata.index.SubtypeIndex;
import com.intellij.util.Processor;

import gw.gosu.ij.psi.GosuPsiArrayType;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiClassType;
import gw.gosu.ij.psi.GosuPsiFacade;
import gw.gosu.ij.psi.GosuPsiField;
import gw.gosu.ij.psi.GosuPsiProperty;
import gw.gosu.ij.psi.GosuPsiType;
import gw.gosu.ij.psi.impl.GosuEnhancementImplUtil;
import gw.gosu.ij.psi.util.GosuPropertyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class GXPropertyUtil
{
  /**
   * Shared zero-length result, so callers whose type does not resolve get an empty array rather
   * than null.
   */
  private static GosuPsiField[] EMPTY_FIELD_ARRAY = new GosuPsiField[0];

  public static GosuPsiField[] getPublicFields( GosuPsiType type )
  {
    GosuPsiClass psiClass = resolve( type );
    if( psiClass == null )
    {
      return EMPTY_FIELD_ARRAY;
    }
    // Keeps only fields whose modifier list reports "public"; the order of getAllFields is
    // preserved.
    List<GosuPsiField> props = Arrays.stream( psiClass.getAllFields() )
      .filter( f -> f.hasModifierProperty( "public" ) )
      .collect( Collectors.toList() );
    return props.toArray( new GosuPsiField[props.size()] );
  }

  public static GosuPsiProperty[] getProperties( GosuPsiType type )
  {
    GosuPsiClass psiClass = resolve( type );
    if( psiClass == null )
    {
      return GosuPsiProperty.EMPTY_ARRAY;
    }
    final ArrayList<GosuPsiProperty> props = new ArrayList<>();
    // The class's own properties go in first, then each enhancement's properties are appended; no
    // de-duplication is done.
    props.addAll( Arrays.asList( GosuPropertyUtil.getAllProperties( psiClass ) ) );
    // Properties contributed by enhancements of the class
    GosuEnhancementImplUtil.searchEnhancements( psiClass, new Processor<GosuPsiClass>()
    {
      @Override
      public boolean process( GosuPsiClass enhancement )
      {
        props.addAll( Arrays.asList( GosuPropertyUtil.getAllProperties( enhancement ) ) );
        // Returning true tells the search to continue, so every enhancement found gets its
        // properties added.
        return true;
      }
    } );
    return props.toArray( new GosuPsiProperty[props.size()] );
  }

  /**
   * Class types resolve directly; array types recurse on their component type, so a
   * two-dimensional array of a class resolves to that class; any other kind of type yields null.
   */
  public static GosuPsiClass resolve( GosuPsiType type )
  {
    if( type instanceof GosuPsiClassType )
    {
      return ((GosuPsiClassType)type).resolve();
    }
    else if( type instanceof GosuPsiArrayType )
    {
      return resolve( ((GosuPsiArrayType)type).getComponentType() );
    }
    return null;
  }

  public static GosuPsiProperty getProperty( String name, GosuPsiType type )
  {
    return null;
  }

  public static List<GosuPsiType> getImmediateSubtypes( GosuPsiType rootType )
  {
    GosuPsiClass rootClass = resolve( rootType );
    if( rootClass == null )
    {
      return Collections.emptyList();
    }
    String fqn = rootClass.getName();
    List<GosuPsiType> psiTypes = new ArrayList<>();
    // Each indexed subtype name is prefixed with "entity." and looked up in the root type's
    // resolve scope, e.g. an index entry "Foo" becomes the type "entity.Foo".
    for( String name: SubtypeIndex.getSubtypeNames( fqn, rootClass.getProject() ) )
    {
      psiTypes.add( CommonTypes.getType( "entity." + name, rootType.getResolveScope() ) );
    }
    // Drops the root type itself if the index listed it, so only the other types remain; this
    // relies on the type's equals.
    psiTypes.remove( rootType );
    return psiTypes;
  }

  public static GosuPsiType getSuperType( GosuPsiType typeToSuper )
  {
    GosuPsiClass psiClass = resolve( typeToSuper );
    if( psiClass == null )
    {
      return null;
    }
    GosuPsiClass superClass = psiClass.getSuperClass();
    if( superClass == null )
    {
      return null;
    }
    // Builds a new type for the superclass with no type arguments; null is returned when the type
    // does not resolve or has no superclass.
    return GosuPsiFacade.SERVICE.getElementFactory( superClass.getProject() ).createType( superClass, new GosuPsiType[0] );
  }
}
