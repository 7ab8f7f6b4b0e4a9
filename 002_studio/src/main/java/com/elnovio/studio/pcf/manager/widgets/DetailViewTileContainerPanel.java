/*
 * Detail view tile variant that keeps DetailViewContainerPanel's drop rules but tests the target
 * node against DetailViewTileNode instead of DetailViewPanelNode, so the input and input-column
 * restrictions apply to tile nodes.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.pcf.schema.pl.elements.DetailViewTileNode;
import com.elnovio.pcf.schema.pl.elements.WidgetBaseNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

/**
 * This class contains behavior that is specific to detail view tiles
 */
public class DetailViewTileContainerPanel extends DetailViewContainerPanel {

    public DetailViewTileContainerPanel(PCFBuilder builder, StudioPCFConfigManager mgr, XmlTag config, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
        super(builder, mgr, config, parentPanel, viewParent, viewConstraints);
    }

    protected Class<? extends WidgetBaseNode> getPanelNodeClazz() {
        return DetailViewTileNode.class;
    }
}
