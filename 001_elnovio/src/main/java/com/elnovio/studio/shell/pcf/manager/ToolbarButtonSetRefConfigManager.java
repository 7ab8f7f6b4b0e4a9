/*
 * Previews a reference to a toolbar button set as a horizontal container panel. The referenced
 * definition is added into it as a shared section, looked up by the ref node's button-set
 * attribute and its mode attribute, and typed as ToolbarButtonSetNode. The other methods give the
 * icon, localized name, a new ToolbarButtonSetRefNode and the toolbar-buttons category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ToolbarButtonSetNode;
import com.elnovio.pl.web.schema.current.ToolbarButtonSetRefNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ToolbarButtonSetRefConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints);
    // The referenced name and the mode are passed on exactly as read, possibly null; this method
    // checks neither and leaves resolving them to addSharedSection.
    String def = configToRender.getAttributeValue(ToolbarButtonSetRefNode.TOOLBAR_BUTTON_SET_ATTRIBUTE);
    panel.addSharedSection(def, configToRender.getAttributeValue("mode"), ToolbarButtonSetNode.class);
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/toolbar_button_set_ref.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ToolbarButtonSetRefConfigManager.Toolbar_Button_Se");
  }

  public PLXMLNode createNewConfig() {
    return new ToolbarButtonSetRefNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }

}
