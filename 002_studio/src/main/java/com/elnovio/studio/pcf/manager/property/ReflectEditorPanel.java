/*
 * Edits an optional reflect child under the owner's tag. A checkbox adds or removes that child,
 * and a default property editor shows the child's own attributes. Beneath them sit the list of its
 * reflect conditions and a property panel for the selected condition. The constructor moves the
 * inherited children list and child property panel into a scrollable content panel, with the
 * checkbox box on top. Adding, removing and listing children go through the owner's
 * reflect-specific methods and through lookups under the reflect tag. Owner change events
 * recompute which parts are visible, and toggling the checkbox rebuilds the reflect attribute
 * editor when the tag it was built on no longer matches.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.ReflectConditionNode;
import com.elnovio.pcf.schema.pl.elements.ReflectNode;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;
import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelChangeListener;
import com.elnovio.studio.pcf.property.DefaultPropertiesEditorPanel;
import com.elnovio.studio.pcf.property.IPropertiesOwner;
import com.elnovio.studio.pcf.property.IPropertyEditor;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.panels.NonOpaquePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;

public class ReflectEditorPanel extends ChildListEditorPanel
{
    /**
     * Editor for the reflect child's own attributes; toggleReflectEnabled can dispose it and
     * replace it with a new instance, so always read it through this field rather than keeping a
     * reference.
     */
    private DefaultPropertiesEditorPanel _reflectNodeProps;
    private JCheckBox _enableCheckbox;
    private Box _reflectNodePropertiesBox;
    private JLabel _childrenLabel;
    /**
     * Holds the conditions list (WEST), the selected condition's properties (CENTER) and the
     * checkbox box (NORTH); it stays null until the constructor passes the null-owner check, which
     * is why refreshChildProps tests it.
     */
    private NonOpaquePanel _content;

    public ReflectEditorPanel(XMLNodePanel owner, List<XmlFieldDeclaration> childTypes)
    {
        super(owner, childTypes);
        // With no owner the panel keeps the layout the superclass built and none of the reflect
        // widgets are created, so the reflect fields stay null; refresh and dispose guard against
        // that.
        if (_owner == null)
        {
            return;
        }

        // The inherited panels are detached from this panel so they can be placed inside _content
        // instead, next to the reflect controls.
        remove(_childrenPanel);
        remove(_childProps);

        // List entries are cast to XmlTag, so the model must hold condition tags; a tag without a
        // condition attribute is shown as the literal text "ReflectCondition".
        _childrenList.setCellRenderer(new DefaultListCellRenderer()
            {
                public Component getListCellRendererComponent(
                  JList<?> list,
                  Object value,
                  int index,
                  boolean isSelected,
                  boolean cellHasFocus)
                {
                    JLabel listCellRendererComponent = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                    //## todo: we can enhance this by delegating to the name resolver, however, this makes for a beutiful,
                    //##       fast replacement. For now just show the condition.
                    String attributeValue = PCFPsiUtil.getAttributeValue((XmlTag) value, ReflectConditionNode.CONDITION.getAttributeName());
                    listCellRendererComponent.setText(attributeValue == null ? "ReflectCondition" : attributeValue);
                    return listCellRendererComponent;
                }

            }
        );

        _content = new NonOpaquePanel();
        _content.setLayout(new BorderLayout());
        _content.add(_childrenPanel, BorderLayout.WEST);
        _content.add(_childProps, BorderLayout.CENTER);

        // Only the scroll pane is added to this panel, so the checkbox, the reflect attributes,
        // the conditions list and the condition properties all scroll together.
        JBScrollPane scroll = new JBScrollPane(_content);
        add(scroll);

        _reflectNodePropertiesBox = new Box(BoxLayout.PAGE_AXIS);

        // The initial checked state mirrors whether the owner currently has a reflect child.
        _enableCheckbox = new JCheckBox(PCFBundle.message("ReflectEditorPanel.Enable_client_reflection"), _owner.hasChildNode(ReflectNode.class));
        _enableCheckbox.setFont(_enableCheckbox.getFont().deriveFont(Font.BOLD));
        _enableCheckbox.setAlignmentX(LEFT_ALIGNMENT);
        _enableCheckbox.addActionListener(new EnableCheckboxListener());
        _reflectNodePropertiesBox.add(_enableCheckbox);

        // Add the default property editor for all properties of the reflect node
        _reflectNodeProps = new DefaultPropertiesEditorPanel(_owner.getChildPropertiesOwner(ReflectNode.class));
        _reflectNodeProps.setAlignmentX(LEFT_ALIGNMENT);
        _reflectNodePropertiesBox.add(_reflectNodeProps);

        // Label for the reflect conditions list
        _childrenLabel = new JLabel(PCFBundle.message("ReflectEditorPanel.Reflect_conditions_"));
        _childrenLabel.setFont(_childrenLabel.getFont().deriveFont(Font.BOLD));
        _childrenLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        _reflectNodePropertiesBox.add(_childrenLabel);

        _content.add(_reflectNodePropertiesBox, BorderLayout.NORTH);

        // Hides the conditions UI right away when the owner has no reflect child yet.
        refreshChildPanelVisibility();
    }

    /**
     * Requests for the reflect tag itself go to its attribute editor; any other tag, such as a
     * condition, falls through to the inherited child-list handling.
     */
    @Override
    public IPropertyEditor makePropertyEditorActive(XmlTag node, XmlAttributeDeclaration propertyInfo, int startSelection, int selectionEnd)
    {
        if (PCFPsiUtil.instanceOf(node, ReflectNode.class))
        {
            return _reflectNodeProps.makePropertyEditorActive(node, propertyInfo, startSelection, selectionEnd);
        }
        
        return super.makePropertyEditorActive(node, propertyInfo, startSelection, selectionEnd);
    }

    /**
     * The conditions list, condition properties and label are shown only while a reflect child
     * exists; the checkbox and the reflect attribute editor stay visible either way.
     */
    private void refreshChildPanelVisibility()
    {
        boolean hasReflect = _owner.hasChildNode(ReflectNode.class);
        _childrenPanel.setVisible(hasReflect);
        _childProps.setVisible(hasReflect);
        _childrenLabel.setVisible(hasReflect);
    }
    
    /**
     * Swaps in the property panel for the newly selected child. Before _content exists, the new
     * panel is only stored; the constructor later places whatever _childProps holds into _content.
     */
    @Override
    protected void refreshChildProps(PropertiesEditorPanel newChildProps)
    {
        if (_content != null)
       {
            _content.remove(_childProps);
            Disposer.dispose(_childProps);
        }

        _childProps = newChildProps;

        if (_content != null)
       {
            _content.add(_childProps, BorderLayout.CENTER);
        }
    }

    /**
     * Supplies a listener that also updates this panel's visibility when the owner reports a
     * change.
     */
    protected XMLNodePanelChangeListener createPropertyChangeListener()
    {
        return new ExternalPropertyChangeListener();
    }

    private class ExternalPropertyChangeListener extends ExternalChildChangeListener
    {
        /**
         * Visibility is recomputed on each change because the reflect child can be added or
         * removed outside this panel; revalidate and repaint follow because showing or hiding
         * components changes the layout.
         */
        public void nodeChanged(XMLNodePanel node)
        {
            refreshChildPanelVisibility();
            super.nodeChanged(node);
            revalidate();
            repaint();
        }
    }

    /**
     * Adding by declaration goes through the owner's reflect-specific add; the cast assumes every
     * child type given to this panel is a child-list declaration.
     */
    protected XmlTag callAddChildOnOwner(XmlFieldDeclaration childType)
    {
        return _owner.addReflectChild((XmlChildListDeclaration) childType);
    }

    /**
     * An existing tag is always added to the reflect-conditions list, whatever kind of child it
     * came from; canAdd is the filter for acceptable tags.
     */
    protected XmlTag callAddChildOnOwner(XmlTag child)
    {
        return _owner.addReflectChild(ReflectNode.REFLECT_CONDITIONS, child);
    }

    protected void callRemoveChildOnOwner(XmlTag child)
    {
        _owner.removeReflectChild(child);
    }

    /**
     * Only reflect-condition tags are accepted.
     */
    protected boolean canAdd(XmlTag node)
    {
        return PCFPsiUtil.instanceOf(node, ReflectConditionNode.class);
    }

    /**
     * Children are read from the reflect child of the owner's resolved tag; with no reflect child
     * the result is an empty list, not null.
     */
    protected List getChildren()
    {
        XmlTag reflect = PCFPsiUtil.getChildElement(_owner.resolveXmlNode(), ReflectNode.class);
        if (reflect == null)
            return Collections.emptyList();
        return PCFPsiUtil.getChildList(reflect, getChildTypes(), false);
    }


    /**
     * Runs after Swing has already flipped the checkbox. If openForEdit returns false, the flip is
     * undone so the checkbox keeps matching the tree.
     */
    private void toggleReflectEnabled()
    {
        if (openForEdit())
        {
            _owner.setChildNode(_enableCheckbox.isSelected(), ReflectNode.class);
            // This is the tag the current editor was built on; it is compared below with the
            // owner's reflect child as it is after the change.
            XmlTag node = _reflectNodeProps.getXmlTag();
            IPropertiesOwner newOwner = _owner.getChildPropertiesOwner(ReflectNode.class);
            // The old properties panel is disposed and replaced when exactly one of the tag and
            // the new owner is null, or when the tag differs from the owner's reflect child tag.
            if (node == null && newOwner != null || node != null && newOwner == null || node != null && ! node.equals(PCFPsiUtil.getChildElement(_owner.resolveXmlNode(), ReflectNode.class)))
            {
            // Index 1 puts the new editor back directly after the checkbox at index 0, and before
            // the conditions label.
            _reflectNodePropertiesBox.remove(_reflectNodeProps);
            _reflectNodeProps.dispose();
            _reflectNodeProps = new DefaultPropertiesEditorPanel(newOwner);
            _reflectNodeProps.setAlignmentX(LEFT_ALIGNMENT);
            _reflectNodePropertiesBox.add(_reflectNodeProps, 1);
            revalidate();
            repaint();
            }
        }
        else
        {
            _enableCheckbox.setSelected(!_enableCheckbox.isSelected());
        }
    }

    private class EnableCheckboxListener implements ActionListener
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            toggleReflectEnabled();
        }
    }

    /**
     * The reflect attribute editor is refreshed along with the inherited content; the null check
     * covers a panel built without an owner.
     */
    @Override
    public void refresh()
    {
        super.refresh();
        if (_reflectNodeProps != null)
        {
            _reflectNodeProps.refresh();
        }
    }

    /**
     * Disposes the reflect attribute editor after the inherited parts; with a null owner it was
     * never created.
     */
    public void dispose()
    {
        super.dispose();

        if (_reflectNodeProps != null)
        {
            _reflectNodeProps.dispose();
        }
    }

}
