/*
 * Renders a wizard-buttons config node in the page designer as a black-bordered, transparent box.
 * The box holds two pale green button-like labels for Previous and Next, followed by an ellipsis.
 * The class also supplies the icon, localized name, new empty node and toolbar-button category
 * that the designer uses for this widget. Rendering wraps the node in an XMLNodePanel and
 * decorates the panel's view only when one exists.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.WizardButtonsNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicBorders;

public class WizardButtonsConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    XMLNodePanel panel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );
    // The view can be null; in that case the panel is returned undecorated.
    if( panel.getView() != null )
    {
      panel.getView().setInnerBorder( new LineBorder( Color.BLACK ) );
      panel.getView().setOpaque( false );

      // Plain labels serve as inert previews of buttons. addButton holds the Previous label and
      // removeButton holds the Next label.
      JLabel addButton = new JLabel( StudioDisplayKeys.instance().resolve( "WizardButtonsConfigManager.Previous" ) );
      addButton.setBorder( BasicBorders.getButtonBorder() );
      addButton.setBackground( new Color( 0.8F, 0.9F, 0.8F ) );
      // A JLabel paints its background colour only when it is opaque, so without this line the
      // green fill would not show.
      addButton.setOpaque( true );

      JLabel removeButton = new JLabel( StudioDisplayKeys.instance().resolve( "WizardButtonsConfigManager.Next" ) );
      removeButton.setBorder( BasicBorders.getButtonBorder() );
      removeButton.setBackground( new Color( 0.8F, 0.9F, 0.8F ) );
      removeButton.setOpaque( true );

      panel.getView().add( addButton );
      panel.getView().add( removeButton );
      // The ellipsis is added after the two labels.
      panel.getView().add( new JLabel( "..." ) );
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/toolbar_button_wizard.gif" );
  }

  @Override
  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve( "WizardButtonsConfigManager.Wizard_Buttons" );
  }

  @Override
  public PLXMLNode createNewConfig()
  {
    return new WizardButtonsNode();
  }

  public WidgetCategory getCategory()
  {
    // TOOLBAR_BUTTONS is a child of TOOLBARS, so this widget shows up under that parent category.
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
