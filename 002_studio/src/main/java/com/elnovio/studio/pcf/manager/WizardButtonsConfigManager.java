/*
 * Renders a fixed wizard-buttons preview: an XMLNodePanel whose transparent, black-bordered view
 * holds two labels styled as buttons, Previous and Next, followed by a "..." label. The button
 * look comes from JLabels with a button border and a pale green background, not from real buttons,
 * so there is no click behaviour. Nothing reads the tag or registers for refresh, and the widget
 * is filed under toolbar buttons.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicBorders;

public class WizardButtonsConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    XMLNodePanel panel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );
    // Without a view there is nothing to decorate and the bare panel is returned.
    if( panel.getView() != null )
    {
      panel.getView().setInnerBorder( new LineBorder( Color.BLACK ) );
      // A non-opaque view lets whatever is behind it show through inside the border.
      panel.getView().setOpaque( false );
      // The variable addButton holds the Previous label and removeButton holds the Next label.
      JLabel addButton = new JLabel( StudioBundle.message( "Button.Previous" ) );
      addButton.setBorder( BasicBorders.getButtonBorder() );
      // Float components run from 0 to 1, so 0.8 red, 0.9 green and 0.8 blue give a pale green.
      addButton.setBackground( new Color( (float) .8, (float) .9, (float) .8 ) );
      // JLabels are not opaque by default, and without this call the background colour would not
      // be painted.
      addButton.setOpaque( true );
      JLabel removeButton = new JLabel( StudioBundle.message( "Button.Next" ) );
      removeButton.setBorder( BasicBorders.getButtonBorder() );
      removeButton.setBackground( new Color( (float) .8, (float) .9, (float) .8 ) );
      removeButton.setOpaque( true );
      // The order of the adds is the order the three labels take in the view's layout.
      panel.getView().add( addButton );
      panel.getView().add( removeButton );
      panel.getView().add( new JLabel( "..." ) );
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.TOOLBAR_BUTTON_WIZARD;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "WizardButtonsConfigManager.Wizard_Buttons" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }

}
