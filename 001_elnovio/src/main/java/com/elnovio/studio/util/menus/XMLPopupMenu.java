/*
 * Reads and writes a JPopupMenu as XML. read stores the id that PopupMenuResources uses as its map
 * key, resolves the named ActionResources bundle, and binds each button child to the GenericAction
 * named by its action-id before adding it. write emits only the id and the child components, so
 * actions are bound again on every read.
 */
package com.elnovio.studio.util.menus;

import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.actions.ActionResources;
import com.elnovio.studio.util.actions.GenericAction;
import com.elnovio.studio.util.actions.UpdateNotifier;
import com.elnovio.util.xml.IXMLSerializable;
import com.elnovio.util.xml.XMLCodec;

import java.awt.Component;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;

/**
 * Handles deserialization and serialization of a pop-up menu.
 */
public class XMLPopupMenu implements IXMLSerializable
{
  public static final String XSI_TYPE = "PopupMenu";

  // Tags
  public static final String TAG_ACTIONS_BUNDLE = "actions-bundle";
  public static final String TAG_ID = "id";
  public static final String TAG_MENUITEMS = "menu-items";

  public String getXSIType()
  {
    return XSI_TYPE;
  }

  /**
   * Returns a new instance configured according to the input XML file.
   */
  public Object read( XMLCodec inXML ) throws IOException
  {
    JPopupMenu popup = new JPopupMenu();

    popup.putClientProperty( TAG_ID , inXML.readStringAttribute( TAG_ID ) );

    String strActionsBundle = inXML.readStringElement( TAG_ACTIONS_BUNDLE );
    ActionResources actions =
      ResourceBundleFactory.instance().getActionResources(
        strActionsBundle );

    List list = inXML.readListElement( TAG_MENUITEMS );
    for( int i = 0; i < list.size(); i++ )
    {
      Component comp = (Component)list.get( i );
      // Only buttons get actions; other children are added unchanged. Unlike
      // XMLMenuBar.assignActions, this neither recurses into nested menus nor sets filler icons.
      if( comp instanceof AbstractButton )
      {
        AbstractButton item = (AbstractButton)comp;
        GenericAction action = actions.handleGetAction( 
          (String)item.getClientProperty( XMLMenuItem.TAG_ACTION_ID ) );
        item.setAction( action );
        // The action also listens to the item's changes, and the item is registered with
        // UpdateNotifier.
        item.addChangeListener( action );
        UpdateNotifier.instance().addActionComponent( item );
      }

      popup.add( comp );
    }

    return popup;
  }

  /**
   * Serializes the specified instance to the output XML file.
   */
  public void write( XMLCodec outXML, Object obj ) throws IOException
  {
    JPopupMenu popup = (JPopupMenu)obj;
    outXML.writeStringAttribute( TAG_ID,
      (String)popup.getClientProperty( TAG_ID ) );

    // Children are written in the order getComponents returns them, separators included.
    List menuItems = Arrays.asList( popup.getComponents() );
    outXML.writeListElement( TAG_MENUITEMS, menuItems );
  }
}
