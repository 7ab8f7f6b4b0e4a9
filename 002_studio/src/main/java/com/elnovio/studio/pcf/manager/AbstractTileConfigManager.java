/*
 * Shared base for dashboard tile managers. Subclasses pass a tile's XML tag and its panel to
 * addHeaderPanel and addFooterPanel, which wrap the panel's view with a header and a footer built
 * from the same tag. Every subclass inherits the PCF_FILE icon, the DASHBOARD category and an
 * auto-insertable value of true.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import javax.swing.ImageIcon;

public abstract class AbstractTileConfigManager extends StudioPCFConfigManager {

  protected void addFooterPanel(XmlTag configToRender, XMLNodePanel tilePanel) {
    // The width is read from the tile panel's current size, so a call made before the panel is
    // laid out passes 0.
    TileWidgetFooterPanel footer = new TileWidgetFooterPanel(configToRender, tilePanel.getSize().width);
    tilePanel.getView().add(footer, "After");
    tilePanel.getView().addRefreshable(footer.getLabel());
  }

  protected void addHeaderPanel(XmlTag configToRender, XMLNodePanel tilePanel) {
    TileWidgetHeaderPanel header = new TileWidgetHeaderPanel(configToRender, tilePanel.getSize().width);
    // Index 0 puts the header before any children already in the view; the button and the label
    // are both registered so that view refreshes reach them.
    tilePanel.getView().add(header, 0);
    tilePanel.getView().addRefreshable(header.getActionButton());
    tilePanel.getView().addRefreshable(header.getLabel());
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.PCF_FILE;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.DASHBOARD;
  }

  @Override
  public boolean isAutoInsertable() {
    return true;
  }
}
