/*
 * Lazily reads a set of toolbar definitions from an XML resource and serves them as a
 * ResourceBundle keyed by each toolbar's "id" client property. Subclasses supply the resource
 * path. handleGetToolbar and getKeys both call load first, and load fills the shared map only
 * once.
 */
package com.elnovio.studio.util.toolbars;

import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ToolBar;
import com.elnovio.studio.util.FileUtil;
import com.elnovio.util.xml.XMLCodec;

import java.io.BufferedReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

public abstract class ToolbarResources extends ResourceBundle
{
  private HashMap _mapToolbars;

  protected abstract String getToolbarsPath();

  public Object handleGetObject( String key )
  {
    return handleGetToolbar( key );
  }

  public ToolBar handleGetToolbar( String strToolbarId )
  {
    load();

    ToolBar toolbar = (ToolBar)_mapToolbars.get( strToolbarId );
    return toolbar;
  }

  /**
   * Touches the map directly without loading, so load must already have run through load,
   * handleGetToolbar or getKeys.
   */
  public void removeToolbar( String strToolbarId )
  {
    _mapToolbars.remove( strToolbarId );
  }

  public Enumeration getKeys()
  {
    load();

    // ResourceBundle needs an Enumeration, so the keys are copied into a Hashtable to get one.
    Hashtable table = new Hashtable( _mapToolbars );
    return table.keys();
  }

  public void load()
  {
    // A non-null map means the load was already tried, even one that failed, so it is never
    // retried.
    if( _mapToolbars != null )
    {
      return;
    }

    // The map is set before parsing, so a failure below leaves it empty and later lookups return
    // null.
    _mapToolbars = new HashMap();
    try
    {
      URL urlToolbars = getClass().getResource( getToolbarsPath() );
      BufferedReader reader = new BufferedReader( FileUtil.getFileReader( urlToolbars ) );
      XMLCodec inXML = new XMLCodec( reader );

      ArrayList toolbars = inXML.readArrayListElement( "toolbars" );
      inXML.close();

      for( int i = 0; i < toolbars.size(); i++ )
      {
        ToolBar toolbar = (ToolBar)toolbars.get( i );
        String strId = (String)toolbar.getClientProperty( "id" );
        // If two toolbars share an id, the later one in the file replaces the earlier.
        _mapToolbars.put( strId, toolbar );
      }
    }
    catch( Exception e )
    {
      StudioFrame.handleUncaughtException( e );
      String message = e.getMessage();
      // If the exception carries no message, the exception itself is shown instead of blank text.
      if( StringUtils.isEmpty( message ) )
      {
        MessageDisplay.displayError( e );
      }
      else
      {
        MessageDisplay.displayError( message );
      }
    }
  }
}
