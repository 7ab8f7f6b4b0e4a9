/*
 * Renders a menu item as a vertical container panel whose first row is a label showing the tag's
 * label attribute. It also supplies the icon, display name and palette category for this kind of
 * widget. The label is registered as refreshable, so later refreshes can read the attribute again
 * from the live tag. Refreshes of a shared section are redirected to the panel that encloses it.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.MenuItemNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class MenuItemConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(final XmlTag configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    PCFWidgetContainerPanel toRet = createBasicContainerPanel(builder,configToRender,PCFWidgetContainerPanel.class,
        Direction.VERTICAL, parentPanel, viewParent, viewConstraints);

    if (toRet.getView() != null) {

      // getLabel receives the tag rather than captured text, so each refresh reads the current
      // attribute value instead of the value present at render time.
      RefreshableLabel label = new RefreshableLabel(configToRender, null) {
        @Override
        protected String getLabel(XmlTag node) {
          return PCFPsiUtil.getAttributeValue(node,MenuItemNode.LABEL.getAttributeName());
        }
      };

      // Index 0 puts the label above any components already in the vertical view.
      toRet.getView().add(label,0);
      toRet.getView().addRefreshable(label);
    }

    return toRet;
  }

  @Override
  public void refreshSharedSection(XMLNodePanel sharedSection) {
    // Refreshes the shared section's parent panel instead of the section itself.
    super.refreshSharedSection(sharedSection.getParent());

  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.MENU_ITEM;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("MenuItemConfigManager.Menu_Item");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_MENU_ITEMS;
  }
}
