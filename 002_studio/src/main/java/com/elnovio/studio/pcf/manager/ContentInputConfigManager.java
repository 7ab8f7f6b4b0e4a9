/*
 * Renders a content input as two nested panels. The outer SimpleInputWidgetPanel is what gets
 * returned. Inside its view sits a horizontal container panel, which becomes the outer panel's
 * content and the target for child widgets. Selecting the inner container is delegated to the
 * outer panel. The widget is marked auto-insertable.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Widget Config Manager
 */
public class ContentInputConfigManager extends StudioPCFConfigManager
{
  /**
   * A single empty-border instance is shared by every render and used to strip both borders from
   * the inner view.
   */
  private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder();

  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    SimpleInputWidgetPanel returnPanel = new SimpleInputWidgetPanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );
    // The inner container's parent view is the outer panel's view, with no constraints, so it is
    // nested inside the outer widget.
    PCFWidgetContainerPanel containerPanel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, returnPanel.getView(), null);

    // This points selection of the inner container at the outer panel, so the input widget as a
    // whole is what gets selected.
    containerPanel.setSelectionDelegate( returnPanel );
    if( returnPanel.getView() != null )
    {
      // With both inner borders removed, the light-gray line border on the outer view is the only
      // outline around the widget.
      containerPanel.getView().setOuterBorder( EMPTY_BORDER );
      containerPanel.getView().setInnerBorder( EMPTY_BORDER );

      returnPanel.getView().setOuterBorder( new LineBorder( Color.LIGHT_GRAY ) );
    }

    returnPanel.setContentPanel( containerPanel.getView() );
    // Children of this node are added to the inner horizontal container, not directly to the outer
    // input panel.
    returnPanel.setContainerPanelForChildren( containerPanel );

    return returnPanel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.CONTENT_INPUT;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "ContentInputConfigManager.Content_Input" );
  }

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
