/*
 * Page-level container panel that records nav element panels in a separate list. getChildren
 * reports them after the inherited children, and refreshSharedSections performs a full refresh of
 * the page.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

//This class holds a reference to Nav Elements contained within the page.
public class PagePanel extends PCFWidgetContainerPanel
{
  private List<XMLNodePanel> _navElements = new ArrayList<XMLNodePanel>();
  public PagePanel( PCFBuilder builder, StudioPCFConfigManager mgr, PLXMLNode config, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints )
  {
    super( builder, mgr, config, parentPanel, viewParent, viewConstraints );
  }

  public void addNavElement( XMLNodePanel navElement )
  {
    // No duplicate check: a panel added twice appears twice in getChildren.
    _navElements.add( navElement );
  }

  public List<XMLNodePanel> getNavElements()
  {
    // Returns the live list, so changes made by callers affect later getChildren results.
    return _navElements;
  }

  @Override
  public List<XMLNodePanel> getChildren()
  {
    List<XMLNodePanel> children = super.getChildren();
    children.addAll( _navElements );
    return children;
  }

  @Override
  public void refreshSharedSections()
  {
    refresh();
  }
}
