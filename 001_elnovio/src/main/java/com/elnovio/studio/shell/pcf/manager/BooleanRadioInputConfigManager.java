/*
 * Renders a boolean radio input as two radio buttons for the true and false labels on a white
 * panel, placed stacked or side by side according to the node's STACKED attribute, and set as the
 * content of a SimpleInputWidgetPanel. It also supplies the palette icon, display name, blank node
 * and BASIC_INPUTS category. The labels come from TRUE_LABEL and FALSE_LABEL through evalExpr,
 * with resolved Yes and No display strings as the second arguments.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.BooleanRadioInputNode;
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

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class BooleanRadioInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    BooleanRadioInputNode inputNode = (BooleanRadioInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);

    JRadioButton yes = new JRadioButton(evalExpr(
        configToRender.getAttributeValue(BooleanRadioInputNode.TRUE_LABEL),
        StudioDisplayKeys.instance().resolve("BooleanRadioInputConfigManager.Yes")));
    // White matches the container background set below.
    yes.setBackground(Color.WHITE);

    JRadioButton no = new JRadioButton(evalExpr(
        configToRender.getAttributeValue(BooleanRadioInputNode.FALSE_LABEL),
        StudioDisplayKeys.instance().resolve("BooleanRadioInputConfigManager.No")));
    // White matches the container background, as for the first button.
    no.setBackground(Color.WHITE);

    // Only the text true, in any case, makes the layout vertical. A missing attribute gives null,
    // which equalsIgnoreCase treats as false, so the default is side by side; calling it on the
    // literal also avoids a null dereference.
    boolean stacked = "true".equalsIgnoreCase(configToRender.getAttributeValue(BooleanRadioInputNode.STACKED));

    JPanel container = new JPanel();
    // PAGE_AXIS puts yes above no and LINE_AXIS puts yes left of no, since they are added in that
    // order.
    container.setLayout(new BoxLayout(container, (stacked) ? BoxLayout.PAGE_AXIS : BoxLayout.LINE_AXIS));
    container.add(yes);
    container.add(no);

    container.setBackground(Color.WHITE);

    // The wrapper, not the container, becomes the content panel.
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);

    widgetPanel.setContentPanel(doppleganger);

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf" +
              "/radio.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("BooleanRadioInputConfigManager.Boolean_Radio_Butto");
  }

  public PLXMLNode createNewConfig() {
    return new BooleanRadioInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
