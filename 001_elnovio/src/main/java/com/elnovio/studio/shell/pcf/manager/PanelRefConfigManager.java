/*
 * Renders a panel reference as a vertical container and attaches the referenced panel definition
 * to it as a shared section. The class also supplies the screen-ref icon, resolved display name, a
 * new PanelRefNode and the panel layout category, and reports itself as auto-insertable.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.AbstractPanelDefNode;
import com.elnovio.pl.web.schema.current.PanelRefNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class PanelRefConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The def attribute names the referenced definition, and the raw mode attribute is passed
    // along unchanged. Both go to addSharedSection with AbstractPanelDefNode as the expected type.
    String def = configToRender.getAttributeValue(PanelRefNode.DEF);
    panel.addSharedSection(def, configToRender.getAttributeValue("mode"), AbstractPanelDefNode.class);
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/screen_ref.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("PanelRefConfigManager.Panel_Ref");
  }

  public PLXMLNode createNewConfig() {
    return new PanelRefNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }

  public boolean isAutoInsertable() {
    return true;
  }

}
