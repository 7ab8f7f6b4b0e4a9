/*
 * Specialises the tag-value editor base so it works on the owner's own tag. The tag's name is
 * passed as the title, the tag itself is the content node, and its enclosing tag is the parent
 * node.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

/**
 * Editor for the value of the owner's own XML tag.
 */
public class TagValueEditorPanel extends TagValueEditorPanelBase
{
    public TagValueEditorPanel(XMLNodePanel owner)
    {
        // The owner must not be null, because its tag name is read before the superclass
        // constructor runs.
        super(owner, owner.getXmlTag().getName());
    }


    /**
     * Returns null when the owner's tag has no enclosing tag.
     */
    protected XmlTag getParentNode()
    {
        return getOwner().getXmlTag().getParentTag();
    }

    public XmlTag getContentNode()
    {
        return getOwner().getXmlTag();
    }

}
