/*
 * Renders a popup node as a vertically stacked container panel with a 300 by 50 size passed to the
 * builder. It marks the widget auto-insertable with a required "Popup" suffix. It reuses the page
 * icon and returns no palette category.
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

public class PopupConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(XmlTag node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The extra Dimension argument selects the builder overload that also takes a size, here 300
    // wide by 50 high.
    PCFWidgetContainerPanel pagePanel = createBasicContainerPanel(builder,
                                                                  node,
                                                                  PCFWidgetContainerPanel.class,
                                                                  Direction.VERTICAL,
                                                                  parentPanel,
                                                                  viewParent,
                                                                  viewConstraints,
                                                                  new Dimension(300, 50)
    );
    return pagePanel;
  }

  public String getWidgetName() {
    return PCFBundle.message("PopupConfigManager.Popup");
  }

  public WidgetCategory getCategory() {
    // A null category leaves this widget outside every palette group, unlike the layout and input
    // managers.
    return null;
  }

  public ImageIcon getIcon() {
    return PCFIcons.PAGE;
  }

  @Override
  public boolean isAutoInsertable() {
    // Overrides the base-class flag so this manager reports itself as auto-insertable.
    return true;
  }

  @Override
  protected String getRequiredSuffix() {
    return "Popup";
  }


}
