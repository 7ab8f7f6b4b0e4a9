/*
 * Renders a cell iterator node as a horizontal iterated container and adjusts how its layout and
 * outer edge treat the view's border. It also supplies the icon, localized name, new empty node
 * and row-and-cell palette category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.CellIteratorNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Insets;

import javax.swing.ImageIcon;

public class CellIteratorConfigManager extends StudioPCFConfigManager
{
    public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
    {
        IteratedPCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints);
        if (panel.getView() != null)
        {
            //tell the layout to ignore part of the view's border insets
            BaseSpacedLayout layout = (BaseSpacedLayout) panel.getView().getLayout();
            // The cast requires the view's layout to be a BaseSpacedLayout; any other layout
            // throws ClassCastException.
            layout.ignoreBorderInsets(4, 8);

            //let the layout take the view's border insets into account
            Insets borderInsets = panel.getView().getBorder().getBorderInsets(panel.getView());
            // The insets are read from the view's current border, so they reflect whatever border
            // the container panel set up before this method. For example, insets of top 3, left 5,
            // bottom 3, right 5 give the outset below a top of 3, a bottom of 3 and zero on both
            // sides.
            layout.processBorderInsets(borderInsets);

            //create an outset of the borders on the top and bottom (but not the sides)
            panel.getView().setBorderOutset(new Insets(borderInsets.top, 0, borderInsets.bottom, 0));
        }
        return panel;
    }

    public ImageIcon getIcon()
    {
        return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/cell_iterator.gif");
    }

    public String getWidgetName()
    {
        return StudioDisplayKeys.instance().resolve("CellIteratorConfigManager.Cell_Iterator");
    }

    public PLXMLNode createNewConfig()
    {
        return new CellIteratorNode();
    }

    public WidgetCategory getCategory()
    {
        return WidgetCategory.ROW_AND_CELL_LAYOUT;
    }

}
