/*
 * Renders a row as a container panel in LISTVIEW_ROW direction, passing a Dimension of 100 by 20
 * to the creation call, and removes horizontal padding from its layout. Rows whose use-title-style
 * attribute is "true" get a gray background. The manager also supplies icon, name and category,
 * and reports itself as auto-insertable.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.RowNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.Gray;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class RowWidgetConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag node, PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                  Object viewConstraints, PCFBuilder builder )
  {
    // The extra Dimension argument selects the creation overload that takes a size.
    PCFWidgetContainerPanel row = createBasicContainerPanel( builder, node, PCFWidgetContainerPanel.class,
                                                             Direction.LISTVIEW_ROW, parentPanel, viewParent, viewConstraints,
                                                             new Dimension( 100, 20 ) );
    // Padding is changed only when a view exists, and the cast requires a BaseSpacedLayout.
    if( row.getView() != null )
    {
      ((BaseSpacedLayout)row.getView().getLayout()).setHorizontalPadding( 0 );
    }
    // The literal comes first so a missing attribute is not dereferenced; only exact lowercase
    // "true" matches, so "TRUE" or an absent attribute keeps the default background.
    if( "true".equals( PCFPsiUtil.getAttributeValue( node, RowNode.USE_TITLE_STYLE.getAttributeName() ) ) )
    {
      if( row.getView() != null )
      {
        // Gray._210 is a fixed gray shade from the platform's Gray palette.
        row.getView().setBackground( Gray._210 );
      }
    }
    return row;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.ROW;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "RowWidgetConfigManager.Row" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.ROW_AND_CELL_LAYOUT;
  }

  /**
   * Returns true, unlike the other managers here, which do not override this hook.
   */
  @Override
  public boolean isAutoInsertable()
  {
    return true;
  }
}
