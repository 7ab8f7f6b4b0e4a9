/*
 * Renders a wizard step iterator as a vertical container. It differs from the step group managers
 * by asking the helper for an IteratedPCFWidgetContainerPanel. It applies the same border-inset
 * adjustment and supplies the icon, localized name, new empty node and WIZARDS category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.WizardStepIteratorNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class WizardStepIteratorConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // The class passed to the helper decides the panel type, so the result is typed as
    // IteratedPCFWidgetContainerPanel without a cast.
    IteratedPCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL,
                                                                       parentPanel, viewParent, viewConstraints );
    // The layout is cast to BaseSpacedLayout, so this depends on the helper having installed one.
    if( panel.getView() != null )
    {
      ((BaseSpacedLayout)panel.getView().getLayout()).ignoreBorderInsets( 4, 8 );
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/wizard_step_iterator.gif" );
  }

  @Override
  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve( "WizardStepIteratorConfigManager.Wizard_Step_Iterat" );
  }

  @Override
  public PLXMLNode createNewConfig()
  {
    return new WizardStepIteratorNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.WIZARDS;
  }
}
