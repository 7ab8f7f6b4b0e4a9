/*
 * Renders a title bar as a horizontal container. When a view exists, it prepends a 14-point title
 * label, and if the tag has a subtitle expression, also a 10-point subtitle and a gap. The title
 * is re-read from the TITLE attribute on each refresh, while the subtitle text is evaluated only
 * once, here, with evalExpr. The widget is in the PANEL_LAYOUT category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.TitleBarNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class TitleBarWidgetConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
  {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null )
    {
      String subtitleExpr = PCFPsiUtil.getAttributeValue(configToRender, TitleBarNode.SUBTITLE.getAttributeName());
      // With no subtitle attribute there is no subtitle label and no strut, so the title sits
      // directly before the container's existing children.
      if (subtitleExpr != null)
      {
        // evalExpr receives the expression, the localized _subtitle_ message and the tag's context
        // from ctx. Its result is fixed text that does not refresh.
        JLabel subtitle = new JLabel(evalExpr(subtitleExpr, PCFBundle.message("TitleBarWidgetConfigManager._subtitle_"), ctx(configToRender)));
        subtitle.setFont(subtitle.getFont().deriveFont(10.0F));
        panel.getView().add( subtitle, 0 );
        // Every insert goes to index 0, so the order is reversed. After the subtitle, the strut
        // and then the title below are inserted, the view reads: title, 10-pixel strut, subtitle,
        // then the original children.
        panel.getView().add( Box.createHorizontalStrut( 10 ), 0 );
      }

      RefreshableLabel label = new RefreshableLabel( configToRender, PCFBundle.message( "TitleBarWidgetConfigManager._title_" ) )
      {
        @Override
        protected String getLabel(XmlTag node)
        {
          return PCFPsiUtil.getAttributeValue( node, TitleBarNode.TITLE.getAttributeName() );
        }
      };
      label.setFont( label.getFont().deriveFont( 14.0F ) );
      panel.getView().add( label, 0 );
      // Only the title is registered here, so it alone follows edits to its attribute on refresh.
      panel.getView().addRefreshable( label );
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.TITLEBAR;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message("TitleBarWidgetConfigManager.Title_Bar");
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.PANEL_LAYOUT;
  }
}
