/*
 * Renders a wizard as a PCFWidgetContainerPanel built by the inherited createBasicContainerPanel
 * with vertical direction. getCategory returns null, so no WidgetCategory is assigned to the
 * wizard. getRequiredSuffix supplies the string Wizard to the inherited code.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class WizardConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // Passes PCFWidgetContainerPanel.class and Direction.VERTICAL to choose the panel type and
    // orientation the helper builds.
    return createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "WizardConfigManager.Wizard" );
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.WIZARD;
  }

  @Override
  public WidgetCategory getCategory()
  {
    // Returns null instead of a category.
    return null;
  }

  @Override
  protected String getRequiredSuffix()
  {
    // Returns the fixed suffix string Wizard.
    return "Wizard";
  }
}
