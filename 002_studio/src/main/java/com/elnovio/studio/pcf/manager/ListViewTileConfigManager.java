/*
 * Renders a tile-style list view tag as a container panel laid out in the list-view direction with
 * a 100 by 100 size. The container is then registered as a change listener on each of its
 * descendants, so changes below it reach the container. The base class AbstractTileConfigManager
 * supplies the tile handling. This class supplies the required suffix, the icon and the localized
 * name.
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
import java.awt.Dimension;
import java.util.List;

import javax.swing.ImageIcon;

public class ListViewTileConfigManager extends AbstractTileConfigManager {

    @Override public XMLNodePanel renderConfigForThisManager(XmlTag node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
        final PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, node, PCFWidgetContainerPanel.class, Direction.LISTVIEW, parentPanel, viewParent, viewConstraints, new Dimension(100, 100));

        List<XMLNodePanel> descendents = panel.getDescendants();
        for (XMLNodePanel descendent : descendents) {
            // Skips the container itself, should getDescendants include it, so the container is
            // not registered as a listener on its own changes.
            if (descendent != panel)
                descendent.addChangeListener(panel);
        }
        return panel;
    }

    /**
     * Gives "TileLV" as the required suffix that the base class works with.
     */
    @Override protected String getRequiredSuffix() {
        return "TileLV";
    }

    @Override
    public String getWidgetName() {
        return PCFBundle.message("ListViewTileConfigManager.List_View_Tile");
    }

    @Override
    public ImageIcon getIcon() {
        return PCFIcons.LV_TILE;
    }
}
