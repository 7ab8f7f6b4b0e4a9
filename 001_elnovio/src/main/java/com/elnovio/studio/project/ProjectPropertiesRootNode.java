/*
 * Builds the two-level project properties tree. The constructor asks the properties for ten
 * settings nodes in a fixed order. As leaves it keeps only those that are non-null and have a
 * config panel, so the tree lists them in that order. The TreeNode methods answer from that leaf
 * list. The root has no parent and reports itself as a non-leaf even with no children.
 */
package com.elnovio.studio.project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Root of the properties tree: one leaf per settings node of the project properties that has a
 * configuration panel.
 */
public class ProjectPropertiesRootNode implements TreeNode
{
  private final List<ProjectPropertyLeafNode> _children = new ArrayList<ProjectPropertyLeafNode>();

  public ProjectPropertiesRootNode( ProjectProperties properties )
  {
    BasePropertyNode[] nodes = {
      properties.getGosuEditorPropertiesOptions(),
      properties.getCodeCompletionOptions(),
      properties.getSCMAdapter(),
      properties.getRemoteServerOptions(),
      properties.getExternalEditorOptions(),
      properties.getPCFEditorOptions(),
      properties.getScreenPropertiesOptions(),
      properties.getTestRunnerPropertiesOptions(),
      properties.getRunDebugOptions(),
      properties.getDebuggerPropertiesOptions()
    };
    for( BasePropertyNode node : nodes )
    {
      // A null getter result is skipped, so a settings node that is missing simply drops out of
      // the tree.
      if( node != null && node.hasConfigPanel() )
      {
        _children.add( new ProjectPropertyLeafNode( this, node ) );
      }
    }
  }

  /**
   * The index of the leaf of the given name; 0 when there is none.
   */
  public int getNodeIndex( String strName )
  {
    for( int i = 0; i < _children.size(); i++ )
    {
      if( _children.get( i ).getNode().getName().equals( strName ) )
      {
        return i;
      }
    }
    // An unknown name falls back to index 0, the first leaf. A caller selecting by name therefore
    // gets a valid index as long as any leaf exists.
    return 0;
  }

  public TreeNode getChildAt( int childIndex )
  {
    return _children.get( childIndex );
  }

  public int getChildCount()
  {
    return _children.size();
  }

  public TreeNode getParent()
  {
    return null;
  }

  public int getIndex( TreeNode node )
  {
    return _children.indexOf( node );
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  public boolean isLeaf()
  {
    return false;
  }

  public Enumeration children()
  {
    return Collections.enumeration( _children );
  }
}
