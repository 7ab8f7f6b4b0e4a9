/*
 * Renders a fixed preview of a typekey radio input: two white radio buttons labelled "..." side by
 * side in a FlowLayout panel, shown through a doppleganger as the content of a
 * SimpleInputWidgetPanel. The tag is only handed to the panel; no attribute is read and nothing is
 * registered for refresh. Icon, localized name and the range-inputs category are constant.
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
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TypeKeyRadioInputConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    // The variable names yes and no carry no text; both buttons show the same "..." placeholder.
    JRadioButton yes = new JRadioButton( "..." );
    yes.setBackground( Color.WHITE );
    JRadioButton no = new JRadioButton( "..." );
    no.setBackground( Color.WHITE );
    JPanel container = new JPanel( new FlowLayout() );
    container.add( yes );
    container.add( no );
    // The container is painted white as well as each button, so the gaps FlowLayout leaves around
    // the buttons match them.
    container.setBackground( Color.WHITE );

    // The whole row, not each button, is wrapped, so it is displayed as a single unit.
    JComponentDoppleganger doppleganger = new JComponentDoppleganger( container );
    widgetPanel.setContentPanel( doppleganger );
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.RADIO;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "TypeKeyRadioInputConfigManager.TypeKey_Radio_Butto" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.RANGE_INPUTS;
  }
}
