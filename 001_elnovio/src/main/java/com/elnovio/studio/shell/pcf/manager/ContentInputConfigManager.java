/*
 * Renders a content-input node in the page editor as an input widget panel whose content is a
 * horizontal container for the node's child widgets. The input panel is built first because its
 * view is the parent handed to createBasicContainerPanel. The container then gets the input panel
 * as its selection delegate and becomes both the input panel's visible content and the container
 * for its children. The other overrides supply the palette icon, the display name, a new node for
 * insertion, the LINKS category and auto-insert permission.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ContentInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class ContentInputConfigManager extends StudioPCFConfigManager
{
  /**
   * One shared empty-border instance, reused for both container borders on every render.
   */
  private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder();

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
  {
    ContentInputNode node = (ContentInputNode) configToRender;
    SimpleInputWidgetPanel returnPanel = new SimpleInputWidgetPanel(builder, this, node, parentPanel, viewParent, viewConstraints);
    PCFWidgetContainerPanel containerPanel = createBasicContainerPanel(builder, node, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, returnPanel.getView(), null);
    containerPanel.setSelectionDelegate(returnPanel);

    // The view can be null, so styling happens only when it exists; the container's own borders
    // are emptied so the light-gray line set on the input view is the visible outline.
    if (returnPanel.getView() != null)
    {
      containerPanel.getView().setOuterBorder(EMPTY_BORDER);
      containerPanel.getView().setInnerBorder(EMPTY_BORDER);
      returnPanel.getView().setOuterBorder(new LineBorder(Color.LIGHT_GRAY));
    }

    returnPanel.setContentPanel(containerPanel.getView());
    returnPanel.setContainerPanelForChildren(containerPanel);

    return returnPanel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/content_input.gif");
  }

  @Override
  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve("ContentInputConfigManager.Content_Input");
  }

  @Override
  public PLXMLNode createNewConfig()
  {
    return new ContentInputNode();
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.LINKS;
  }

  @Override
  public boolean isAutoInsertable()
  {
    return true;
  }
}
