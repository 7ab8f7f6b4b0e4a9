/*
 * Renders a progress input node as a SimpleInputWidgetPanel whose content is a static progress
 * image, and supplies palette metadata. It uses the same image and transparent wrapper as
 * ProgressCellConfigManager. It sets the wrapper as the content panel instead of adding it to a
 * view, so there is no null-view check here.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ProgressInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Supporting class for the ProgressInputNode
 */
public class ProgressInputConfigManager extends StudioPCFConfigManager
{
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender,
                                                  PCFWidgetContainerPanel parentPanel,
                                                  Container viewParent,
                                                  Object viewConstraints,
                                                  PCFBuilder builder )
  {
    // The node is passed on without a cast, so rendering does not depend on it being a
    // ProgressInputNode, and none of its attributes are read.
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    // Transparent wrapper holding the progress image
    JPanel progressPanel = new JPanel();
    // The non-opaque wrapper and image let the widget background show behind the progress image.
    progressPanel.setOpaque( false );
    ImagePanel imgPanel = new ImagePanel( "com/elnovio/studio/resources/images/progress.gif" );
    imgPanel.setOpaque( false );
    progressPanel.add( imgPanel );

    widgetPanel.setContentPanel( progressPanel );

    return widgetPanel;
  }

  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/progress.gif" );
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve( "ProgressInputConfigManager.Dynamic_Progress_Input", new String[0] );
  }

  public PLXMLNode createNewConfig()
  {
    return new ProgressInputNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_INPUTS;
  }
}
