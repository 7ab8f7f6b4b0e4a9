/*
 * Renders a card iterator node the same way as a card: a vertical container panel with a line
 * border darker than the selected-card color when a view exists. It also supplies the iterator
 * icon, the localized name and the CARD_VIEWS category, and unlike the card manager it does not
 * override the required suffix.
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
import javax.swing.border.LineBorder;

public class CardIteratorConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    PCFWidgetContainerPanel panel =
      createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );

    // The border is applied only when the panel has a view; with a null view the bare panel is
    // still returned.
    if( panel.getView() != null )
    {
      panel.getView().setOuterBorder( new LineBorder( XMLNodeTab.SELECTED_CARD_COLOR.darker() ) );
    }

    return panel;
  }

  public ImageIcon getIcon()
  {
    return PCFIcons.CARD_ITERATOR;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "CardIteratorConfigManager.Card_Iterator" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.CARD_VIEWS;
  }
}
