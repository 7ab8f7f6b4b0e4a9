package com.elnovio.studio.util.toolbars;

import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.ToggleToolBarButton;
import com.elnovio.studio.util.ToolBar;
import com.elnovio.studio.util.actions.ActionResources;
import com.elnovio.studio.util.actions.ComboBoxAction;
import com.elnovio.studio.util.actions.GenericAction;
import com.elnovio.studio.util.actions.TextFieldAction;
import com.elnovio.studio.util.actions.UpdateNotifier;
import com.elnovio.util.xml.IXMLSerializable;
import com.elnovio.util.xml.XMLCodec;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Reads and writes a whole toolbar. read builds a ToolBar, resolves each child component's
 * action-id against the ActionResources named in actions-bundle, and wires in the action. It then
 * adds each component, a plain separator, or a thin ToggleSeparator drawn after any component that
 * carries a separator property. write saves the id, the vertical flag and the bundle name, and
 * lists the children minus the generated ToggleSeparators, so a save and reload rebuilds the same
 * layout.
 */
public class XMLToolbar implements IXMLSerializable
{
  public static final String XSI_TYPE = "Toolbar";

  public static final String TAG_ACTIONS_BUNDLE = "actions-bundle";
  public static final String TAG_ID = "id";
  public static final String TAG_COMPONENTS = "components";

  public static final String TAG_VERTICAL = "vertical";

  /**
   * Created on first need and kept across read calls on this instance. Buttons naming the same
   * group in later toolbars read by the same codec therefore join the existing ButtonGroup.
   */
  private HashMap _mapButtonGroupsByName;


  public String getXSIType()
  {
    return XSI_TYPE;
  }

  public Object read( XMLCodec inXML ) throws IOException
  {
    ToolBar toolbar = new ToolBar();
    toolbar.putClientProperty( TAG_ID, inXML.readStringAttribute( TAG_ID ) );
    String strVertical = inXML.readStringAttribute( TAG_VERTICAL );
    toolbar.putClientProperty( TAG_VERTICAL, strVertical );
    // Any value, even "false", switches to a vertical BoxLayout. Only a missing attribute keeps
    // the default layout.
    if( strVertical != null )
    {
      toolbar.setLayout( new BoxLayout( toolbar, BoxLayout.Y_AXIS ) );
    }

    String strActionsBundle = inXML.readStringElement( TAG_ACTIONS_BUNDLE );
    toolbar.putClientProperty( TAG_ACTIONS_BUNDLE, strActionsBundle );
    // The actions bundle must be resolved before the loop, since each component's action comes
    // from it.
    ActionResources actions = ResourceBundleFactory.instance().getActionResources( strActionsBundle );
    List list = inXML.readListElement( TAG_COMPONENTS );
    for( int i = 0; i < list.size(); i++ )
    {
      Component comp = (Component)list.get( i );
      if( comp instanceof AbstractButton )
      {
        AbstractButton item = (AbstractButton)comp;
        // All component codecs store the id under the same "action-id" key, so the
        // XMLToolbarButton constant works for every kind.
        GenericAction action = actions.handleGetAction( (String)item.getClientProperty( XMLToolbarButton.TAG_ACTION_ID ) );
        item.setAction( action );
        // The action is also added as a change listener, so it hears about the button's state
        // changes as well as its clicks.
        item.addChangeListener( action );

        if( strVertical != null && comp instanceof ToggleToolBarButton )
        {
        }

        String strButtonGroup = (String)item.getClientProperty( XMLToggleToolbarButton.TAG_BUTTON_GROUP );
        if( strButtonGroup != null )
        {
          if( _mapButtonGroupsByName == null )
          {
            _mapButtonGroupsByName = new HashMap();
          }

          ButtonGroup group = (ButtonGroup)_mapButtonGroupsByName.get( strButtonGroup );
          // Only the first button of each group gets the "_buttonGroup" property. Later members
          // just join the group found in the map.
          if( group == null )
          {
            group = new ButtonGroup();
            _mapButtonGroupsByName.put( strButtonGroup, group );

            item.putClientProperty( "_buttonGroup", group );
          }

          group.add( item );
        }

        UpdateNotifier.instance().addActionComponent( item );
      }
      else if( comp instanceof JTextField )
      {
        JTextField item = (JTextField)comp;
        // The action under this id must be a TextFieldAction, or the cast fails. The action is
        // given the field itself, and the field is stored under "_genericAction" for lookup from
        // the component.
        TextFieldAction action = (TextFieldAction)actions.handleGetAction( (String)item.getClientProperty( XMLToolbarButton.TAG_ACTION_ID ) );
        item.addActionListener( action );
        action.setTextField( item );

        item.putClientProperty( "_genericAction", action );

        UpdateNotifier.instance().addActionComponent( item );
      }
      else if( comp instanceof JComboBox )
      {
        JComboBox item = (JComboBox)comp;
        // As with text fields, the action must be a ComboBoxAction. It is linked both ways with
        // the combo box.
        ComboBoxAction action = (ComboBoxAction)actions.handleGetAction( (String)item.getClientProperty( XMLToolbarButton.TAG_ACTION_ID ) );
        item.addActionListener( action );
        action.setComboBox( item );

        item.putClientProperty( "_genericAction", action );

        UpdateNotifier.instance().addActionComponent( item );
      }

      // A decoded JSeparator only marks a position; the toolbar's own separator is added in its
      // place.
      if( comp instanceof JSeparator )
      {
        toolbar.addSeparator();
      }
      else
      {
        toolbar.add( comp );

        // Any non-null separator value, e.g. 1 or 0, adds a ToggleSeparator right after the
        // component. The component keeps it under "_separatorComp" so the two can be found
        // together.
        Integer separator = (Integer)((JComponent)comp).getClientProperty( XMLToolbarButton.TAG_SEPARATOR );
        if( separator != null )
        {
          ToggleSeparator sep = new ToggleSeparator();
          toolbar.add( sep );

          ((JComponent)comp).putClientProperty( "_separatorComp", sep );
        }
      }
    }
    return toolbar;
  }

