/*
 * Renders an existing wizard node as a vertical container panel, using the shared base helper, and
 * supplies a localized name and an icon. It belongs to no widget category. It cannot create a
 * fresh node, because createNewConfig always throws. It declares "Wizard" as its required suffix.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class WizardConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    return createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL,
                                      parentPanel, viewParent, viewConstraints );
  }

  @Override
  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve( "WizardConfigManager.Wizard" );
  }

  @Override
  public PLXMLNode createNewConfig()
  {
    // This method always throws, so callers must not ask this manager for a new node.
    throw new UnsupportedOperationException( "createNewConfig not implemented by com.elnovio.studio.shell.pcf.renderer.WizardConfigManager" );
  }

  @Override
  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/wizard.gif" );
  }

  /**
   * A null category means this widget is placed under no WidgetCategory constant.
   */
  public WidgetCategory getCategory()
  {
    return null;
  }

  protected String getRequiredSuffix()
  {
    return "Wizard";
  }
}
