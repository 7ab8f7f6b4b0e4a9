/*
 * Renders a menu actions tag in one of two ways. With no parent panel it falls back to a vertical
 * container. Otherwise it draws a boxed placeholder that shows an "Actions" caption and the tag's
 * id in brackets, and marks that placeholder as a shared section. Shared-section refresh is passed
 * on only for container panels, since the placeholder has no fields to update. The class also
 * supplies the "MenuActions" required suffix, its icon and its name, and it returns a null
 * category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.MenuActionsNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;

public class MenuActionsConfigManager extends StudioPCFConfigManager {

  @Override public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    //in case we're inserted somewhere illegal, just pretend we're the container.
    if (parentPanel == null)
      return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);

    // The placeholder panel is created with a null parent panel, even though a parent exists on
    // this path.
    final XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, null, viewParent, viewConstraints);
    if (panel.getView() != null) {
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.PAGE_AXIS));
      // Black line border with 2 pixels of padding inside it, framing the caption and id.
      panel.getView().setInnerBorder(new CompoundBorder(BorderFactory.createLineBorder(Color.BLACK), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
      panel.getView().add(new JLabel(PCFBundle.message("MenuActionsConfigManager.Actions")));
      String id = PCFPsiUtil.getAttributeValue(configToRender, MenuActionsNode.ID.getAttributeName());
      // A missing id attribute is concatenated as "[null]".
      panel.getView().add(new JLabel("[" + id + "]"));
    }
    // Marks only the placeholder as a shared section; the fallback container returned above is not
    // marked.
    panel.markAsSharedSection();
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.MENU_ITEM_SET;
  }

  @Override
  public void refreshSharedSection(XMLNodePanel panelToRefresh) {
    //these have no fields, so nothing to refresh
    if (panelToRefresh instanceof PCFWidgetContainerPanel) {
      //but can have their contents refreshed!
      super.refreshSharedSection(panelToRefresh);
    }
  }

  @Override protected String getRequiredSuffix() {
    // Gives "MenuActions" as the required suffix for this widget.
    return "MenuActions";
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("MenuActionsConfigManager.Menu_Actions");
  }

  @Override
  public WidgetCategory getCategory() {
    return  null;
  }
}