  public void write( XMLCodec outXML, Object obj ) throws IOException
  {
    ToolBar toolbar = (ToolBar)obj;
    outXML.writeStringAttribute( TAG_ID, (String)toolbar.getClientProperty( TAG_ID ) );
    outXML.writeStringAttribute( TAG_VERTICAL, (String)toolbar.getClientProperty( TAG_VERTICAL ) );
    outXML.writeStringElement( TAG_ACTIONS_BUNDLE, (String)toolbar.getClientProperty( TAG_ACTIONS_BUNDLE ) );
    List listComps = new ArrayList();
    Component[] comps = toolbar.getComponents();
    for( int i = 0; i < comps.length; i++ )
    {
      // ToggleSeparators are left out because read recreates them from each component's separator
      // property. Saving them would double them on reload.
      if( !( comps[i] instanceof ToggleSeparator ) )
      {
        listComps.add( comps[i] );
      }
    }
    outXML.writeListElement( TAG_COMPONENTS, listComps );
  }


  /**
   * Thin vertical divider placed after a component: 6 pixels wide, 0 to 100 tall, and never
   * narrower than its preferred width.
   */
  static class ToggleSeparator extends JComponent
  {
    @Override
    public Dimension getPreferredSize()
    {
      return new Dimension( 6, 0 );
    }

    @Override
    public Dimension getMinimumSize()
    {
      return getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize()
    {
      return new Dimension( 6, 100 );
    }

    @Override
    public void paintComponent( Graphics g )
    {
      Color temp = g.getColor();
      Color shadow = DesktopProperties.CONTROL_SHADOW.get();
      Color highlight = DesktopProperties.CONTROL_LIGHT.get();

      Dimension size = getSize();
      // Draws a two-pixel etched line near the center. For a width of 6, x = 2, so the shadow is
      // at column 2 and the highlight at column 3.
      int x = size.width / 2 - 1;
      g.setColor( shadow );
      g.drawLine( x, 0, x, size.height );

      g.setColor( highlight );
      g.drawLine( x + 1, 0, x + 1, size.height );

      // The caller's color is restored so later painting with the same Graphics is unaffected.
      g.setColor( temp );
    }
  }
}
