package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.pcf.schema.pl.elements.AbstractInputNode;
import com.elnovio.pcf.schema.pl.elements.DetailViewPanelNode;
import com.elnovio.pcf.schema.pl.elements.InputColumnNode;
import com.elnovio.pcf.schema.pl.elements.LayoutNode;
import com.elnovio.pcf.schema.pl.elements.WidgetBaseNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

/**
 * This class contains behavior that is specific to detail views
 */
public class DetailViewContainerPanel extends PCFWidgetContainerPanel {

    public DetailViewContainerPanel(PCFBuilder builder, StudioPCFConfigManager mgr, XmlTag config, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
        super(builder, mgr, config, parentPanel, viewParent, viewConstraints);
    }

    /**
     * Rejects dropping an input column directly on the panel node when it has a layout element,
     * and dropping an input directly on the panel node when it has none
     */
    @Override
    public boolean acceptsDropOn(WidgetDropTarget widgetDropTarget, String managedNode) {
        boolean acceptParent = super.acceptsDropOn(widgetDropTarget, managedNode);
        if (acceptParent) {
            // A proxy node, when present, is used as the drop parent instead of this panel's own
            // node.
            XmlTag parent = (widgetDropTarget.getProxyNode() != null)? widgetDropTarget.getProxyNode(): resolveXmlNode();
            XmlTag layoutElement = PCFPsiUtil.getChildElement(parent, LayoutNode.class);
            // The rule applies only when the parent is the panel element. Other parents keep the
            // superclass answer.
            if (PCFPsiUtil.instanceOf(parent, getPanelNodeClazz())) {
                if ((layoutElement != null && PCFPsiUtil.instanceOf(managedNode, InputColumnNode.class, getProject()))
                        || (layoutElement == null && PCFPsiUtil.instanceOf(managedNode, AbstractInputNode.class, getProject()))) {
                    return false;
                }
            }
        }
        return acceptParent;
    }

    /**
     * Subclasses override this to apply the same drop rule to a different panel element.
     */
    protected Class<? extends WidgetBaseNode> getPanelNodeClazz() {
        return DetailViewPanelNode.class;
    }
}
