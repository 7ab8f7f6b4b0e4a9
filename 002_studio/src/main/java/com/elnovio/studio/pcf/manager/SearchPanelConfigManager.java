/*
 * Renders a search panel in the designer as a vertically stacked container panel, built by the
 * shared base helper, with no content of its own. The remaining overrides give the palette icon,
 * the localized display name and the special-panels category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class SearchPanelConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    // This is the same construction the plain screen widget uses; only the icon, name and category
    // differ.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL,
            parentPanel, viewParent, viewConstraints);
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.SEARCH_PANEL;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("SearchPanelConfigManager.Search_Panel");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_PANELS;
  }
}
