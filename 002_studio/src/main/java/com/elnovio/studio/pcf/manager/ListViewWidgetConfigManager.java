/*
 * Renders a list view tag as a container panel laid out in the list-view direction with a 100 by
 * 100 size. The container is registered as a change listener on every descendant other than
 * itself, so edits below it reach the container. The class also marks list views as
 * auto-insertable, and it supplies the required "LV" suffix, the icon, the name and the list-views
 * category.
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

public class ListViewWidgetConfigManager extends StudioPCFConfigManager {

    @Override public XMLNodePanel renderConfigForThisManager(XmlTag node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
        final PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, node, PCFWidgetContainerPanel.class, Direction.LISTVIEW, parentPanel, viewParent, viewConstraints, new Dimension(100, 100));

        List<XMLNodePanel> descendents = panel.getDescendants();
        for (XMLNodePanel descendent : descendents) {
            // The identity check keeps the container from being added as a listener to itself if
            // getDescendants returns it.
            if (descendent != panel)
                descendent.addChangeListener(panel);
        }
        return panel;
    }

    @Override
    public ImageIcon getIcon() {
        return PCFIcons.LV;
    }

    @Override
    public String getWidgetName() {
        return PCFBundle.message("ListViewWidgetConfigManager.List_View");
    }

    @Override
    public WidgetCategory getCategory() {
        return WidgetCategory.LIST_VIEWS;
    }

    @Override
    public boolean isAutoInsertable() {
        // Unlike most managers here, this one reports itself as auto-insertable.
        return true;
    }

    @Override protected String getRequiredSuffix() {
        return "LV";
    }
}
