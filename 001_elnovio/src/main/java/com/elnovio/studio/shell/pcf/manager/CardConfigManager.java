/*
 * Renders a card node as a vertically stacked container panel framed with a darker shade of the
 * selected-card colour. It also supplies the widget's icon, localized name, new empty node,
 * card-view palette category and required suffix.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.CardNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.border.LineBorder;

public class CardConfigManager extends StudioPCFConfigManager
{
    public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
    {
        PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
        // The outer border is only set when a view exists; the container panel is returned either
        // way.
        if (panel.getView() != null)
        {
            panel.getView().setOuterBorder(new LineBorder(XMLNodeTab.SELECTED_CARD_COLOR.darker()));
        }
        return panel;
    }

    public ImageIcon getIcon()
    {
        return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/card.gif");
    }

    public String getWidgetName()
    {
        return StudioDisplayKeys.instance().resolve("CardConfigManager.Card");
    }

    public PLXMLNode createNewConfig()
    {
        return new CardNode();
    }

    @Override
    public WidgetCategory getCategory()
    {
        return WidgetCategory.CARD_VIEWS;
    }

    /**
     * Supplies "Card" as the suffix the base class requires; no other manager shown here overrides
     * this hook.
     */
    @Override
    protected String getRequiredSuffix()
    {
        return "Card";
    }
}
