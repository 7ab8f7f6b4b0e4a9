/*
 * Resolves a dotted display key path to type-system features. findFeatureInfos splits the path at
 * the last dot, resolves the part before it to a type, and collects the methods whose display name
 * matches the last segment ignoring case, plus any property of that name. For example,
 * "displaykey.Foo.Bar" resolves "displaykey.Foo" and looks up "Bar". getTypeInfoFromDotPath
 * resolves the first segment by relative name, and each later segment walks to the named
 * property's feature type. A ClassNotFoundException is rethrown as a RuntimeException.
 */
package com.elnovio.studio.shell.displaykey.view;

import com.elnovio.util.StringUtil;

import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.TypeSystem;

import java.util.ArrayList;
import java.util.List;

class DisplayKeysViewUtil {

  static List<IFeatureInfo> findFeatureInfos( String propertyName ) {
    assert propertyName.startsWith( "displaykey" );
    int lastDot = propertyName.lastIndexOf( '.' );
    CharSequence last = propertyName.subSequence(lastDot + 1, propertyName.length() );
    CharSequence rest = propertyName.subSequence( 0, lastDot );

    ITypeInfo typeInfo = getTypeInfoFromDotPath(rest);
    List<IFeatureInfo> featureInfos = new ArrayList<IFeatureInfo>(2);
    for( IMethodInfo methodInfo : typeInfo.getMethods() ) {
      if( methodInfo.getDisplayName().equalsIgnoreCase( last.toString() ) ) {
        featureInfos.add( methodInfo );
      }
    }
    IPropertyInfo propertyInfo = typeInfo.getProperty( last );
    if( propertyInfo != null ) {
      featureInfos.add( propertyInfo );
    }
    return featureInfos;
  }

  /**
   * "foo.property.field" -> FooType.getProperty( "property" ).getFeatureType().getTypeInfo().getProperty( "field" ).getFeatureType()
   */
  public static ITypeInfo getTypeInfoFromDotPath( CharSequence dotPath ) {
    // For "displaykey.Foo", dotPos is 10, typeStr is "displaykey", and one loop pass resolves
    // property "Foo"; a path with no dot is just the type.
    int dotPos = StringUtil.indexOf( dotPath, '.' );
    CharSequence typeStr = dotPath.subSequence( 0, dotPos == -1 ? dotPath.length() : dotPos );
    try {
      IType intrinsicType = TypeSystem.getByRelativeName( typeStr.toString() );
      IPropertyInfo prop = null;
      while( dotPos != -1 ) {
        int startPos = dotPos + 1;
        dotPos = StringUtil.indexOf( dotPath, '.', startPos );
        CharSequence propName = dotPath.subSequence( startPos, dotPos == -1 ? dotPath.length() : dotPos );
        prop = intrinsicType.getTypeInfo().getProperty( propName );
        intrinsicType = prop.getFeatureType();
      }
      return intrinsicType.getTypeInfo();
    }
    catch( ClassNotFoundException e ) {
      throw new RuntimeException( e );
    }
  }

}
