/*
 * Builds the editor preview and palette entry for a range radio cell node. Both render methods
 * cast the node to RangeRadioCellNode, wrap it in a SimpleInputWidgetPanel, and set that panel's
 * content to a fixed mock of two white radio buttons. The mock shows no values taken from the
 * node. The other methods supply the palette icon, the localized display name, a fresh node for
 * newly dropped widgets and the RANGE_INPUTS category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.RangeRadioCellNode;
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
 * Extends CellTypeConfigManager, which sets it apart from the input variant that extends
 * StudioPCFConfigManager directly.
 */
public class RangeRadioCellConfigManager extends CellTypeConfigManager {

  /**
   * The cast throws ClassCastException for any node that is not a RangeRadioCellNode, so this
   * manager must only be given range radio cell nodes.
   */
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 final PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {

    RangeRadioCellNode inputNode = (RangeRadioCellNode) configToRender;
    // The panel is tied to the node, the parent container panel and the view slot given by
    // viewParent and viewConstraints; what it draws is the content panel set at the end.
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    JRadioButton yes = new JRadioButton( "..." );
    // The buttons and their container are all set to white, so the preview shows as one white
    // block rather than the look-and-feel's default panel color behind each button.
    yes.setBackground( Color.WHITE );
    JRadioButton no = new JRadioButton( "..." );
    no.setBackground( Color.WHITE );
    // FlowLayout puts the two buttons side by side and wraps them only when the width is too
    // narrow.
    JPanel container = new JPanel(new FlowLayout());
    container.add( yes );
    container.add( no );
    container.setBackground(Color.WHITE);
    JComponentDoppleganger doppleganger = new JComponentDoppleganger( container );
    widgetPanel.setContentPanel( doppleganger );
    return widgetPanel;
  }

  /**
   * Builds the same preview as renderConfigForThisManager for callers that pass the builder first;
   * the two bodies are identical, so any change to the preview must be made in both.
   */
  public XMLNodePanel renderCellConfig(PCFBuilder builder,
                                       PLXMLNode configToRender,
                                       final PCFWidgetContainerPanel parentPanel,
                                       Container viewParent,
                                       Object viewConstraints) {
    RangeRadioCellNode inputNode = (RangeRadioCellNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    JRadioButton yes = new JRadioButton( "..." );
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
    // The icon is loaded from a classpath resource and appears in the palette, not in the preview.
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/cell_radio.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("RangeRadioCellConfigManager.Range_Radio_Button_Cel");
  }

  public PLXMLNode createNewConfig() {
    // The new node gets no attributes from this code.
    return new RangeRadioCellNode();
  }

  public WidgetCategory getCategory() {
    // Puts this widget in the same palette group as the range radio input.
    return WidgetCategory.RANGE_INPUTS;
  }
}
