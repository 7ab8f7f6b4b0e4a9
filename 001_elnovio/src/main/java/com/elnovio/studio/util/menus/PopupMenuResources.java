package com.elnovio.studio.util.menus;

import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.FileUtil;
import com.elnovio.util.xml.XMLCodec;

import java.io.BufferedReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JPopupMenu;

/**
 * Resource bundle for pop-up menus.
 */
public abstract class PopupMenuResources extends ResourceBundle
{
  private HashMap _mapPopupMenus;

  /**
   * Returns the pop-up menu resource specifier.
   */
  protected abstract String getPopupMenusPath();

  /**
   * Handles the getObject() request for the resource bundle.
   */
  public Object handleGetObject( String key )
  {
    return handleGetPopupMenu( key );
  }

  /**
   * Gets a pop-up menu resource by id.
   */
  public JPopupMenu handleGetPopupMenu( String strPopupMenuId )
  {
    load();

    JPopupMenu popup = (JPopupMenu)_mapPopupMenus.get( strPopupMenuId );

    return popup;
  }

  /**
   * Gets an enumeration of pop-up menu resource keys.
   */
  public Enumeration getKeys()
  {
    load();

    // ResourceBundle.getKeys must return an Enumeration, so the keys are copied into a Hashtable
    // to get one.
    Hashtable table = new Hashtable( _mapPopupMenus );
    return table.keys();
  }

  /**
   * Loads the resource from source.
   */
  public void load()
  {
    // The file is loaded at most once. The map is assigned before parsing, so after a failure it
    // stays empty or partial and load is never retried.
    if( _mapPopupMenus != null )
    {
      return;
    }
    _mapPopupMenus = new HashMap();

    try
    {
      URL urlPopupMenus = this.getClass().getResource( getPopupMenusPath() );
      BufferedReader reader = new BufferedReader( FileUtil.getFileReader( urlPopupMenus ) );
      XMLCodec inXML = new XMLCodec( reader );

      ArrayList popups = (ArrayList)inXML.readArrayListElement( "popup-menus" );
      inXML.close();

      for( int i = 0; i < popups.size(); i++ )
      {
        JPopupMenu popup = (JPopupMenu)popups.get( i );
        // The key is the id that XMLPopupMenu.read stores. Duplicate ids keep only the popup
        // listed last.
        String strId = (String)popup.getClientProperty( XMLPopupMenu.TAG_ID );
        _mapPopupMenus.put( strId, popup );
      }
    }
    catch( Exception e )
    {
      // Errors are reported, not rethrown. Lookups for popups that did not load return null.
      StudioFrame.handleUncaughtException( e );
    }
  }
}
