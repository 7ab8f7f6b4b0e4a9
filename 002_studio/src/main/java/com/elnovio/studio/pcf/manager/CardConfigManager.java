/*
 * Renders a card node as a vertical container panel framed by a line border one shade darker than
 * the selected-card color. It also supplies the card icon, the localized name, the CARD_VIEWS
 * category and "Card" as the required suffix.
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

public class CardConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    PCFWidgetContainerPanel panel =
      createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );

    // The view can be null, so the border is set only when a view exists; the panel is returned
    // either way.
    if( panel.getView() != null )
    {
      panel.getView().setOuterBorder( new LineBorder( XMLNodeTab.SELECTED_CARD_COLOR.darker() ) );
    }

    return panel;
  }

  public ImageIcon getIcon()
  {
    return PCFIcons.CARD;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "CardConfigManager.Card" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.CARD_VIEWS;
  }

  /**
   * Overrides the base class suffix with "Card"; the card iterator manager keeps the base value.
   */
  @Override
  protected String getRequiredSuffix()
  {
    return "Card";
  }
}
