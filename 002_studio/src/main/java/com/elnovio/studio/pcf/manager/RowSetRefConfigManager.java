/*
 * Renders a reference to a row set as a vertical container panel and attaches the referenced
 * definition as a shared section. The def and "mode" attributes of the tag are read and passed to
 * addSharedSection together with RowSetNode.class. Icon, name and the row-and-cell category are
 * also supplied.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.RowSetNode;
import com.elnovio.pcf.schema.pl.elements.RowSetRefNode;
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

public class RowSetRefConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                  Object viewConstraints, PCFBuilder builder )
  {
    PCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class,
                                                               Direction.VERTICAL, parentPanel, viewParent, viewConstraints );
    // Either attribute may be missing; whatever getAttributeValue returns is passed on unchecked.
    String def = PCFPsiUtil.getAttributeValue( configToRender, RowSetRefNode.DEF.getAttributeName() );
    // This runs before the view null check, so the shared section is requested even when the panel
    // has no view.
    panel.addSharedSection( def, PCFPsiUtil.getAttributeValue( configToRender, "mode" ), RowSetNode.class );

    if( panel.getView() != null )
    {
      // The cast assumes a BaseSpacedLayout, as for the other row containers.
      BaseSpacedLayout layout = (BaseSpacedLayout)panel.getView().getLayout();
      layout.ignoreBorderInsets( 4, 8 );
    }

    return panel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.ROW_SET_REF;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "RowSetRefConfigManager.Row_Set_Ref" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.ROW_AND_CELL_LAYOUT;
  }
}
