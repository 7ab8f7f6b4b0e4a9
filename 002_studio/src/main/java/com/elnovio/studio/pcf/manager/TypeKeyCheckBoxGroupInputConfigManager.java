/*
 * Renders a fixed preview of a typekey checkbox group: a SimpleInputWidgetPanel whose content is a
 * vertical stack of three blank white checkboxes. No attribute of the tag is read and nothing is
 * registered for refresh, so the preview looks the same whatever the tag holds. The remaining
 * methods give the icon, the localized name and the range-inputs category.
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

public class TypeKeyCheckBoxGroupInputConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    JPanel checkboxes = new JPanel();

    // PAGE_AXIS stacks the checkboxes top to bottom in the order they are added.
    checkboxes.setLayout( new BoxLayout( checkboxes, BoxLayout.PAGE_AXIS ) );
    // One local is reused, but each step assigns a new JCheckBox before wrapping it, so three
    // separate checkboxes end up in the panel.
    JCheckBox checkBox = new JCheckBox();
    checkBox.setBackground( Color.WHITE );
    checkboxes.add( new JComponentDoppleganger( checkBox ) );
    checkBox = new JCheckBox();
    checkBox.setBackground( Color.WHITE );
    checkboxes.add( new JComponentDoppleganger( checkBox ) );
    checkBox = new JCheckBox();
    checkBox.setBackground( Color.WHITE );
    checkboxes.add( new JComponentDoppleganger( checkBox ) );

    // The stacked panel becomes the widget's content directly, without an outer doppleganger; only
    // the individual checkboxes are wrapped.
    widgetPanel.setContentPanel( checkboxes );
    return widgetPanel;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "TypeKeyCheckBoxGroupInputConfigManager.TypeKey_Che" );
  }

  @Override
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
