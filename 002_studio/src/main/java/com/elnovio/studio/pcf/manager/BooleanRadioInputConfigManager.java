/*
 * Renders a boolean radio input as a yes button and a no button in a white BoxLayout panel. The
 * panel is wrapped in a JComponentDoppleganger and becomes the content panel of a
 * SimpleInputWidgetPanel. The stacked attribute chooses a vertical or a horizontal layout, and
 * both buttons are registered through addRefreshable. The no button's label comes from the tag's
 * false label attribute, while the yes button keeps the base class getLabel.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.BooleanRadioInputNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class BooleanRadioInputConfigManager
    extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(
      XmlTag configToRender,
      PCFWidgetContainerPanel parentPanel,
      Container viewParent,
      Object viewConstraints,
      PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    RefreshableRadioButton yes = new RefreshableRadioButton(configToRender, PCFBundle.message("BooleanRadioInputConfigManager.Yes"));
    yes.setBackground(Color.WHITE);

    // Overriding getLabel makes the no button show the FALSE_LABEL attribute of the tag it is
    // handed; the bundle text is only its constructor argument.
    RefreshableRadioButton no = new RefreshableRadioButton(configToRender, PCFBundle.message("BooleanRadioInputConfigManager.No")) {
      protected String getLabel(XmlTag node) {
        return PCFPsiUtil.getAttributeValue(node, BooleanRadioInputNode.FALSE_LABEL.getAttributeName());
      }
    };
    no.setBackground(Color.WHITE);

    // The check ignores case, so "true" or "TRUE" means stacked. A missing attribute (null) or any
    // other text makes equalsIgnoreCase return false, which gives a horizontal row.
    boolean stacked = "true"
        .equalsIgnoreCase(PCFPsiUtil.getAttributeValue(configToRender, BooleanRadioInputNode.STACKED.getAttributeName()));

    JPanel container = new JPanel();
    // PAGE_AXIS puts yes above no; LINE_AXIS puts yes to the left of no.
    container.setLayout(new BoxLayout(container, stacked ? BoxLayout.PAGE_AXIS : BoxLayout.LINE_AXIS));
    container.add(yes);
    container.add(no);
    container.setBackground(Color.WHITE);

    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);

    widgetPanel.setContentPanel(doppleganger);
    widgetPanel.getView().addRefreshable(yes);
    widgetPanel.getView().addRefreshable(no);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.RADIO;
  }

  public String getWidgetName() {
    return PCFBundle.message("BooleanRadioInputConfigManager.Boolean_Radio_Butto");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
