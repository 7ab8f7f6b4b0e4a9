/*
 * Renders verbatim text as an XMLNodePanel whose view holds a single RefreshableLabel laid out
 * horizontally. The label's caption comes from the tag's LABEL attribute, and the value produced
 * by the base RefreshableLabel is enclosed in html tags before it is shown. The label is
 * registered on the view so it is recomputed from the tag on refresh.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.VerbatimNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;

public class VerbatimWidgetConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    XMLNodePanel panel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );
    // A null view means nothing is added and the bare panel is returned.
    if( panel.getView() != null )
    {
      // LINE_AXIS lays the view's children left to right; here it holds only the label.
      panel.getView().setLayout( new BoxLayout( panel.getView(), BoxLayout.LINE_AXIS ) );
      RefreshableLabel label = new RefreshableLabel( configToRender, PCFBundle.message( "VerbatimWidgetConfigManager._text_" ) )
      {
        @Override
        public String getValue( XmlTag node )
        {
          // The base value is wrapped as is, so a null base value yields the text null between the
          // tags, by Java string concatenation.
          return "<html>" + super.getValue( node ) + "</html>";
        }

        @Override
        protected String getLabel( XmlTag node )
        {
          return PCFPsiUtil.getAttributeValue( node, VerbatimNode.LABEL.getAttributeName() );
        }
      };
      // Preferred width is fixed at 250, while height is whatever the label reports at this
      // moment, before the label is added to the view.
      label.setPreferredSize( new Dimension( 250, label.getHeight() ) );
      panel.getView().add( label );
      panel.getView().addRefreshable( label );
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.VERBATIM;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "VerbatimWidgetConfigManager.Verbatim_Text" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.MESSAGES;
  }

}
