/*
 * Describes the plain screen widget for the designer. Rendering yields only a vertically stacked
 * container panel for the tag, with no content of its own. The overrides supply the palette name,
 * icon and page-elements category. They also give "Screen" as the required suffix and mark the
 * widget as auto-insertable.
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

public class ScreenWidgetConfigManager extends StudioPCFConfigManager
{


  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL,
            parentPanel, viewParent, viewConstraints);
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ScreenWidgetConfigManager.Screen");
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.SCREEN;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.PAGE_ELEMENTS;
  }

  /**
   * Overrides the base class's required-suffix hook with the fixed literal "Screen".
   */
  @Override
  protected String getRequiredSuffix() {
    return "Screen";
  }

  @Override
  public boolean isAutoInsertable() {
    return true;
  }
}
