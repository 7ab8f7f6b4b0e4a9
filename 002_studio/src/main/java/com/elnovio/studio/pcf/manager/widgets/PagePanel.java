/*
 * A widget container for a page that also tracks navigation element panels registered through
 * addNavElement. These panels are reported alongside the regular children. Refreshing shared
 * sections is a full refresh.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

public class PagePanel extends PCFWidgetContainerPanel {
  private List<XMLNodePanel> _navElements = new ArrayList<XMLNodePanel>();

  public PagePanel(PCFBuilder pcfBuilder, StudioPCFConfigManager configManager, XmlTag config,
                   PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    super(pcfBuilder, configManager, config, parentPanel, viewParent, viewConstraints);
  }

  public void addNavElement(XMLNodePanel navElement) {
    _navElements.add(navElement);
  }

  /**
   * Navigation elements are appended to the list returned by super, after the regular children.
   */
  public List<XMLNodePanel> getChildren() {
    List<XMLNodePanel> children = super.getChildren();
    children.addAll(_navElements);
    return children;
  }

  public void refreshSharedSections() {
    refresh();
  }

}
