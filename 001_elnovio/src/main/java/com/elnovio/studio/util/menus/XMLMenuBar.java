/*
 * Reads and writes a JMenuBar as XML. read gives the bar a border and an id, looks up the
 * ActionResources bundle named in the XML, then adds each deserialized JMenu and wires it: a
 * listener requests focus on selection, and assignActions walks the menu tree binding each button
 * to its GenericAction. write emits only the id and the top-level menus, so the border, listeners
 * and actions are rebuilt on each read.
 */
package com.elnovio.studio.util.menus;

import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.actions.ActionResources;
import com.elnovio.studio.util.actions.GenericAction;
import com.elnovio.studio.util.actions.UpdateNotifier;
import com.elnovio.util.xml.IXMLSerializable;
import com.elnovio.util.xml.XMLCodec;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Handles deserialization and serialization of a menu bar.
 */
public class XMLMenuBar implements IXMLSerializable
{
  public static final String XSI_TYPE = "MenuBar";

  // Tags
  public static final String TAG_ACTIONS_BUNDLE = "actions-bundle";
  public static final String TAG_ID = "id";
  public static final String TAG_MENUS = "menus";

  /**
   * Recurses into nested menus; a menu carrying a contexts property is registered with
   * UpdateNotifier, and each button child is bound to the action named by its action-id property.
   */
  private void assignActions( JMenu menu, ActionResources actions )
  {
    String[] astrContexts = (String[])menu.getClientProperty( XMLMenu.TAG_CONTEXTS );
    if( astrContexts != null )
    {
      UpdateNotifier.instance().addActionComponent( menu );
    }

    Component[] comps = menu.getMenuComponents();
    for( int j = 0; j < comps.length; j++ )
    {
      if( comps[j] instanceof JMenu )
      {
        assignActions( (JMenu)comps[j], actions );
        if( ((JMenu)comps[j]).getIcon() == null )
        {
          ((JMenu)comps[j]).setIcon( StudioUtilities.loadIcon( XMLMenu.ICON_FILLER ) );
        }
      }
      else if( comps[j] instanceof AbstractButton )
      {
        AbstractButton item = (AbstractButton)comps[j];
        // The action is set on the item and also added to it as a change listener, so
        // GenericAction must be a ChangeListener.
        GenericAction action = actions.handleGetAction( (String)item.getClientProperty( XMLMenuItem.TAG_ACTION_ID ) );
        item.setAction( action );
        item.addChangeListener( action );
        UpdateNotifier.instance().addActionComponent( item );

        if( item.getIcon() == null )
        {
          item.setIcon( StudioUtilities.loadIcon( XMLMenu.ICON_FILLER ) );
        }
        // Once the item has an icon, a nested menu (one whose parent is not the JMenuBar) without
        // an icon gets the filler too; top-level menus are left as they are.
        if( !(menu.getParent() instanceof JMenuBar) && 
             menu.getIcon() == null  && item.getIcon() != null )
        {
          menu.setIcon( StudioUtilities.loadIcon( XMLMenu.ICON_FILLER ) );
        }
      }
    }
  }

  public String getXSIType()
  {
    return XSI_TYPE;
  }

  /**
   * Returns a new instance configured according to the input XML file.
   */
  public Object read( XMLCodec inXML ) throws IOException
  {
    JMenuBar menuBar = new JMenuBar();

    menuBar.setBorder( getMenuBarBorder() );

    // MenuBarResources uses this id as the map key for the bar.
    menuBar.putClientProperty( TAG_ID, inXML.readStringAttribute( TAG_ID ) );

    String strActionsBundle = inXML.readStringElement( TAG_ACTIONS_BUNDLE );
    ActionResources actions =
    ResourceBundleFactory.instance().getActionResources( strActionsBundle );

    List list = inXML.readListElement( TAG_MENUS );
    for( int i = 0; i < list.size(); i++ )
    {
      JMenu menu = (JMenu)list.get( i );

      // On selection the menu requests focus through invokeLater, after the pending events have
      // run.
      menu.addMenuListener(new MenuListener() {
        public void menuSelected( MenuEvent e ) {
          SwingUtilities.invokeLater( new Runnable() {
            public void run() {
              menu.requestFocus();
            }
          });
        }
        public void menuDeselected( MenuEvent e ) {}
        public void menuCanceled( MenuEvent e ) {}
      });
      
      // The menu must be on the bar before assignActions runs, because the icon check there treats
      // a menu whose parent is the JMenuBar as top-level.
      menuBar.add( menu );
      assignActions( menu, actions );
    }

    return menuBar;
  }

  /**
   * Serializes the specified instance to the output XML file.
   */
  public void write( XMLCodec outXML, Object obj ) throws IOException
  {
    JMenuBar menuBar = (JMenuBar)obj;

    outXML.writeStringAttribute( TAG_ID, (String)menuBar.getClientProperty( TAG_ID ) );

    List menus = new ArrayList();
    for( int i = 0; i < menuBar.getMenuCount(); i++ )
    {
      menus.add( menuBar.getMenu( i ) );
    }
    outXML.writeListElement( TAG_MENUS, menus );
  }
  
  /**
   * Both matte borders draw only a one-pixel bottom edge: the light one is outermost and the
   * shadow one sits just inside it. The empty border adds 1, 3, 1, 1 pixels of padding (top, left,
   * bottom, right) inside both.
   */
  private Border getMenuBarBorder() {
    Border topBorder =
        BorderFactory.createMatteBorder( 0, 0, 1, 0,
                                         DesktopProperties.CONTROL_LIGHT.get() );

    Border bottomBorder =
        BorderFactory.createMatteBorder( 0, 0, 1, 0,
                                         DesktopProperties.CONTROL_SHADOW.get() );

    // Combine border with an empty padding border.
    return BorderFactory.createCompoundBorder(
        BorderFactory.createCompoundBorder(topBorder, bottomBorder),
        BorderFactory.createEmptyBorder( 1, 3, 1, 1 ) );
  }

}
