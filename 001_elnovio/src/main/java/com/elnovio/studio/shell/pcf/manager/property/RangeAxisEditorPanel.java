/*
 * Lets the user edit a range-axis node's interval children. When an owner panel exists, the
 * interval list sits on the left, the selected interval's properties in the center, and the axis
 * node's own properties plus a label sit above both, all inside one scroller. Adding and removing
 * intervals goes through the owner's non-displayed-model-child calls, with the axis node as
 * parent, and children are read from that node filtered by the configured child types. On an owner
 * change, the listener rebuilds the axis properties panel when its properties owner differs, then
 * defers to the superclass refresh. An automation proxy reaches both property panels.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.IntervalNode;
import com.elnovio.pl.web.schema.current.RangeAxisNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.property.DefaultPropertiesEditorPanel;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.property.PropertiesEditorPanel;
import com.elnovio.studio.property.editors.IPropertyEditorAutomator;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelChangeListener;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLFieldDeclaration;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RangeAxisEditorPanel extends ChildListEditorPanel {
  private DefaultPropertiesEditorPanel _axisNodeProps;
  private Box _axisNodePropertiesBox;
  private JLabel _childrenLabel;
  private JPanel _content;
  private RangeAxisNode _node;

  public RangeAxisEditorPanel(XMLNodePanel owner, RangeAxisNode node, List<XMLFieldDeclaration> childTypes) {
    super(owner, childTypes);
    _node = node;
    // This runs only after _node is assigned, because getChildren reads _node and yields an empty
    // list while it is null.
    refreshChildrenList(false);
    // With no owner the superclass layout is kept, and _content, _axisNodeProps and
    // _axisNodePropertiesBox stay null; refreshChildProps and refresh check for that.
    if (_owner != null) {
      // There's enough real estate in the properties pane to put the child list to the left and
      // the properties panel to the right...
      remove(_childrenPanel);
      remove(_childProps);
      _content = new JPanel();
      _content.setLayout(new BorderLayout());
      _content.add(_childrenPanel, BorderLayout.WEST);
      _content.add(_childProps, BorderLayout.CENTER);
      // Put the main content panel into a scroller...
      JScrollPane scroll = new JScrollPane(_content);
      add(scroll);
      // ...and create a props pane for the currently selected RangeAxisNode
      _axisNodePropertiesBox = new Box(BoxLayout.PAGE_AXIS);
      _axisNodeProps = new DefaultPropertiesEditorPanel(_owner.getPropertiesOwnerForChild(node));
      _axisNodeProps.setAlignmentX(Box.LEFT_ALIGNMENT);
      // The axis properties panel is the box's first component and the label its second; the
      // change listener re-inserts a rebuilt panel at index 0 to keep this order.
      _axisNodePropertiesBox.add(_axisNodeProps);
      // Add label for interval list
      _childrenLabel = new JLabel(StudioDisplayKeys.instance().resolve("RangeAxisEditorPanel.Intervals"));
      _childrenLabel.setFont(_childrenLabel.getFont().deriveFont(Font.BOLD));
      _childrenLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      _axisNodePropertiesBox.add(_childrenLabel);
      _content.add(_axisNodePropertiesBox, BorderLayout.NORTH);
    }
  }

  /**
   * Swaps the selected child's property panel into the center slot; before the custom layout
   * exists (_content null) only the field is replaced.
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
    return _owner.addNonDisplayedModelChild(childType, null, true, _node);
  }

  @Override
  protected void callAddChildOnOwner(AbstractPCFXMLNode child) {
    // Existing nodes are always filed under the INTERVAL field of the axis node, whatever their
    // concrete type.
    _owner.addNonDisplayedModelChild(RangeAxisNode.INTERVAL, child, true, _node);
  }

  @Override
  protected void callRemoveChildOnOwner(AbstractPCFXMLNode child) {
    _owner.removeNonDisplayedModelChild(child, true, _node);
  }

  @Override
  protected boolean canAdd(PLXMLNode node) {
    // Only interval nodes are accepted as children here.
    return node instanceof IntervalNode;
  }

  @Override
  protected List getChildren() {
    // A null axis node gives an empty list rather than failing.
    return _node == null
           ? Collections.emptyList()
           : _node.getChildList(getChildTypes(), false);
  }

  @Override
  public void refresh() {
    super.refresh();
    // Null when there is no owner, since the axis properties panel is only built in that case.
    if (_axisNodeProps != null) {
      _axisNodeProps.refresh();
    }
  }

  @Override
  public IChildListEditorPanelAutomator getAutomator() {
    return SafeAutomatorProxy.get(IRangeAxisEditorPanelAutomator.class, new RangeAxisEditorPanelAutomator());
  }

  //----------------------------------------------------------------------------------------------
  //  Inner Classes
  //----------------------------------------------------------------------------------------------
  private class ExternalPropertyChangeListener extends ExternalChildChangeListener {
    @Override
    public void nodeChanged(XMLNodePanel node) {
      // need to swap the property panel for the RangeAxisNode if the intended selection changes
      List<?> objs = _axisNodeProps.getObjects();
      IPropertiesOwner propertiesOwner = _owner.getPropertiesOwnerForChild(_node);
      // The panel is rebuilt when the shown owner and the current one disagree: e.g. the panel
      // shows owner A and the owner now returns B, or one side is empty/null and the other is not;
      // if both are empty/null the panel is kept.
      if ((objs.isEmpty() && propertiesOwner != null) ||
          (!objs.isEmpty() && propertiesOwner == null) ||
          (!objs.isEmpty() && !objs.get(0).equals(propertiesOwner))) {
        _axisNodePropertiesBox.remove(_axisNodeProps);
        _axisNodeProps = new DefaultPropertiesEditorPanel(propertiesOwner);
        _axisNodeProps.setAlignmentX(Box.LEFT_ALIGNMENT);
        // Index 0 keeps the rebuilt panel above the "Intervals" label.
        _axisNodePropertiesBox.add(_axisNodeProps, 0);
      }
      // The flag is raised only while the selected interval still belongs to this axis node, and
      // it is cleared right after the superclass handles the change.
      if (_node != null && _node.getChildren().contains(_selectedChild)) {
        _suppressChildRefresh = true;
      }
      super.nodeChanged(node);
      _suppressChildRefresh = false;
      // Components may have been swapped above, so layout and painting are redone on the whole
      // panel.
      RangeAxisEditorPanel.this.revalidate();
      RangeAxisEditorPanel.this.repaint();
    }
  }

  //----------------------------------------------------------------------------------------------
  public class RangeAxisEditorPanelAutomator extends ChildListEditorPanelAutomator
          implements IRangeAxisEditorPanelAutomator {
    public IPropertyEditorAutomator getAutomatorForProperty(String property) {
      // Delegates to whichever axis properties panel is current at call time, so a rebuild by the
      // listener is picked up.
      return _axisNodeProps.getAutomator().getAutomatorForProperty(property);
    }

    public IPropertyEditorAutomator getAutomatorForChildProperty(String property) {
      // Reaches the property panel of the currently selected interval, as last installed through
      // refreshChildProps.
      return _childProps.getAutomator().getAutomatorForProperty(property);
    }
  }
}
