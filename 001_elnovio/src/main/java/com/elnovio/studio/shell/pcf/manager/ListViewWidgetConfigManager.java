/*
 * Renders a list-view panel as a container laid out in list-view direction with a 100x100 size
 * argument. It then makes the returned panel a change listener on every descendant except itself,
 * so changes anywhere below reach the list view. It also marks the widget as auto-insertable,
 * requires an "LV" suffix, and supplies its icon, name, new node and category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ListViewPanelNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;
import java.util.List;

import javax.swing.ImageIcon;

public class ListViewWidgetConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, node, PCFWidgetContainerPanel.class, Direction.LISTVIEW, parentPanel, viewParent, viewConstraints, new Dimension(100, 100));
    List<XMLNodePanel> descendents = panel.getDescendants();
    for (XMLNodePanel descendent : descendents) {
      // getDescendants can include the panel itself, so this check keeps the panel from listening
      // to its own changes.
      if (descendent != panel) {
        descendent.addChangeListener(panel);
      }
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/lv.gif");
  }

  @Override
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ListViewWidgetConfigManager.List_View");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new ListViewPanelNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.LIST_VIEWS;
  }

  @Override
  public boolean isAutoInsertable() {
    // Always true, unlike managers that do not override this method.
    return true;
  }

  @Override
  protected String getRequiredSuffix() {
    // The suffix "LV" is handed to the base class as the required ending for this widget.
    return "LV";
  }

}
