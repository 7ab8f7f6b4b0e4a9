/*
 * Renders the template page node as the root container panel, with its children stacked
 * vertically. It supplies only a palette name beyond that: creating a new config throws, and the
 * category is null.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

public class TemplatePageConfigManager extends StudioPCFConfigManager {
  /**
   * Delegates entirely to createBasicContainerPanel with Direction.VERTICAL, so children are laid
   * out top to bottom.
   */
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // The root panel
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL,
                                     parentPanel, viewParent, viewConstraints);
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TemplatePageConfigManager.Template_Page");
  }

  /**
   * Always throws UnsupportedOperationException, so no new template page node can be made through
   * this manager.
   */
  @Override
  public PLXMLNode createNewConfig() {
    throw new UnsupportedOperationException("createNewConfig not implemented by com.elnovio.studio.shell.pcf.renderer.TemplatePageConfigManager");
  }

  /**
   * Returns null rather than a WidgetCategory.
   */
  public WidgetCategory getCategory() {
    return null;
  }
}
