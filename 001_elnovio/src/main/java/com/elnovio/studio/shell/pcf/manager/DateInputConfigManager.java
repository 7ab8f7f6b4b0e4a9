/*
 * Builds the editor preview for a date input: an input widget panel whose content is a white
 * BorderLayout panel with a text field reading ../../.... in the center and a calendar icon image
 * to the east. The panel is wrapped in a JComponentDoppleganger before it is set as content. The
 * other overrides give the date icon, the display name, a new DateInputNode and the BASIC_INPUTS
 * category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.DateInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;

public class DateInputConfigManager extends StudioPCFConfigManager
{

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // The cast requires a DateInputNode; other node types throw ClassCastException.
    DateInputNode inputNode = (DateInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, inputNode, parentPanel, viewParent, viewConstraints );
    JPanel containerPanel = new JPanel();
    containerPanel.setLayout( new BorderLayout() );
    containerPanel.setBackground(Color.WHITE);
    JTextField textField = new JTextField( "../../...." );
    // In the compound border, the outer empty border adds 4 pixels on the right only, leaving a
    // gap between the black line around the field and the calendar icon in EAST.
    textField.setBorder( new CompoundBorder(BorderFactory.createEmptyBorder( 0, 0, 0, 4 ), BorderFactory.createLineBorder(Color.BLACK)) );
    containerPanel.add(textField, BorderLayout.CENTER);
    // EAST gives the icon its preferred width, and CENTER gives the field whatever width remains.
    containerPanel.add(new ImagePanel( "com/elnovio/studio/resources/images/calendar_icon.gif" ), BorderLayout.EAST);
    widgetPanel.setContentPanel(new JComponentDoppleganger(containerPanel));
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/date.gif" );
  }

  @Override
  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve("DateInputConfigManager.Date_Input");
  }

  @Override
  public PLXMLNode createNewConfig()
  {
    return new DateInputNode();
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_INPUTS;
  }
}
