/*
 * Renders a wizard step as a vertical container panel with a refreshable label placed above its
 * other contents. Each time the label computes its value, it also sets the panel's navigation
 * target from the step's SCREEN attribute, so a refresh keeps the text and the target in step with
 * the tag. The layout the helper sets is replaced by a vertical BaseSpacedLayout.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.WizardStepNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class WizardStepConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    XMLNodePanel panel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );
    if( panel.getView() != null )
    {
      // Replaces the layout set by createBasicContainerPanel with a vertical BaseSpacedLayout on
      // the same view.
      panel.getView().setLayout( BaseSpacedLayout.createLayout( Direction.VERTICAL, panel.getView() ) );
      // The constructor gets null, since getValue below computes the whole text itself.
      RefreshableLabel label = new RefreshableLabel( configToRender, null )
      {
        @Override
        public String getValue( XmlTag node )
        {
          String labelExpr = PCFPsiUtil.getAttributeValue( node, WizardStepNode.LABEL.getAttributeName() );
          String locationExpr = PCFPsiUtil.getAttributeValue( node, WizardStepNode.SCREEN.getAttributeName() );
          // Without a LABEL the text is just the screen expression, for example Step(x); with a
          // LABEL it is the evaluated label, then a colon and a space, then the screen. With
          // neither attribute the text is the word null, by Java string concatenation.
          String value = (labelExpr == null ? "" : evalExpr( labelExpr, labelExpr, ctx( node ) ) + ": ") + locationExpr;
          if( locationExpr != null )
          {
            if( locationExpr.contains( "(" ) )
            {
              // Only the target id is trimmed; for example Step(x) gives target Step, while the
              // displayed value keeps Step(x).
              locationExpr = locationExpr.substring( 0, locationExpr.indexOf( "(" ) );
            }
            panel.setNavigationTargetId( locationExpr );
          }
          else
          {
            // A missing SCREEN attribute clears any target set by an earlier refresh.
            panel.setNavigationTargetId( null );
          }
          return value;
        }
      };
      // Index 0 puts the label before any children already in the view.
      panel.getView().add( label, 0 );
      panel.getView().addRefreshable( label );
    }
    return panel;
  }


  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.WIZARD_STEP;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "WizardStepConfigManager.Wizard_Step" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.WIZARDS;
  }

}
