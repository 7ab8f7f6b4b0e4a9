/*
 * Renders a wizard step as a vertical container with a caption at the top, built from the step's
 * label and screen attributes. It then records the screen name, with any argument list removed, as
 * the panel's navigation target. The class also supplies the icon, localized name, new empty node
 * and WIZARDS category for this widget.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.WizardStepNode;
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
import javax.swing.JLabel;

public class WizardStepConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    XMLNodePanel panel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL,
                                                    parentPanel, viewParent, viewConstraints );
    String labelExpr = configToRender.getAttributeValue( WizardStepNode.LABEL );
    String locationExpr = configToRender.getAttributeValue( WizardStepNode.SCREEN );
    if( panel.getView() != null )
    {
      // Replaces the layout set by createBasicContainerPanel with a new vertical spaced layout
      // before the caption is inserted.
      panel.getView().setLayout( BaseSpacedLayout.createLayout( Direction.VERTICAL, panel.getView() ) );
      // The caption goes in at index 0, above any child widgets. With both attributes set, the
      // caption is the evaluated label, then ": ", then the screen text, for example ":
      // Review(claim)" after the label. With only a screen, it is "Review(claim)". With neither
      // attribute, the caption is empty.
      panel.getView().add( new JLabel( (labelExpr == null ? "" : evalExpr( labelExpr, labelExpr ) + (locationExpr == null ? "" : ": ") ) + (locationExpr == null ? "" : locationExpr) ), 0 );
    }

    // The navigation target is set even when the view is null, because this block sits outside the
    // view check.
    if( locationExpr != null )
    {
      if( locationExpr.contains( "(" ) )
      {
        // Cuts the text at the first "(", so "Review(claim)" becomes the target "Review", while
        // the caption still shows the full text.
        locationExpr = locationExpr.substring( 0, locationExpr.indexOf( "(" ) );
      }
      panel.setNavigationTargetId( locationExpr );
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/wizard_step.gif" );
  }

  @Override
  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve( "WizardStepConfigManager.Wizard_Step" );
  }

  @Override
  public PLXMLNode createNewConfig()
  {
    return new WizardStepNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.WIZARDS;
  }
}
