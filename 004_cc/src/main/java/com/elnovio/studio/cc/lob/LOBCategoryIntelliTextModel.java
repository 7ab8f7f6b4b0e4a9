/*
 * Supplies the typelist names a category may name: all the module's typelist resources except the
 * parent and child typelists, sorted and built on first request.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.shell.typelists.TypelistResourceController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class LOBCategoryIntelliTextModel extends LOBTypelistIntelliTextModel
{
  /**
   * Filled lazily by getUnfilteredModel and reused on later calls; the copy constructor does not
   * set it, so a subset builds its own.
   */
  List<String> _unfilteredModel;

  public LOBCategoryIntelliTextModel( String module, TypelistNodeBase typelist )
  {
    super( module, typelist );
  }

  private LOBCategoryIntelliTextModel( LOBCategoryIntelliTextModel src, List<String> model )
  {
    super( src, model );
  }

  @Override
  public LOBCategoryIntelliTextModel createSubset( List subset )
  {
    return new LOBCategoryIntelliTextModel( this, subset );
  }

  @Override
  public List<String> getUnfilteredModel()
  {
    if ( _unfilteredModel == null )
    {
      String parentTypelist = getParentTypelistName();
      String childTypelist = getChildTypelistName();
      // For an exposure typelist the incident typelist is excluded in place of the usual child
      // typelist.
      if( LOBMetadata.isExposureType( _typelist.getName() ) )
      {
        childTypelist = LOBMetadata.getIncidentName();
      }
      Collection<String> typelistNames = TypelistResourceController.getInstance().getResourceNames( getModule() );
      _unfilteredModel = new ArrayList<String>( typelistNames.size() );
      for( String name: typelistNames )
      {
        // Null names are skipped and names compare case-insensitively, so with parent "Foo" a
        // resource named "foo" is dropped too.
        if( name != null &&
            ! name.equalsIgnoreCase( parentTypelist ) &&
            ! name.equalsIgnoreCase( childTypelist ) )
        {
          _unfilteredModel.add( name );
        }
      }
      Collections.sort( _unfilteredModel );
    }
    return _unfilteredModel;
  }
}
