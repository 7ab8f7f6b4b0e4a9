/*
 * Collects the properties, constructors and methods of a type whose names start with a prefix,
 * case ignored, and sorts them by name. It also wraps such a list as the list model of a goto
 * popup.
 */
package com.elnovio.studio.editor;

import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.ITypeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ClassStructureViewPopupDelegate
{
  /**
   * Shared immutable empty list for callers with nothing to show; adding to it throws.
   */
  public static final List<IFeatureInfo> EMPTY_LIST = Collections.emptyList();

  /**
   * The properties, constructors and methods of the type info whose names start with the prefix,
   * ignoring case, sorted by name.
   */
  public static List<IFeatureInfo> filter( ITypeInfo typeInfo, String prefix )
  {
    // Lowercased once for the loop. A null prefix throws here, and an empty one matches every
    // named feature.
    String strLower = prefix.toLowerCase();
    List<IFeatureInfo> features = new ArrayList<IFeatureInfo>();
    List<IFeatureInfo> all = new ArrayList<IFeatureInfo>( typeInfo.getProperties() );
    all.addAll( typeInfo.getConstructors() );
    all.addAll( typeInfo.getMethods() );
    for( IFeatureInfo feature : all )
    {
      // Features with no name are dropped, so the comparator below never sees a null name.
      if( feature.getName() != null && feature.getName().toLowerCase().startsWith( strLower ) )
      {
        features.add( feature );
      }
    }
    // The sort is stable, so equal names keep their gathered order: properties, then constructors,
    // then methods.
    Collections.sort( features, new Comparator<IFeatureInfo>()
    {
      public int compare( IFeatureInfo o1, IFeatureInfo o2 )
      {
        return o1.getName().compareToIgnoreCase( o2.getName() );
      }
    } );
    return features;
  }

  public static class FeatureModel extends AbstractGotoPopup.AbstractPopupListModel<IFeatureInfo>
  {
    private List<IFeatureInfo> _features;

    public FeatureModel( List<IFeatureInfo> features )
    {
      // Keeps the caller's list itself, so later changes to it show in the model.
      _features = features;
    }

    public int getSize()
    {
      return _features.size();
    }

    public IFeatureInfo getElementAt( int index )
    {
      return _features.get( index );
    }
  }
}
