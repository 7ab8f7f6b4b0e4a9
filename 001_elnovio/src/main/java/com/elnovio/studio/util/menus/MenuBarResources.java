package com.elnovio.studio.util.menus;

import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.FileUtil;
import com.elnovio.util.xml.XMLCodec;

import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JMenuBar;

/**
 * Resource bundle for menu bars.
 */
public abstract class MenuBarResources extends ResourceBundle
{
  private HashMap _mapMenuBars;

  /**
   * Returns the menu bar resource specifier.
   */
  protected abstract String getMenuBarsPath();

  /**
   * Handles the getObject() request for the resource bundle.
   */
  public Object handleGetObject( String key )
  {
    return handleGetMenuBar( key );
  }

  /**
   * Gets a menu bar resource by id.
   */
  public JMenuBar handleGetMenuBar( String strMenuBarId )
  {
    load();

    return (JMenuBar)_mapMenuBars.get( strMenuBarId );
  }

  /**
   * Gets an enumeration of menu bar resource keys.
   */
  public Enumeration getKeys()
  {
    load();

    // ResourceBundle.getKeys must return an Enumeration, so the keys are copied into a Hashtable
    // to get one.
    Hashtable table = new Hashtable( _mapMenuBars );
    return table.keys();
  }

  /**
   * Loads the resource from source.
   */
  public void load()
  {
    // The file is loaded at most once. The map is set before parsing, so a failed load leaves it
    // empty or partial and is never retried.
    if( _mapMenuBars != null )
    {
      return;
    }
    _mapMenuBars = new HashMap();

    try
    {
      URL urlMenuBars = this.getClass().getResource( getMenuBarsPath() );
      Reader reader = FileUtil.getFileReader( urlMenuBars );
      XMLCodec inXML = new XMLCodec( reader );

      ArrayList menubars = (ArrayList)inXML.readArrayListElement( "menu-bars" );
      inXML.close();

      for( int i = 0; i < menubars.size(); i++ )
      {
        JMenuBar menubar = (JMenuBar)menubars.get( i );
        // The key is the id that XMLMenuBar.read stores. If two menu bars share an id, the later
        // one replaces the earlier.
        String strId = (String)menubar.getClientProperty( XMLMenuBar.TAG_ID );
        _mapMenuBars.put( strId, menubar );
      }
    }
    catch( Exception e )
    {
      // Errors are reported, not thrown. Callers then get null for ids that did not load.
      StudioFrame.handleUncaughtException( e );
    }
  }
}
