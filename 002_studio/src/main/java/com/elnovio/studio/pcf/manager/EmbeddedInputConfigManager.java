/*
 * Renders an embedded input as a SimpleInputWidgetPanel that wraps a vertical container panel
 * holding the input's child widgets. The container is created with the input panel's view as its
 * view parent, hands its selection to the input panel and has its borders cleared. It is then
 * installed both as the input's displayed content and as the panel that receives children.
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

public class EmbeddedInputConfigManager extends StudioPCFConfigManager
{
  /**
   * A single shared empty border, reused for both borders of every container this manager builds.
   */
  private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder();

  public EmbeddedInputConfigManager()
  {
  }

  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag embeddedInput, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    SimpleInputWidgetPanel returnPanel = new SimpleInputWidgetPanel( builder, this, embeddedInput, parentPanel, viewParent, viewConstraints );
    // Embedded inputs are drawn with normal-weight text rather than bold.
    returnPanel.setBold( false );

    PCFWidgetContainerPanel containerPanel = createBasicContainerPanel(
      builder, embeddedInput, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, returnPanel.getView(), null );

    // Selection of the container is delegated to the input panel, so the two act as one widget.
    containerPanel.setSelectionDelegate( returnPanel );
    if( returnPanel.getView() != null )
    {
      // Clearing both container borders leaves the light gray outer border of the input panel as
      // the only frame around the widget.
      containerPanel.getView().setOuterBorder( EMPTY_BORDER );
      containerPanel.getView().setInnerBorder( EMPTY_BORDER );
      returnPanel.getView().setOuterBorder( new LineBorder( Color.LIGHT_GRAY ) );
    }

    // The container's view serves as the visible content, and the container itself receives the
    // child widgets.
    returnPanel.setContentPanel( containerPanel.getView() );
    returnPanel.setContainerPanelForChildren( containerPanel );
    return returnPanel;
  }

  public ImageIcon getIcon()
  {
    return PCFIcons.CELL_TEXTAREA;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "EmbeddedInputConfigManager.Embedded_Input" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.EMBEDDED_WIDGETS;
  }
}
