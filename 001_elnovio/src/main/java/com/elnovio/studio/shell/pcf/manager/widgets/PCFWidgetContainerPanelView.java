/*
 * View for widget container panels that builds the list of variable names with colors shown by its
 * titled border and caches it in _vars. Building the list registers the view with the PCF builder
 * when the list has entries and unregisters it otherwise. The hierarchy listener also unregisters
 * the view when its removeListener callback runs. nodeChanged and verificationResultsUpdated clear
 * the cache, so the next call rebuilds it. The remaining methods insert and remove drop-target
 * views and swap the last child.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTargetView;
import com.elnovio.studio.shell.pcf.manager.widgets.TitledBorderWithVariables;
import com.elnovio.pl.system.ObjectPair;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.AbstractIteratorNode;
import com.elnovio.pl.web.schema.current.ListDetailPanelNode;
import com.elnovio.pl.web.schema.current.RequireNode;
import com.elnovio.pl.web.schema.current.SearchPanelNode;
import com.elnovio.pl.web.schema.current.VariableNode;
import com.elnovio.studio.shell.displaykey.view.LifetimeAwareListener;

import gw.xml.parser2.IVerificationError;
import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class PCFWidgetContainerPanelView extends XMLNodePanelView
{
  /**
   * Light gray border shared by all instances and returned as the default outer border.
   */
  public final static LineBorder UNSELECTED_LINE_BORDER = new LineBorder( new Color(235, 235, 235) );

  /**
   * Null until getVariablesForCanvas builds it; reset to null whenever the node or the
   * verification results change.
   */
  private List<ObjectPair<String,Color>> _vars;

  public PCFWidgetContainerPanelView( XMLNodePanel controller )
  {
    super( controller );

    addHierarchyListener( new LifetimeAwareListener( this )
                          {
                            @Override
                            public void removeListener()
                            {
                              PCFWidgetContainerPanelView.this.getController().getPCFBuilder().removePanelWithVars( PCFWidgetContainerPanelView.this );
                            }
                          } );
  }

  TitledBorder makeBorder( PCFWidgetContainerPanel pcfWidgetContainerPanel )
  {
    String id = XMLNodePanel.getHumanFriendlyIDString( pcfWidgetContainerPanel.getNode() );
    // Titled with the node's human-friendly ID; this view is handed to the border as well.
    return new TitledBorderWithVariables( this, id );
  }

  List<ObjectPair<String,Color>> getVariablesForCanvas()
  {
    if ( _vars == null )
    {
      _vars = new ArrayList<>();
      AbstractPCFXMLNode node = getController().getNode();
      Set<IVerificationError> errors = getPCFBuilderViewPanel().getErrors( getController() );
      Set<IVerificationError> warnings = getPCFBuilderViewPanel().getWarnings( getController() );

      // Entries come in this order: iterator element name, search criteria and results names,
      // list-detail selection name, all in the plain color. After them come the uncommented
      // require and variable children, colored by verification state. The instanceof checks are
      // independent, so a node matching several types contributes each of their names.
      if ( node instanceof AbstractIteratorNode )
      {
        String var = node.getAttributeValue( AbstractIteratorNode.ELEMENT_NAME );
        appendVariable( _vars, var, TitledBorderWithVariables.VAR_NAMES_COLOR );
      }
      if ( node instanceof SearchPanelNode )
      {
        String var = node.getAttributeValue( SearchPanelNode.CRITERIA_NAME );
        appendVariable( _vars, var, TitledBorderWithVariables.VAR_NAMES_COLOR );
        var = node.getAttributeValue( SearchPanelNode.RESULTS_NAME );
        appendVariable( _vars, var, TitledBorderWithVariables.VAR_NAMES_COLOR );
      }
      if ( node instanceof ListDetailPanelNode )
      {
        String var = node.getAttributeValue( ListDetailPanelNode.SELECTION_NAME );
        appendVariable( _vars, var, TitledBorderWithVariables.VAR_NAMES_COLOR );
      }
      List<RequireNode> requires = node.getChildList( RequireNode.class );
      if ( !CollectionUtils.isEmpty( requires ) )
      {
        for( RequireNode require : requires )
        {
          if ( !require.isCommented() )
          {
            Color colorToUse = getVariableColor( errors, warnings, require );
            appendVariable( _vars, require.getAttributeValue( RequireNode.NAME ), colorToUse );
          }
        }
      }
      List<VariableNode> varDeclarations = node.getChildList( VariableNode.class );
      if ( !CollectionUtils.isEmpty( varDeclarations ) )
      {
        for( VariableNode var : varDeclarations )
        {
          if ( !var.isCommented() )
          {
            Color colorToUse = getVariableColor( errors, warnings, var );
            appendVariable( _vars, var.getAttributeValue( VariableNode.NAME ), colorToUse );
          }
        }
      }

      // Registration follows the outcome of every rebuild, so a panel that loses its last variable
      // is dropped from the builder.
      if ( !_vars.isEmpty() )
      {
        getController().getPCFBuilder().addPanelWithVars( this );
      }
      else
      {
        getController().getPCFBuilder().removePanelWithVars( this );
      }
    }
    return _vars;
  }

  private Color getVariableColor( Set<IVerificationError> errors, Set<IVerificationError> warnings, PLXMLNode var )
  {
    // Errors are checked before warnings, and a warning match overwrites the error color, so a
    // declaration with both is shown in the warning color. Either set may be null and is then
    // skipped. A match means the issue's file and line equal the declaration's location.
    Color colorToUse = TitledBorderWithVariables.VAR_NAMES_COLOR;

    if ( errors != null )
    {
      for( IVerificationError error : errors )
      {
        if ( ObjectUtils.equals( error.getFileNameAndLineNumber(), var.getLocation() ) )
        {
          colorToUse = TitledBorderWithVariables.VAR_NAME_ERROR_COLOR;
          break;
        }
      }
    }
    if ( warnings != null )
    {
      for( IVerificationError warning : warnings )
      {
        if ( ObjectUtils.equals( warning.getFileNameAndLineNumber(), var.getLocation() ) )
        {
          colorToUse = TitledBorderWithVariables.VAR_NAME_WARNING_COLOR;
          break;
        }
      }
    }
    return colorToUse;
  }

  private static void appendVariable( List<ObjectPair<String,Color>> vars, String name, Color color )
  {
    // Null or empty names become the placeholder [?], so each declaration still gets an entry.
    vars.add( new ObjectPair<String, Color>( StringUtils.defaultIfEmpty( name, "[?]" ), color ) );
  }

  @Override
  public Border getDefaultOuterBorder()
  {
    return UNSELECTED_LINE_BORDER;
  }

  public void replaceLastComponentWith( XMLNodePanelView view )
  {
    // Requires at least one component: on an empty panel the index is -1 and Container.remove
    // throws. The view is then attached through its controller's reparentView with null
    // constraints.
    int index = getComponents().length - 1;
    remove( index );
    view.getController().reparentView( this, null );
    revalidate();
  }

  public void addDropTarget( WidgetDropTargetView view, int location )
  {
    add( view, location );
  }

  public void removeDropTarget( WidgetDropTargetView toRemove )
  {
    remove( toRemove );
  }

  public void addDropTarget( WidgetDropTargetView view, Object location )
  {
    add( view, location );
  }

  public void addDropTarget( WidgetDropTargetView widgetDropTargetView )
  {
    add( widgetDropTargetView );
  }

  public void addDropTargetAfter( WidgetDropTargetView widgetDropTargetView, XMLNodePanelView toAddAfter )
  {
    // indexOf gives -1 when toAddAfter is not a child, so the target then goes to index 0.
    // Example: after the child at index 2, it is inserted at 3.
    int index = ArrayUtils.indexOf( getComponents(), toAddAfter ) + 1;
    add( widgetDropTargetView, index );
  }

  @Override
  protected void setMenuDropdown( PCFContentDropdown menuDropDown )
  {

  }

  @Override
  public void nodeChanged( XMLNodePanel node )
  {
    // Cached variables are rebuilt on next use
    super.nodeChanged( node );
    _vars = null;
  }

  public void verificationResultsUpdated()
  {
    // Colors depend on the builder's errors and warnings, so new results force a rebuild on next
    // use.
    _vars = null;
  }
}
