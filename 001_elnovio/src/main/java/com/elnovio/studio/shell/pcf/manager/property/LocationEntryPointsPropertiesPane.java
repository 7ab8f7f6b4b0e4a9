/*
 * Child-list properties pane for the PageNode.LOCATION_ENTRY_POINTS children, reached through one
 * lazily created shared instance.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.pl.web.schema.current.PageNode;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.XMLFieldDeclaration;

import java.util.Arrays;

import javax.swing.Icon;

public class LocationEntryPointsPropertiesPane extends DefaultPCFChildrenPropertiesPane 
{
  private static volatile LocationEntryPointsPropertiesPane _instance;

  /**
   * The outer if has no braces, so its body is the whole synchronized block and the lock is taken
   * only while the instance is still null. The shared instance has no disposal listener.
   */
  public static LocationEntryPointsPropertiesPane getInstance()
  {
    if( _instance == null )
      synchronized( LocationEntryPointsPropertiesPane.class )
        {
          if( _instance == null )
          {
            _instance = new LocationEntryPointsPropertiesPane( null );
          }
        }
    return _instance;
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/location_entry_point.png" );
  }

  public LocationEntryPointsPropertiesPane(PropertiesPaneDisposalListener disposalListener)
  {
    // The child types are a fixed-size list over PageNode.LOCATION_ENTRY_POINTS.
    super( "LocationEntryPointsPropertiesPane.Entry_Points", Arrays.<XMLFieldDeclaration>asList( PageNode.LOCATION_ENTRY_POINTS ), disposalListener);
  }

}
