/*
 * Describes the panel column widget to the PCF editor. It is drawn as a basic vertical
 * PCFWidgetContainerPanel built by createBasicContainerPanel, and the class supplies its icon,
 * resolved display name, a new PanelColumnNode and the panel layout category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.PanelColumnNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class PanelColumnConfigManager extends StudioPCFConfigManager {

  /**
   * All layout work is delegated to the helper; this manager only picks the panel class and the
   * vertical direction.
   */
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/panel_column.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("PanelColumnConfigManager.Panel_Column");
  }

  public PLXMLNode createNewConfig() {
    return new PanelColumnNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }
}
