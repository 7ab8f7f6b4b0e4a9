/*
 * Uses a schema class to pick one optional child of the owner's tag. A checkbox asks the owner to
 * create or remove that child, and a default properties editor beneath it shows the child's
 * attributes. The panel registers a listener on the owner that relays out the panel on every
 * change. Dispose unregisters that listener and disposes the child editor. Requests to activate or
 * reveal a property editor are forwarded to the child editor.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelChangeListener;
import com.elnovio.studio.pcf.property.DefaultPropertiesEditorPanel;
import com.elnovio.studio.pcf.property.IPropertiesOwner;
import com.elnovio.studio.pcf.property.IPropertyEditor;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

/**
 * Editor that toggles a single child node on or off and edits its properties.
 */
public class SingleNodePropertiesEditorPanel extends PropertiesEditorPanel
{
    private XMLNodePanel owner;
    private JCheckBox enableCheckbox;
    private Box childNodePropertiesBox;
    private DefaultPropertiesEditorPanel childNodeProps;
    private ExternalChangePropertyChangeListener _externalChangeListener;
    /**
     * Schema class of the child; every lookup, creation and removal uses it, so they all target
     * the same element type.
     */
    private Class childClazz;

    public SingleNodePropertiesEditorPanel(XMLNodePanel owner, Class childClazz, String name)
    {
        super(owner);
        this.owner = owner;
        this.childClazz = childClazz;
        // The fields are set before this return so dispose can test owner; with a null owner, no
        // widgets or listener are created.
        if (owner == null)
        {
            return;
        }
        setLayout(new BorderLayout());
        
        childNodePropertiesBox = new Box(BoxLayout.PAGE_AXIS);

        IPropertiesOwner childNodePropertiesOwner = getChildNodePropertiesOwner();
        // The checkbox starts checked when the owner returns a properties owner for the child
        // class.
        enableCheckbox = new JCheckBox(name, childNodePropertiesOwner != null);
        enableCheckbox.setFont(enableCheckbox.getFont().deriveFont(Font.BOLD));
        enableCheckbox.setAlignmentX(LEFT_ALIGNMENT);
        enableCheckbox.addActionListener(new EnableCheckboxListener());
        childNodePropertiesBox.add(enableCheckbox);

        // Add the default property editor for all properties of the given child node
        childNodeProps = new DefaultPropertiesEditorPanel(childNodePropertiesOwner);
        childNodeProps.setAlignmentX(LEFT_ALIGNMENT);
        childNodePropertiesBox.add(childNodeProps);

        add(childNodePropertiesBox);
        // The listener is kept in a field so dispose can remove this same instance from the owner.
        _externalChangeListener = new ExternalChangePropertyChangeListener();
        owner.addChangeListener(_externalChangeListener);
    }

    public IPropertiesOwner getChildNodePropertiesOwner()
    {
        return owner.getChildPropertiesOwner(childClazz);
    }

    public XmlTag getChildNode()
    {
        return PCFPsiUtil.getChildElement(owner.resolveXmlNode(), childClazz);
    }

    public void setChildNode(boolean enabled)
    {
        owner.setChildNode(enabled, childClazz);
    }

    /**
     * Unregisters from the owner first so no relayout reaches a panel being torn down, then
     * disposes the superclass state and the child editor.
     */
    public void dispose()
    {
        if (owner != null)
        {
            owner.removeChangeListener(_externalChangeListener);
        }

        super.dispose();

        if (childNodeProps != null)
        {
            Disposer.dispose(childNodeProps);
        }
    }

    private class EnableCheckboxListener implements ActionListener
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            toggleChildNodeEnabled();
        }
    }

    private class ExternalChangePropertyChangeListener implements XMLNodePanelChangeListener
    {
        /**
         * Only relays out the panel; childNodeProps is replaced only in toggleChildNodeEnabled,
         * not here.
         */
        public void nodeChanged(XMLNodePanel node)
        {
            revalidate();
            repaint();
        }
    }

    /**
     * Runs after Swing has already flipped the checkbox. If openForEdit returns false, the flip is
     * undone so the checkbox still matches the tree.
     */
    private void toggleChildNodeEnabled()
    {
        if (openForEdit())
        {
            setChildNode(enableCheckbox.isSelected());
            XmlTag node = childNodeProps.getXmlTag();
            IPropertiesOwner newOwner = getChildNodePropertiesOwner();
            // Example: enabling a missing child leaves node null while newOwner is now non-null,
            // so the editor is rebuilt for the new child; disabling reverses the two, and the
            // editor is rebuilt with a null owner.
            if (node == null && newOwner != null || node != null && newOwner == null || node != null && ! node.equals(newOwner))
            {
                childNodePropertiesBox.remove(childNodeProps);

                if (childNodeProps != null)
                {
                    Disposer.dispose(childNodeProps);
                }

                childNodeProps = new DefaultPropertiesEditorPanel(newOwner);
                childNodeProps.setAlignmentX(LEFT_ALIGNMENT);
                // Index 1 keeps the rebuilt editor directly below the checkbox at index 0.
                childNodePropertiesBox.add(childNodeProps, 1);
            }
        }
        else
        {
            enableCheckbox.setSelected(!enableCheckbox.isSelected());
        }
    }

    /**
     * Only the child editor is refreshed, and only when it was built.
     */
    public void refresh()
    {
        if (childNodeProps != null)
        {
            childNodeProps.refresh();
        }
    }

    /**
     * Delegates to the child editor whatever tag is passed, so this works only when a child editor
     * exists.
     */
    public IPropertyEditor makePropertyEditorActive(XmlTag node, XmlAttributeDeclaration propertyInfo, int startSelection, int selectionEnd)
    {
        return childNodeProps.makePropertyEditorActive(node, propertyInfo, startSelection, selectionEnd);
    }

    public void makePropertyEditorVisible(XmlAttributeDeclaration propertyInfo)
    {
        childNodeProps.makePropertyEditorVisible( propertyInfo );
    }
}
