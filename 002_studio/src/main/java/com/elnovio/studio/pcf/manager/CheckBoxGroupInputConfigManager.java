/*
 * Renders a checkbox group input as a simple input widget panel whose content is a fixed column of
 * three white checkboxes, each wrapped in a JComponentDoppleganger. The column is the same
 * whatever the node's attributes or children are. It also supplies the localized name, the group
 * icon and the RANGE_INPUTS category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckBoxGroupInputConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    SimpleInputWidgetPanel widgetPanel =
      new SimpleInputWidgetPanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    JPanel checkboxes = new JPanel();
    // PAGE_AXIS stacks the checkboxes top to bottom for the default left-to-right orientation.
    checkboxes.setLayout( new BoxLayout( checkboxes, BoxLayout.PAGE_AXIS ) );
    JCheckBox checkBox = new JCheckBox();
    checkBox.setBackground( Color.WHITE );
    checkboxes.add( new JComponentDoppleganger(checkBox) );
    // The variable is reassigned to a new checkbox for each row, so each of the three wrappers
    // gets its own component.
    checkBox = new JCheckBox();
    checkBox.setBackground( Color.WHITE );
    checkboxes.add( new JComponentDoppleganger(checkBox) );
    checkBox = new JCheckBox();
    checkBox.setBackground( Color.WHITE );
    checkboxes.add( new JComponentDoppleganger(checkBox) );

    // The column becomes the widget's content. Unlike the button widget, nothing here is
    // registered as a refreshable, since the column does not depend on the node.
    widgetPanel.setContentPanel( checkboxes );

    return widgetPanel;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "CheckBoxGroupInputConfigManager.Check_Box_Group_In" );
  }

  public ImageIcon getIcon()
  {
    return PCFIcons.CHECKBOX_GROUP;
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.RANGE_INPUTS;
  }
}
