/*
 * Renders a list-view input as a labelled container for its child widgets, and supplies this
 * widget's icon, name, new node and list-views category. Rendering first builds a vertical
 * container panel without a view parent, and attaches a shared section when a def attribute is
 * present. It then wraps that container in one of two outer panels, depending on whether the label
 * goes above or beside it. The container's selection is delegated to the outer panel, which is
 * returned, and refreshes of the shared section start from the outer panel's parent.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ListViewInputNode;
import com.elnovio.pl.web.schema.current.ListViewPanelNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ListViewInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The container is created with a null view parent and null constraints because its view is
    // attached to the outer panel afterwards, not to the caller's parent.
    final PCFWidgetContainerPanel containerPanel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, null, null);
    String def = configToRender.getAttributeValue(ListViewInputNode.DEF);
    if (def != null) {
      // The def attribute, the raw mode attribute and ListViewPanelNode.class are passed on, so
      // the section is resolved as a list-view panel.
      containerPanel.addSharedSection(def, configToRender.getAttributeValue("mode"), ListViewPanelNode.class);
    }
    XMLNodePanel panel;
    if ("true".equals(configToRender.getAttributeValue(ListViewInputNode.LABEL_ABOVE))) {
      // In the label-above case, this anonymous panel reports only the container as its child, so
      // the label it draws is not a child panel.
      panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints) {
        @Override
        public List<XMLNodePanel> getChildren() {
          final List<XMLNodePanel> children = new ArrayList<XMLNodePanel>();
          children.add(containerPanel);
          return children;
        }
      };
      if (panel.getView() != null) {
        // PAGE_AXIS stacks the label above the container. Both are set to LEFT_ALIGNMENT because
        // BoxLayout lines components up by their alignment values.
        panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.PAGE_AXIS));
        String labelExpr = configToRender.getAttributeValue(ListViewInputNode.LABEL);
        JLabel label = new JLabel(evalExpr(labelExpr, labelExpr));
        if ("true".equals(configToRender.getAttributeValue(ListViewInputNode.BOLD_LABEL))) {
          Font font = label.getFont();
          // Bold is ORed into the existing style, so an italic font stays italic; the font name
          // and size are kept.
          label.setFont(new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize()));
        }
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        containerPanel.getView().setAlignmentX(Component.LEFT_ALIGNMENT);
        containerPanel.setSelectionDelegate(panel);
        panel.getView().add(label);
      }
      // This moves the container's view into the outer view after the label has been added, so it
      // sits below the label. It runs even when the outer view is null.
      containerPanel.reparentView(panel.getView(), null);
    } else {
      // Otherwise the label sits beside the content and is aligned to the top of the container's
      // view.
      panel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints, false);
      ((SimpleInputWidgetPanel) panel).setLabelVerticalAlignment(SwingConstants.TOP);
      ((SimpleInputWidgetPanel) panel).setContentPanel(containerPanel.getView());
    }
    containerPanel.setSelectionDelegate(panel);
    return panel;
  }

  @Override
  public void refreshSharedSection(XMLNodePanel panelToRefresh) {
    // Refresh starting from the parent panel
    super.refreshSharedSection(panelToRefresh.getParent());
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/lv_input.gif");
  }

  @Override
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ListViewInputConfigManager.List_View_Input");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new ListViewInputNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.LIST_VIEWS;
  }
}
