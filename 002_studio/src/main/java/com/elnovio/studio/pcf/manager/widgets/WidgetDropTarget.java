/*
 * Represents one drop slot in a container panel, linked to neighboring slots in a doubly linked
 * chain. Each slot remembers the node panel just before it, and it also carries a proxy node,
 * parent and field. accepts decides whether a dragged config manager may land here. Showing,
 * highlighting and distance measuring are delegated to the WidgetDropTargetView.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;
import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.pcf.manager.StudioPCFRenderingKit;
import com.intellij.psi.xml.XmlTag;

import java.awt.Point;
import java.util.List;
import java.util.Set;

public class WidgetDropTarget implements IWidgetDropTarget
{
  private PCFWidgetContainerPanel _parentPanel;
  private Set<StudioPCFConfigManager> _acceptedDrops;
  private XMLNodePanel _previousXMLNodePanel;
  private WidgetDropTarget _previousWidgetDropTarget;
  private WidgetDropTarget _nextWidgetDropTarget;
  private XmlTag _proxyNode;
  private XmlTag _proxyNodeParent;
  private XmlFieldDeclaration _proxyField;

  private WidgetDropTargetView _view;

  /**
   * The target starts hidden. It is linked into the chain only when a previous node panel is
   * given.
   */
  public WidgetDropTarget( PCFWidgetContainerPanel panel, Set<StudioPCFConfigManager> acceptedDrops, XMLNodePanel previousXMLNodePanel, WidgetDropTarget previousWidgetDropTarget )
  {
    _view = new WidgetDropTargetView( this );
    _parentPanel = panel;
    _acceptedDrops = acceptedDrops;
    if( previousXMLNodePanel != null )
    {
      // With a null previous node panel, previousWidgetDropTarget is ignored and the target starts
      // unlinked, with index 0.
      insertAfter( previousWidgetDropTarget );
    }
    _previousXMLNodePanel = previousXMLNodePanel;
    disappear();
  }

  public WidgetDropTargetView getView()
  {
    return _view;
  }

  public void disappear()
  {
    _view.disappear();
  }

  /**
   * For each possible drop root, a root whose matching child element already exists on the parent
   * counts as a replacement and is skipped. Any other root is accepted if a config manager for it
   * is in the accepted set and the parent panel accepts the drop on this target.
   */
  public boolean accepts( StudioPCFConfigManager manager )
  {
    for( String root : manager.getPossibleDropRoots() )
    {
      boolean isReplace = false;
      for( XmlFieldDeclaration childField : PCFPsiUtil.getChildFields( _parentPanel.resolveXmlNode() ) )
      {
        if( childField instanceof XmlChildElementDeclaration && ( (XmlChildElementDeclaration)childField ).getElementName().equals( root ) )
        {
          if( PCFPsiUtil.getChildElement( _parentPanel.resolveXmlNode(), (XmlChildElementDeclaration)childField ) != null )
          {
            isReplace = true;
          }
          // Only the first child field with the root's element name is checked; a root with no
          // such field is not a replacement.
          break;
        }
      }
      if( !isReplace )
      {
        List<StudioPCFConfigManager> rootMgrs = StudioPCFRenderingKit.getInstance( getPCFWidgetContainerPanel().getProject() ).getConfigManagersForNode( root );
        for( StudioPCFConfigManager mgr : rootMgrs )
        {
          if( _acceptedDrops.contains( mgr ) && _parentPanel.acceptsDropOn( this, mgr.getManagedNodeName() ) )
          {
            return true;
          }
        }
      }
    }
    return false;
  }

  public double computeEdgeDistanceToPoint( Point point )
  {
    return _view.computeEdgeDistanceToPoint( point );
  }

  public void highlight()
  {
    _view.highlight();
  }

  public void callOut()
  {
    _view.callOut();
  }

  public PCFWidgetContainerPanel getPCFWidgetContainerPanel()
  {
    return _parentPanel;
  }

  public XMLNodePanel getPreviousXMLNodePanel()
  {
    return _previousXMLNodePanel;
  }

  /**
   * The next node panel is stored on the following target as its previous panel.
   */
  public XMLNodePanel getNextXMLNodePanel()
  {
    WidgetDropTarget nextWidgetDropTarget = getNextWidgetDropTarget();
    return nextWidgetDropTarget == null ? null : nextWidgetDropTarget.getPreviousXMLNodePanel();
  }

  public WidgetDropTarget getPreviousWidgetDropTarget()
  {
    return _previousWidgetDropTarget;
  }

  public WidgetDropTarget getNextWidgetDropTarget()
  {
    return _nextWidgetDropTarget;
  }

  void setNextWidgetDropTarget(WidgetDropTarget nextWidgetDropTarget )
  {
    _nextWidgetDropTarget = nextWidgetDropTarget;
  }

  void setPreviousWidgetDropTarget(WidgetDropTarget previousWidgetDropTarget)
  {
    _previousWidgetDropTarget = previousWidgetDropTarget;
  }

  /**
   * Splices this target between previousWidgetDropTarget and its old successor. With a null
   * previous, only the current successor's back link is updated.
   */
  public void insertAfter(WidgetDropTarget previousWidgetDropTarget)
  {
    _previousWidgetDropTarget = previousWidgetDropTarget;

    // Update next links
    if( _previousWidgetDropTarget != null )
    {
      // The old successor must be read before the next line overwrites it.
      setNextWidgetDropTarget(_previousWidgetDropTarget.getNextWidgetDropTarget());
      _previousWidgetDropTarget.setNextWidgetDropTarget( this );
    }
    if( _nextWidgetDropTarget != null )
    {
      _nextWidgetDropTarget.setPreviousWidgetDropTarget( this );
    }
  }

  public void setPreviousXMLNodePanel( XMLNodePanel previousXMLNodePanel )
  {
    _previousXMLNodePanel = previousXMLNodePanel;
  }

  /**
   * Counts back links to the chain head, so the cost grows with position; the third target returns
   * 2.
   */
  public int getIndex()
  {
    int index = 0;
    WidgetDropTarget target = this;
    while( target._previousWidgetDropTarget != null )
    {
      index++;
      target = target._previousWidgetDropTarget;
    }
    return index;
  }

  public XmlTag getProxyNode()
  {
    return _proxyNode;
  }

  public void setProxyNode( XmlTag proxyNode )
  {
    _proxyNode = proxyNode;
  }

  public XmlFieldDeclaration getProxyField()
  {
    return _proxyField;
  }

  public void setProxyField( XmlFieldDeclaration proxyField )
  {
    _proxyField = proxyField;
  }

  public XmlTag getProxyNodeParent()
  {
    return _proxyNodeParent;
  }

  public void setProxyNodeParent(XmlTag proxyNodeParent )
  {
    _proxyNodeParent = proxyNodeParent;
  }

  /**
   * Bridges the neighbors around this target, but this target's own links are left unchanged.
   */
  public void remove()
  {
    if( _nextWidgetDropTarget != null )
    {
      _nextWidgetDropTarget.setPreviousWidgetDropTarget( _previousWidgetDropTarget );
    }
    if( _previousWidgetDropTarget != null )
    {
      _previousWidgetDropTarget.setNextWidgetDropTarget( _nextWidgetDropTarget );
    }
  }
}
