/*
 * Renders a card iterator node with the same vertical container and darker selected-card border as
 * a plain card. It also supplies its icon, localized name and card-view palette category, and
 * creates new iterator nodes that already hold one card child.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.CardIteratorNode;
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

public class CardIteratorConfigManager extends StudioPCFConfigManager
{
    public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
    {
        PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
        // Skipped when the container has no view, in which case the panel is returned without a
        // border.
        if (panel.getView() != null)
        {
            panel.getView().setOuterBorder(new LineBorder(XMLNodeTab.SELECTED_CARD_COLOR.darker()));
        }
        return panel;
    }

    public ImageIcon getIcon()
    {
        return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/card_iterator.gif");
    }

    public String getWidgetName()
    {
        return StudioDisplayKeys.instance().resolve("CardIteratorConfigManager.Card_Iterator");
    }

    public PLXMLNode createNewConfig()
    {
        // Adding one CardNode child gives a freshly created iterator a card child rather than
        // leaving it empty.
        CardIteratorNode iteratorNode = new CardIteratorNode();
        iteratorNode.addChild(new CardNode());
        return iteratorNode;
    }

    @Override
    public WidgetCategory getCategory()
    {
        return WidgetCategory.CARD_VIEWS;
    }
}
