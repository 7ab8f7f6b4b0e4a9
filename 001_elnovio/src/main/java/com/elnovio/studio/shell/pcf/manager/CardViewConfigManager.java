/*
 * Renders a card view panel node as a tab pane with one tab for each card or card iterator child,
 * and keeps that tab pane in step when the editor adds or removes children. Rendering builds tabs
 * from the existing children in document order and then selects the first. addNodeUI and
 * removeNodeUI turn a single insert or removal into a tab placed relative to a drop target. Both
 * of those methods expect the container to be the DropTargetTabPane created during rendering.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.CardIteratorNode;
import com.elnovio.pl.web.schema.current.CardNode;
import com.elnovio.pl.web.schema.current.CardViewPanelNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.util.List;

import javax.swing.ImageIcon;

public class CardViewConfigManager extends StudioPCFConfigManager
{
    public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
    {
        CardViewPanelNode node = (CardViewPanelNode) configToRender;
        DropTargetTabPane tabPane = new DropTargetTabPane(builder, this, node, parentPanel, viewParent, viewConstraints);
        List<PLXMLNode> list = node.getChildList(PLXMLNode.class);
        // Children that are neither CardNode nor CardIteratorNode get no tab, so they remain in
        // the node but are not shown.
        for (PLXMLNode xmlNode : list)
        {
            if (xmlNode instanceof CardNode)
            {
                // No drop target is given here, unlike addNodeUI, because these tabs come from
                // children that already exist.
                tabPane.addTab(new XMLNodeTab(builder,
                        xmlNode,
                        StudioPCFRenderingKit.getConfigManager(xmlNode),
                        tabPane, null, null, null), null);
            }
            else if (xmlNode instanceof CardIteratorNode)
            {
                tabPane.addTab(new XMLIteratorNodeTab(builder,
                        xmlNode,
                        StudioPCFRenderingKit.getConfigManager(xmlNode),
                        tabPane, null, null), null);
            }
        }
        // Selection happens only after every tab is added, so the first card is the one shown.
        tabPane.selectFirstTab();
        return tabPane;
    }

    public void removeNodeUI(XMLNodePanel panelToRemove, WidgetDropTarget widgetTargetAfter, PCFWidgetContainerPanel pcfWidgetContainerPanel)
    {
        // These casts throw ClassCastException if the container is not a DropTargetTabPane or the
        // panel is not an IXMLNodeTab.
        DropTargetTabPane tabPane = (DropTargetTabPane) pcfWidgetContainerPanel;
        tabPane.removeTab((IXMLNodeTab) panelToRemove, widgetTargetAfter);
    }

    public void addNodeUI(PCFBuilder builder, XMLNodePanel newComponent, WidgetDropTarget widgetDropTarget, PCFWidgetContainerPanel pcfWidgetContainerPanel)
    {
        DropTargetTabPane tabPane = (DropTargetTabPane) pcfWidgetContainerPanel;
        PLXMLNode xmlNode = newComponent.getNode();
        if (xmlNode instanceof CardNode)
        {
            // Only the card tab receives the already built newComponent as its last argument; the
            // iterator tab below is built without it.
            tabPane.addTab(new XMLNodeTab(builder, xmlNode, StudioPCFRenderingKit.getConfigManager(xmlNode), tabPane, null, null, newComponent),
                    widgetDropTarget);
        }
        else if (xmlNode instanceof CardIteratorNode)
        {
            tabPane.addTab(new XMLIteratorNodeTab(builder, xmlNode, StudioPCFRenderingKit.getConfigManager(xmlNode), tabPane, null, null),
                    widgetDropTarget);
        }
    }

    public ImageIcon getIcon()
    {
        return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/card_panel.gif");
    }

    public String getWidgetName()
    {
        return StudioDisplayKeys.instance().resolve("CardViewConfigManager.Card_Panel");
    }

    public PLXMLNode createNewConfig()
    {
        return new CardViewPanelNode();
    }

    @Override
    public WidgetCategory getCategory()
    {
        return WidgetCategory.CARD_VIEWS;
    }

    @Override
    public boolean isAutoInsertable()
    {
        return true;
    }
}
