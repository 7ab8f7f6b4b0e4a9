/*
 * Holds the state of one drop slot in a container panel, while a WidgetDropTargetView draws it.
 * Slots form a doubly linked chain in panel order. Each slot remembers the node panel just before
 * it, and the node panel after it is read from the next slot, so getIndex counts predecessors to
 * get the position. accepts decides whether a dragged widget manager may land here, and the
 * highlighting and distance methods pass straight to the view.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.StudioPCFRenderingKit;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLFieldDeclaration;
import gw.xml.parser2.XMLNodeIntrinsicTypeFactory;

import java.awt.Point;
import java.util.Set;

public class WidgetDropTarget implements IWidgetDropTarget {
  private PCFWidgetContainerPanel _parentPanel;
  /**
   * Managers this slot takes at all; accepts also asks the parent panel about each one.
   */
  private Set<StudioPCFConfigManager> _acceptedDrops;
  private XMLNodePanel _previousXMLNodePanel;
  private WidgetDropTarget _previousWidgetDropTarget;
  private WidgetDropTarget _nextWidgetDropTarget;
  /**
   * The proxy node, its parent and its field are only stored and returned here.
   */
  private PLXMLNode _proxyNode;
  private PLXMLNode _proxyNodeParent;
  private XMLFieldDeclaration _proxyField;

  private WidgetDropTargetView _view;

  public WidgetDropTarget(PCFWidgetContainerPanel panel, Set<StudioPCFConfigManager> acceptedDrops, XMLNodePanel previousXMLNodePanel, WidgetDropTarget previousWidgetDropTarget) {
    // The view is created first because disappear, called at the end, acts on it.
    _view = new WidgetDropTargetView(this);
    _parentPanel = panel;
    _acceptedDrops = acceptedDrops;
    // The slot is linked into the chain only when a node panel precedes it; otherwise it starts
    // unlinked even if a previous slot was passed.
    if (previousXMLNodePanel != null) {
      insertAfter(previousWidgetDropTarget);
    }
    _previousXMLNodePanel = previousXMLNodePanel;
    disappear();
  }

  public WidgetDropTargetView getView() {
    return _view;
  }

  public void disappear() {
    _view.disappear();
  }

  /**
   * True if some drop root is not yet present as a single child of the parent node, and one of
   * that root's managers is both allowed here and accepted by the parent panel.
   */
  public boolean accepts(StudioPCFConfigManager manager) {
    PLXMLNode parent = _parentPanel.getNode();
    for (Class<? extends PLXMLNode> root : manager.getPossibleDropRoots()) {
      // An existing single element makes the drop a replacement, so that root is skipped.
      XMLFieldDeclaration childField = parent.getTypeInfo().getFieldForNodeType(XMLNodeIntrinsicTypeFactory.getType(root));
      if (!(childField instanceof XMLChildElementDeclaration) || parent.getChildElement((XMLChildElementDeclaration)childField) == null) {
        for (StudioPCFConfigManager mgr : StudioPCFRenderingKit.instance().getConfigManagersForClass(root)) {
          if (_acceptedDrops.contains(mgr) && _parentPanel.acceptsDropOn(this, mgr.getManagedClass())) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public double computeEdgeDistanceToPoint(Point point) {
    return _view.computeEdgeDistanceToPoint(point);
  }

  public void highlight() {
    _view.highlight();
  }

  public void callOut() {
    _view.callOut();
  }

  public PCFWidgetContainerPanel getPCFWidgetContainerPanel() {
    return _parentPanel;
  }

  public XMLNodePanel getPreviousXMLNodePanel() {
    return _previousXMLNodePanel;
  }

  public XMLNodePanel getNextXMLNodePanel() {
    WidgetDropTarget nextWidgetDropTarget = getNextWidgetDropTarget();
    // The next node panel is the one recorded as preceding the next slot; the last slot gives
    // null.
    return nextWidgetDropTarget == null ? null : nextWidgetDropTarget.getPreviousXMLNodePanel();
  }

  public WidgetDropTarget getPreviousWidgetDropTarget() {
    return _previousWidgetDropTarget;
  }

  public WidgetDropTarget getNextWidgetDropTarget() {
    return _nextWidgetDropTarget;
  }

  void setNextWidgetDropTarget(WidgetDropTarget nextWidgetDropTarget) {
    _nextWidgetDropTarget = nextWidgetDropTarget;
  }

  void setPreviousWidgetDropTarget(WidgetDropTarget previousWidgetDropTarget) {
    _previousWidgetDropTarget = previousWidgetDropTarget;
  }

  public void insertAfter(WidgetDropTarget previousWidgetDropTarget) {
    // Example: with A linked to B, C.insertAfter(A) makes C point back to A and on to B, A point
    // on to C and B back to C, giving A, C, B. With a null previous slot the current next link is
    // kept and only its back link is pointed at this slot.
    _previousWidgetDropTarget = previousWidgetDropTarget;

    // Update next links
    if (_previousWidgetDropTarget != null) {
      setNextWidgetDropTarget(_previousWidgetDropTarget.getNextWidgetDropTarget());
      _previousWidgetDropTarget.setNextWidgetDropTarget(this);
    }
    if (_nextWidgetDropTarget != null) {
      _nextWidgetDropTarget.setPreviousWidgetDropTarget(this);
    }
  }

  public void setPreviousXMLNodePanel(XMLNodePanel previousXMLNodePanel) {
    _previousXMLNodePanel = previousXMLNodePanel;
  }

  /**
   * Walks back to the head, so the first slot has index 0 and the cost grows with the chain's
   * length.
   */
  public int getIndex() {
    int index = 0;
    WidgetDropTarget target = this;
    while (target._previousWidgetDropTarget != null) {
      index++;
      target = target._previousWidgetDropTarget;
    }
    return index;
  }

  public PLXMLNode getProxyNode() {
    return _proxyNode;
  }

  public void setProxyNode(PLXMLNode proxyNode) {
    _proxyNode = proxyNode;
  }

  public XMLFieldDeclaration getProxyField() {
    return _proxyField;
  }

  public void setProxyField(XMLFieldDeclaration proxyField) {
    _proxyField = proxyField;
  }

  public PLXMLNode getProxyNodeParent() {
    return _proxyNodeParent;
  }

  public void setProxyNodeParent(PLXMLNode proxyNodeParent) {
    _proxyNodeParent = proxyNodeParent;
  }

  /**
   * The neighbours are linked across this slot, but its own links are kept, so afterwards it still
   * reports its old neighbours and index.
   */
  public void remove() {
    if (_nextWidgetDropTarget != null) {
      _nextWidgetDropTarget.setPreviousWidgetDropTarget(_previousWidgetDropTarget);
    }
    if (_previousWidgetDropTarget != null) {
      _previousWidgetDropTarget.setNextWidgetDropTarget(_nextWidgetDropTarget);
    }
  }
}
