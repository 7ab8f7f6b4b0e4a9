/*
 * Builds the editor preview and palette entry for a range radio input node. The render method
 * casts the node to RangeRadioInputNode, wraps it in a SimpleInputWidgetPanel, and fills the panel
 * with a fixed mock of two white radio buttons that reads nothing from the node. The remaining
 * methods supply the icon, the display name, a new empty node and the RANGE_INPUTS category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.RangeRadioInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Extends StudioPCFConfigManager directly, unlike the cell variant, and has only the one render
 * entry point.
 */
public class RangeRadioInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 final PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {

    // The cast fails with ClassCastException for any other node type.
    RangeRadioInputNode inputNode = (RangeRadioInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    JRadioButton yes = new JRadioButton( "..." );
    // White on both buttons and on the container keeps the mock a single white area.
    yes.setBackground( Color.WHITE );
    JRadioButton no = new JRadioButton( "..." );
    no.setBackground( Color.WHITE );
    JPanel container = new JPanel(new FlowLayout());
    container.add( yes );
    container.add( no );
    container.setBackground(Color.WHITE);
    JComponentDoppleganger doppleganger = new JComponentDoppleganger( container );
    widgetPanel.setContentPanel( doppleganger );
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    // This icon resource differs from the cell variant's, so the two entries can be told apart in
    // the palette.
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/radio.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("RangeRadioInputConfigManager.Range_Radio_Button_In");
  }

  public PLXMLNode createNewConfig() {
    return new RangeRadioInputNode();
  }

  public WidgetCategory getCategory() {
    // Shares its palette group with the range radio cell.
    return WidgetCategory.RANGE_INPUTS;
  }
}
