/*
 * Gosu class editor view that puts an input tree and an output tree, joined by a link panel, above
 * the class's code editor, with a notice label along the bottom. Both tree roots are created with
 * the fields and receive their JTrees in makeTreePanel, which init calls before building the link
 * panel so the tree fields are set when passed in. The visual model exists only after init, so
 * getVisualModel returns null before then.
 */
package com.elnovio.studio.shell.transform;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseController;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import com.elnovio.studio.util.tree.GridJTree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class TransformView extends GosuClassView
{
  private final JPanel _panel = new JPanel( new BorderLayout() );
  /**
   * The roots only store this view during field initialization; they read its visual model later.
   */
  private TransformTreeNode _inputRoot = new TransformTreeNode( this, false );
  private TransformTreeNode _outputRoot = new TransformTreeNode( this, true );
  private JTree _inputTree;
  private JTree _outputTree;
  private TransformLinkVisualModel _visualModel;

  public TransformView( String strQualifiedClassName, GosuClassBaseController gosuClassController, GosuClassBaseResourceTree gosuClassResourceTree )
  {
    super( strQualifiedClassName, gosuClassController, gosuClassResourceTree );
  }

  public JComponent getComponent()
  {
    return _panel;
  }

  public void init( String context, Object contentId, IView prevView, IShell shell, Object[] params )
  {
    super.init( context, contentId, prevView, shell, params );

    Component inputTreePanel = makeTreePanel( false );
    Component outputTreePanel = makeTreePanel( true );
    TransformLinkDataModel linkDataModel = new TransformLinkDataModel();
    // The visual model links the shared data model to both roots, and the link panel draws
    // connections between the two trees.
    _visualModel = new TransformLinkVisualModel( linkDataModel, _inputRoot, _outputRoot );
    TransformLinkPanel linkPanel = new TransformLinkPanel( shell, _visualModel, linkDataModel, inputTreePanel, _inputTree, outputTreePanel, _outputTree );

    JPanel codePanel = new JPanel( new BorderLayout() );
    // The inherited code editor component is placed in the lower half of the split.
    codePanel.add( super.getComponent(), BorderLayout.CENTER );

    JSplitPane splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, linkPanel, codePanel );
    splitPane.setOpaque( false );
    // A weight of 0.5 shares any extra height equally between the link panel and the code.
    splitPane.setResizeWeight( 0.5 );

    _panel.add( splitPane, BorderLayout.CENTER );

    JLabel underConstructionLabel = new JLabel( "<html><font color=\"red\"><b>Please note:</b></font> The <i>transform</i> subsystem is currently UNSUPPORTED, and is subject to change.</html>", SwingConstants.CENTER );
    underConstructionLabel.setBackground( Color.WHITE );
    underConstructionLabel.setOpaque( true );
    underConstructionLabel.setBorder( new CompoundBorder( new LineBorder( Color.BLACK ), new EmptyBorder( 5, 5, 5, 5 ) ) );
    _panel.add( underConstructionLabel, BorderLayout.SOUTH );

    // The data model receives the editor once the whole layout is in place.
    linkDataModel.setEditor( getEditor() );
  }

  private Component makeTreePanel( boolean isOutput )
  {
    JPanel panel = new JPanel( new BorderLayout() );
    panel.setOpaque( false );
    JLabel titleLabel = new JLabel( isOutput ? StudioDisplayKeys.instance().resolve( "TransformView.Outputs" ) : StudioDisplayKeys.instance().resolve( "TransformView.Inputs" ) );
    titleLabel.setFont( titleLabel.getFont().deriveFont( Font.BOLD, 20 ) );
    titleLabel.setHorizontalAlignment( SwingConstants.CENTER );
    panel.add( titleLabel, BorderLayout.PAGE_START );
    TransformTreeNode root = isOutput ? _outputRoot : _inputRoot;
    // The tree is attached to its root right away, before any children are created, since children
    // copy the root's tree reference.
    JTree tree = new GridJTree( root.getModel() );
    if( isOutput )
    {
      _outputTree = tree;
      _outputRoot.setTree( tree );
    }
    else
    {
      _inputTree = tree;
      _inputRoot.setTree( tree );
    }
    // The root stays hidden, while root handles still let top-level variables expand.
    tree.setRootVisible( false );
    tree.setShowsRootHandles( true );
    JPanel treePanel = new JPanel( new BorderLayout() );
    treePanel.setBackground( tree.getBackground() );
    // The output tree is laid out right to left, mirroring the input tree.
    tree.setComponentOrientation( isOutput ? ComponentOrientation.RIGHT_TO_LEFT : ComponentOrientation.LEFT_TO_RIGHT );

    JScrollPane treeScrollPane = new JScrollPane( tree, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );
    // The scroll pane's orientation is the opposite of its tree's, which puts the input's vertical
    // scrollbar on the left and the output's on the right.
    treeScrollPane.setComponentOrientation( isOutput ? ComponentOrientation.LEFT_TO_RIGHT : ComponentOrientation.RIGHT_TO_LEFT );

    treePanel.add( treeScrollPane, BorderLayout.CENTER );

    panel.add( treePanel, BorderLayout.CENTER );
    return panel;
  }

  public TransformLinkVisualModel getVisualModel()
  {
    return _visualModel;
  }
}
