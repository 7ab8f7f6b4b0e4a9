/*
 * Edits client reflection for the owner's node: a checkbox adds or removes the reflect child, a
 * properties panel edits that child, and a list holds its reflect-condition children. When an
 * owner exists, the checkbox, properties and label stack on top, the condition list goes on the
 * left and the selected condition's properties in the center, inside a scroller. The condition
 * list is shown only while a reflect child exists. Owner changes re-sync the checkbox under the
 * _isExternalChange guard, rebuild the properties panel if its owner differs, and reapply
 * visibility before the superclass refresh. Additions and removals go through the owner's
 * reflect-child calls.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.ReflectConditionNode;
import com.elnovio.pl.web.schema.current.ReflectNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.property.DefaultPropertiesEditorPanel;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.property.PropertiesEditorPanel;
import com.elnovio.studio.property.editors.IPropertyEditorAutomator;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelChangeListener;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLFieldDeclaration;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ReflectEditorPanel extends ChildListEditorPanel {
  private DefaultPropertiesEditorPanel _reflectNodeProps;
  private JCheckBox _enableCheckbox;
  private Box _reflectNodePropertiesBox;
  private boolean _isExternalChange;
  private JLabel _childrenLabel;
  private JPanel _content;
  
  public ReflectEditorPanel(XMLNodePanel owner, List<XMLFieldDeclaration> childTypes) {
    super(owner, childTypes);
    // Without an owner none of the extra components are built and refreshChildPanelVisibility is
    // not called, since it reads _owner.
    if(_owner != null) {
      // There's enough real estate in the properties pane to put the child list to the left and
      // the properties panel to the right...
      remove(_childrenPanel);
      remove(_childProps);
      _content = new JPanel();
      _content.setLayout(new BorderLayout());
      _content.add(_childrenPanel, BorderLayout.WEST);
      _content.add(_childProps, BorderLayout.CENTER);
      // ...and put the main content panel into a scroller
      JScrollPane scroll = new JScrollPane(_content);
      add(scroll);
      _reflectNodePropertiesBox = new Box(BoxLayout.PAGE_AXIS);
      // The checkbox starts checked exactly when the owner already has a reflect child.
      _enableCheckbox = new JCheckBox(
          StudioDisplayKeys.instance().resolve("ReflectEditorPanel.Enable_client_reflection"),
          _owner.hasReflectChild());
      _enableCheckbox.setFont(_enableCheckbox.getFont().deriveFont(Font.BOLD));
      _enableCheckbox.setAlignmentX(Box.LEFT_ALIGNMENT);
      _enableCheckbox.addActionListener(new EnableCheckboxListener());
      // Box order is checkbox (index 0), reflect properties (index 1), then label; the listener
      // re-inserts rebuilt properties at index 1 to keep this order.
      _reflectNodePropertiesBox.add(_enableCheckbox);
      _reflectNodeProps = new DefaultPropertiesEditorPanel(_owner.getReflectChildPropertiesOwner());
      _reflectNodeProps.setAlignmentX(Box.LEFT_ALIGNMENT);
      _reflectNodePropertiesBox.add(_reflectNodeProps);
      _childrenLabel = new JLabel(StudioDisplayKeys.instance().resolve("ReflectEditorPanel.Reflect_conditions_"));
      _childrenLabel.setFont(_childrenLabel.getFont().deriveFont(Font.BOLD));
      _childrenLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      _reflectNodePropertiesBox.add(_childrenLabel);
      _content.add(_reflectNodePropertiesBox, BorderLayout.NORTH);
      // Hides the condition list, its properties and its label until a reflect child exists.
      refreshChildPanelVisibility();
    }
  }

  /**
   * Needs a non-null owner and the components built in the constructor; it is called from there
   * and from the change listener.
   */
  private void refreshChildPanelVisibility() {
    boolean hasReflect = _owner.hasReflectChild();
    _childrenPanel.setVisible(hasReflect);
    _childProps.setVisible(hasReflect);
    _childrenLabel.setVisible(hasReflect);
  }

  /**
   * Swaps the selected condition's property panel into the center slot; with no custom layout only
   * the field changes.
   */
  protected void refreshChildProps(PropertiesEditorPanel newChildProps) {
    if (_content != null) {
      _content.remove(_childProps);
    }
    _childProps = newChildProps;
    if (_content != null) {
      _content.add(_childProps, BorderLayout.CENTER);
    }
  }

  @Override
  protected XMLNodePanelChangeListener createPropertyChangeListener() {
    return new ExternalPropertyChangeListener();
  }

  @Override
  protected PLXMLNode callAddChildOnOwner(XMLFieldDeclaration childType) {
    // The cast requires every configured child type to be a child-list declaration;
    // ReflectPropertiesPane supplies only REFLECT_CONDITIONS.
    return _owner.addReflectChild((XMLChildListDeclaration) childType, true);
  }

  @Override
  protected void callAddChildOnOwner(AbstractPCFXMLNode child) {
    _owner.addReflectChild(ReflectNode.REFLECT_CONDITIONS, child, true);
  }

  @Override
  protected void callRemoveChildOnOwner(AbstractPCFXMLNode child) {
    _owner.removeReflectChild(child, true);
  }

  @Override
  protected boolean canAdd(PLXMLNode node) {
    return node instanceof ReflectConditionNode;
  }

  @Override
  protected List getChildren() {
    // Children come from the reflect child of the owner's node, not from a stored node; with no
    // reflect child the list is empty.
    ReflectNode reflectNode = (ReflectNode) _owner.getNode().getChildElement(ReflectNode.class);
    if(reflectNode == null) {
      return Collections.emptyList();
    } else {
      return reflectNode.getChildList(getChildTypes(), false);
    }
  }

  /**
   * The checkbox is already flipped when this runs, so a refused edit flips it back: a user
   * checking it on a node that cannot be opened for edit ends with the box unchecked again and the
   * model unchanged.
   */
  private void toggleReflectEnabled() {
    if (openForEdit()) {
      _owner.setReflectNode(_enableCheckbox.isSelected());
    } else {
      _enableCheckbox.setSelected(!_enableCheckbox.isSelected());
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    if(_reflectNodeProps != null) {
      _reflectNodeProps.refresh();
    }
  }

  public IChildListEditorPanelAutomator getAutomator() {
    return SafeAutomatorProxy.get(IReflectEditorPanelAutomator.class, new ReflectEditorPanelAutomator());
  }

  //----------------------------------------------------------------------------------------------
  //  Inner Classes
  //----------------------------------------------------------------------------------------------
  private class EnableCheckboxListener implements ActionListener {
    public void actionPerformed(ActionEvent actionEvent) {
      // Ignores events raised while the change listener is syncing the checkbox, so syncing never
      // writes to the model.
      if(!_isExternalChange) {
        toggleReflectEnabled();
      }
    }
  }

  private class ExternalPropertyChangeListener extends ExternalChildChangeListener {
    @Override
    public void nodeChanged(XMLNodePanel node) {
      // Held true until the end of this method so that syncing the checkbox below is not treated
      // as a user toggle.
      _isExternalChange = true;
      _enableCheckbox.setSelected(_owner.hasReflectChild());
      List<?> objs = _reflectNodeProps.getObjects();
      IPropertiesOwner propertiesOwner = _owner.getReflectChildPropertiesOwner();
      if ((objs.isEmpty() && propertiesOwner != null) || (! objs.isEmpty() && propertiesOwner == null)
              || (! objs.isEmpty() && ! objs.get(0).equals(propertiesOwner))) {
        _reflectNodePropertiesBox.remove(_reflectNodeProps);
        _reflectNodeProps = new DefaultPropertiesEditorPanel(propertiesOwner);
        _reflectNodeProps.setAlignmentX(Box.LEFT_ALIGNMENT);
        // Index 1 places the rebuilt panel between the checkbox and the conditions label.
        _reflectNodePropertiesBox.add(_reflectNodeProps, 1);
      }
      // Visibility must follow the new reflect state before the superclass refresh.
      refreshChildPanelVisibility();
      // The flag is raised only while a reflect child exists and still contains the selected
      // condition, and it is cleared right after the superclass call.
      if(_owner.getNode().getChildElement(ReflectNode.class) != null && ( (ReflectNode) _owner.getNode().getChildElement(ReflectNode.class)).getChildren().contains(_selectedChild)) {
        _suppressChildRefresh = true;
      }
      super.nodeChanged(node);
      _suppressChildRefresh = false;
      _isExternalChange = false;
      // Components may have been swapped or hidden, so the whole panel is relaid out and
      // repainted.
      ReflectEditorPanel.this.revalidate();
      ReflectEditorPanel.this.repaint();
    }
  }

  //----------------------------------------------------------------------------------------------
  public class ReflectEditorPanelAutomator extends ChildListEditorPanelAutomator
          implements IReflectEditorPanelAutomator {
    public IPropertyEditorAutomator getAutomatorForProperty(String property) {
      return _reflectNodeProps.getAutomator().getAutomatorForProperty(property);
    }

    public IPropertyEditorAutomator getAutomatorForChildProperty(String property) {
      return _childProps.getAutomator().getAutomatorForProperty(property);
    }

    /**
     * Takes the same path as a user click: the box is set first, then toggled, and reverted if
     * editing is refused.
     */
    public void setReflectionEnabled(boolean enabled) {
      _enableCheckbox.setSelected(enabled);
      toggleReflectEnabled();
    }
  }
}
