/*
 * Draws the editor preview of a single tab as a centred text label and gives the palette its name,
 * icon, a fresh TabNode and the TAB_BAR category. Rendering casts the node to TabNode and wraps it
 * in an XMLNodePanel. When a view exists, it evaluates the tab's label together with its id and
 * adds the result, or a display-key fallback, as one JLabel.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.TabNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.commons.lang.StringUtils;

public class TabWidgetConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // The cast requires a TabNode; any other node type throws a ClassCastException before any
    // panel is built.
    TabNode config = (TabNode) configToRender;
    final XMLNodePanel tab = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (tab.getView() != null) {
      // FlowLayout.CENTER keeps the single label centred horizontally within the tab's view.
      tab.getView().setLayout(new FlowLayout(FlowLayout.CENTER));
      // Unlike the tab bar managers, evalExpr gets the tab's id as its second argument, not the
      // label again.
      String strVal = evalExpr(config.getLabel(), config.getId());
      // A null or empty result shows the resolved _tab_ display key, so the tab never renders
      // blank.
      JLabel comp = new JLabel(StringUtils.isEmpty(strVal) ? StudioDisplayKeys.instance().resolve("TabWidgetConfigManager._tab_") : strVal);
      tab.getView().add(comp);
    }

    return tab;
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TabWidgetConfigManager.Tab");
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/tab.gif");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new TabNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TAB_BAR;
  }
}
