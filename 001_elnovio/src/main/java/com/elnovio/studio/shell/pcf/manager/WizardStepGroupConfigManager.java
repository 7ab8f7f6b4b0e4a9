/*
 * Renders a wizard step group node as a horizontal container panel and adjusts its layout's border
 * insets. The class also supplies the icon, localized name, new empty node, WIZARDS category and
 * the "WizardStepGroup" required suffix.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.WizardStepGroupNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class WizardStepGroupConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // The helper returns the type of the class passed in, so its result can be assigned to
    // PCFWidgetContainerPanel without a cast.
    PCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL,
                                                               parentPanel, viewParent, viewConstraints );
    // The cast assumes the helper installed a BaseSpacedLayout; any other layout here would throw
    // a ClassCastException.
    if( panel.getView() != null )
    {
      ((BaseSpacedLayout)panel.getView().getLayout()).ignoreBorderInsets( 4, 8 );
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/wizard_step_group.gif" );
  }

  @Override
  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve( "WizardStepGroupConfigManager.Wizard_Step_Group" );
  }

  @Override
  public PLXMLNode createNewConfig()
  {
    return new WizardStepGroupNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.WIZARDS;
  }

  protected String getRequiredSuffix()
  {
    return "WizardStepGroup";
  }
}
