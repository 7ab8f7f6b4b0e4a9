/*
 * Renders a cell node as a black-bordered panel showing its evaluated value, with a dollar label
 * in front for currency-formatted cells and a 200 pixel maximum width. It also supplies the icon,
 * localized name, new empty node and basic-cells palette category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.CellNode;
import com.elnovio.pl.web.schema.current.ValueCellTypeNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;

public class CellWidgetConfigManager extends CellTypeConfigManager
{
    public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints)
    {
        XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
        // Content is only added when a view exists; the panel is returned either way.
        if (panel.getView() != null)
        {
            panel.getView().setInnerBorder(new LineBorder(Color.BLACK));
            int valuePos = 0;    //position of the value label in the panel
            // Only the exact format type "currency" adds the prefix; any other value or a missing
            // attribute shows the value alone.
            if ("currency".equals(configToRender.getAttributeValue(CellNode.FORMAT_TYPE)))
            {
                // Inserting at index 0 keeps the dollar sign ahead of any components already in
                // the view, and the value label then goes in at index 1, so a currency cell reads
                // "$" followed by its value.
                JLabel label = new JLabel("$");
                panel.getView().add(label, 0);
                valuePos++;    //has to be the second label now
            }
            //now add the actual value
            panel.getView().add(new JLabel(evalExpr(configToRender.getAttributeValue(ValueCellTypeNode.VALUE),
                    configToRender.getAttributeValue(ValueCellTypeNode.VALUE))), valuePos);
            panel.getView().setMaximumSize(new Dimension(200, Integer.MAX_VALUE)); //result in maximum width of 200 pixels
        }
        return panel;
    }

    public ImageIcon getIcon()
    {
        return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/cell.gif");
    }

    public String getWidgetName()
    {
        return StudioDisplayKeys.instance().resolve("CellWidgetConfigManager.Cell");
    }

    public PLXMLNode createNewConfig()
    {
        return new CellNode();
    }

    @Override
    public WidgetCategory getCategory()
    {
        return WidgetCategory.BASIC_CELLS;
    }

}
