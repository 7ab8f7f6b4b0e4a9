/*
 * Renders a reference to a shared wizard step set. It builds a vertical container with the
 * border-inset adjustment, then attaches a shared section named by the node's def and mode
 * attributes, typed as WizardStepSetNode. The class also supplies the icon, localized name, new
 * empty reference node and WIZARDS category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.WizardStepSetNode;
import com.elnovio.pl.web.schema.current.WizardStepSetRefNode;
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

public class WizardStepSetRefConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    PCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL,
                                                               parentPanel, viewParent, viewConstraints );
    // The layout is cast to BaseSpacedLayout, so this depends on the helper having installed one.
    if( panel.getView() != null )
    {
      ((BaseSpacedLayout)panel.getView().getLayout()).ignoreBorderInsets( 4, 8 );
    }

    // The def and mode values are passed on exactly as read, with no null check here.
    String def = configToRender.getAttributeValue( WizardStepSetRefNode.DEF );
    // The mode attribute is read by the literal name "mode", whereas def is read through the
    // node's constant.
    panel.addSharedSection( def, configToRender.getAttributeValue("mode"), WizardStepSetNode.class );

    return panel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/wizard_step_set_ref.gif" );
  }

  @Override
  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve( "WizardStepSetRefConfigManager.Wizard_Step_Set_Ref" );
  }

  @Override
  public PLXMLNode createNewConfig()
  {
    return new WizardStepSetRefNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.WIZARDS;
  }
}
