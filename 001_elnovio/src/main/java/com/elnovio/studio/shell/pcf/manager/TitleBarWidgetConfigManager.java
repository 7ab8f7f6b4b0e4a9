/*
 * Previews a title bar node as a horizontal container panel. Its view starts with the evaluated
 * title in 14-point type, then, when a subtitle attribute exists, a 10-pixel strut and the
 * subtitle in 10-point type, all placed ahead of anything the container already holds. Both labels
 * pass a localized placeholder to evalExpr as its second argument. The remaining methods give the
 * icon, display name, an empty TitleBarNode and the panel-layout category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.TitleBarNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class TitleBarWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      TitleBarNode titleBar = (TitleBarNode) configToRender;
      String subtitleExpr = titleBar.getAttributeValue(TitleBarNode.SUBTITLE);
      if (subtitleExpr != null) {
        JLabel subtitle = new JLabel(evalExpr(subtitleExpr, StudioDisplayKeys.instance().resolve("TitleBarWidgetConfigManager._subtitle_")));
        subtitle.setFont(subtitle.getFont().deriveFont(10f));
        // Each add at index 0 pushes earlier items right, so the subtitle goes in first and the
        // strut lands before it; adding the title last yields title, strut, subtitle.
        panel.getView().add(subtitle, 0);
        panel.getView().add(Box.createHorizontalStrut(10), 0);
      }

      // Unlike the subtitle, the title label is added even when the TITLE attribute is null.
      JLabel title = new JLabel(evalExpr(titleBar.getAttributeValue(TitleBarNode.TITLE), StudioDisplayKeys.instance().resolve("TitleBarWidgetConfigManager._title_")));
      title.setFont(title.getFont().deriveFont(14f));
      panel.getView().add(title, 0);
    }
    return panel;
  }
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/titlebar.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TitleBarWidgetConfigManager.Title_Bar");
  }

  public PLXMLNode createNewConfig() {
    return new TitleBarNode();
  }
  
  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }
}
