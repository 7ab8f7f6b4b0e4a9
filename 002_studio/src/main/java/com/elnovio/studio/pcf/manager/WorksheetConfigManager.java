/*
 * Renders a worksheet element as a vertical container panel, passing an explicit size to the base
 * helper. A worksheet reports no widget category and is marked as auto-insertable. It also
 * supplies its icon, localized name and the tag-name suffix the base class requires.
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
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class WorksheetConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {

    // This overload of the helper takes an extra Dimension. Here that is 300 pixels wide by 50
    // high, while the other managers shown call the form without a size.
    PCFWidgetContainerPanel pagePanel = createBasicContainerPanel(builder, node, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints, new Dimension(300, 50));

    return pagePanel;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("WorksheetConfigManager.Worksheet");
  }

  /**
   * @return null; worksheets belong to no widget category
   */
  @Override
  public WidgetCategory getCategory() {
    return null;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.WORKSHEET;
  }

  /**
   * The result is always true and does not depend on any node or state.
   */
  @Override
  public boolean isAutoInsertable() {
    return true;
  }

  /**
   * @return the required PCF element tag name suffix
   */
  @Override
  protected String getRequiredSuffix() {
    return "Worksheet";
  }
}
