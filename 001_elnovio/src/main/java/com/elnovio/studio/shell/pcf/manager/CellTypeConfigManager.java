/*
 * Shared rendering step for cell widgets: subclasses build the cell panel in renderCellConfig.
 * This class then makes the panel's view opaque, gives it a 50 pixel minimum width and greys it
 * when header style applies.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ColumnFacetTypeNode;
import com.elnovio.pl.web.schema.current.RowNode;
import com.elnovio.pl.web.schema.current.ValueCellTypeNode;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

public abstract class CellTypeConfigManager extends StudioPCFConfigManager
{
    @Override
    public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
    {
        XMLNodePanel panel = renderCellConfig(builder, configToRender, parentPanel, viewParent, viewConstraints);
        if (panel.getView() != null)
        {
            panel.getView().setOpaque(true);
            panel.getView().setMinimumSize(new Dimension(50, 0)); //result in minimum width of 50 pixels
            // Header grey applies when any of four tests holds: the cell's own header-style
            // attribute is "true", the parent node's is "true", the parent is a
            // ColumnFacetTypeNode, or the parent panel's node has it set to "true". Only the
            // parent-node tests are guarded against a null parent.
            if ("true".equals(configToRender.getAttributeValue(ValueCellTypeNode.USE_HEADER_STYLE))
                    || (configToRender.getParent() != null && ("true".equals(((PLXMLNode) configToRender.getParent()).getAttributeValue(RowNode.USE_HEADER_STYLE))
                    || ((PLXMLNode) configToRender.getParent()) instanceof ColumnFacetTypeNode))
                    || "true".equals(parentPanel.getNode().getAttributeValue(RowNode.USE_HEADER_STYLE)))
            {
                panel.getView().setBackground(new Color(220, 220, 220));
            }
        }
        return panel;
    }

    public abstract XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints);
}
