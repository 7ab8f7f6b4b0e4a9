/*
 * Tree node for one property spec below a parent node. It builds dotted paths by recursing up the
 * parent chain and renders an HTML label with colours for type mismatch, deprecation and data
 * model properties. Its tooltip reports error, inherited and deprecated states, including a
 * deprecated ancestor. Mappability combines the spec's own flag with the GX file index. When the
 * index is not ready, the last known value is kept and a repaint is scheduled for when indexing
 * ends.
 */
package com.elnovio.studio.gx.tree;

import com.elnovio.studio.gx.GXBundle;
import com.elnovio.studio.gx.GXView;
import com.elnovio.studio.gx.index.GXFileIndex;
import com.elnovio.studio.gx.model.GXModel;
import com.elnovio.studio.gx.model.GXVarSpec;
import com.elnovio.studio.util.StringUtil;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.IndexNotReadyException;

import gw.gosu.ij.psi.CommonTypes;
import gw.gosu.ij.psi.GosuPsiType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreeNode;

/**
 * GXPropertyTreeNode - UI implementation of a field on an entity.
 */
public class GXPropertyTreeNode extends GXTreeNode
{
  private final GXTreeNode _parent;
  private final GXVarSpec _spec;
  /**
   * Full declared type of the spec, used for labels and index lookups; getType returns the base
   * type instead.
   */
  private String _typeName;
  /**
   * A set, so repeated labels collapse; getLabels returns them sorted.
   */
  private Set<String> _labels = new HashSet<>();

  public GXPropertyTreeNode( GXModel model, GXTreeNode parent, GXVarSpec spec )
  {
    super( model );
    _parent = parent;
    _spec = spec;
    _typeName = _spec.getType();
  }

  @Override
  protected String getType()
  {
    return _spec.getBaseType();
  }

  @Override
  public TreeNode getParent()
  {
    return _parent;
  }

  @Override
  public boolean isDeprecated()
  {
    return _spec.isDeprecated();
  }

  @Override
  public boolean isFromSuper()
  {
    // Recurses through the parents, so once any ancestor is inherited from a supertype, every node
    // below it is too.
    return _spec.isFromSuper() || _parent.isFromSuper();
  }

  @Override
  public String getTooltip()
  {
    String name = _spec.getName();
    String secondLine = "";
    // The mismatch line is built first so it can be appended under whichever headline below
    // applies, or returned alone.
    if( _typeMismatch != null )
    {
      secondLine = GXBundle.message( "GXModel.Field.Type.Mismatch", name, getSpec().getType(), _typeMismatch );
    }
    // Checks run in priority order: error, deprecated on supertype, on supertype, deprecated,
    // deprecated ancestor; only the first match is reported.
    if( isError() )
    {
      return GXBundle.message( "GXModel.Field.Unrecognized", name ) + "<br>" + secondLine;
    }
    if( isFromSuper() && isDeprecated() )
    {
      return GXBundle.message( "GXModel.Field.Deprecated.OnSuper", name ) + "<br>" + secondLine;
    }
    if( isFromSuper() )
    {
      return GXBundle.message( "GXModel.Field.OnSuper", name ) + "<br>" + secondLine;
    }
    if( isDeprecated() )
    {
      return GXBundle.message( "GXModel.Field.Deprecated", name ) + "<br>" + secondLine;
    }
    GXPropertyTreeNode deprecatedParent = findDeprecatedParent();
    if( deprecatedParent != null )
    {
      return GXBundle.message( "GXModel.Field.Deprecated", deprecatedParent._spec.getName() ) + "<br>" + secondLine;
    }
    return secondLine;
  }

  /**
   * Walks upward from this node through property-node parents and returns the first deprecated
   * one, or null on reaching a parent of another kind; getTooltip calls it only when this node is
   * not deprecated, so any hit is an ancestor.
   */
  private GXPropertyTreeNode findDeprecatedParent()
  {
    GXPropertyTreeNode probe = this;
    while( probe != null )
    {
      if( !probe.isDeprecated() )
      {
        if( probe._parent instanceof GXPropertyTreeNode )
        {
          probe = (GXPropertyTreeNode)probe._parent;
        }
        else
        {
          probe = null;
        }
      }
      else
      {
        return probe;
      }
    }
    return probe;
  }

  public GXVarSpec getSpec()
  {
    return _spec;
  }

  public void replaceLabels( List<String> labels )
  {
    _labels.clear();
    _labels.addAll( labels );
  }

  public List<String> getLabels()
  {
    // Returns a sorted, unmodifiable copy, e.g. labels {"b", "a"} give [a, b].
    String[] strings = _labels.toArray( new String[_labels.size()] );
    Arrays.sort( strings );
    return Collections.unmodifiableList( Arrays.asList( strings ) );
  }

  public boolean hasMappableDescendant( Set<GosuPsiType> parents )
  {
    // The visited set stops cycles: if the base type was already seen, the answer is false without
    // computing children; otherwise it is true when calcChildren yields any child.
    if( parents.add( CommonTypes.getType( _spec.getBaseType(), _model.getModule().getModuleWithDependenciesAndLibrariesScope( false ) ) ) )
    {
      List<GXTreeNode> children = calcChildren( parents );
      return !children.isEmpty();
    }
    return false;
  }

  @Override
  public boolean isMappable()
  {
    // Mappable when the spec says so directly or when any GX model is indexed for the full type
    // name.
    return _spec.isDirectlyMappable() || !GXFileIndex.getModelsForType( _typeName, _model.getModule() ).isEmpty();
  }

  @Override
  public String getFullDotPath( boolean html, boolean sotList, boolean attachedToParent )
  {
    String ret = "";
    // Ancestors are always asked with the dot flag set, so they end in "." and this segment joins
    // cleanly; e.g. root "" then Account then Name gives "Account.Name".
    String dot = sotList ? "." : "";
    if( _spec != null )
    {
      String specName = _spec.getName();
      if( html )
      {
        specName = StudioUtilities.htmlEncode( specName );
        // Colour priority is type mismatch (orange), then deprecated (dark red), then data model
        // property (green).
        if( _typeMismatch != null )
        {
          specName = "<font color='#ee7700'>" + specName + "</font>";
        }
        else if( _spec.isDeprecated() )
        {
          specName = "<font color='#7F0000'>" + specName + "</font>";
        }
        else if( _spec.isDatamodelProperty() )
        {
          specName = "<font color='#007F00'>" + specName + "</font>";
        }
      }
      ret += specName + dot;
    }
    if( _parent != null )
    {
      // For inherited nodes the whole ancestor path is wrapped in blue while this segment keeps
      // its own colour.
      if( html && isFromSuper() )
      {
        ret = "<font color='#005faf'>" + _parent.getFullDotPath( html, true, true ) + "</font>" + ret;
      }
      else
      {
        ret = _parent.getFullDotPath( html, true, true ) + ret;
      }
    }
    return ret;
  }

  /**
   * Last computed mappability, reused when the index cannot be read.
   */
  private boolean _lastMappableVal = false;

  private boolean isMappableValue()
  {
    try
    {
      // Also accepts models indexed for the base type, not only for the full type name.
      _lastMappableVal = isMappable() || !GXFileIndex.getModelsForType( _spec.getBaseType(), _model.getModule() ).isEmpty();
    }
    catch( IndexNotReadyException inre )
    {
      // While indexing, the previous value stands and the model's view is repainted once the IDE
      // leaves dumb mode, so the label catches up.
      DumbService.getInstance( _model.getModule().getProject() ).runWhenSmart( () -> GXView.repaintViewForModel( _model ) );
    }
    return _lastMappableVal;
  }

  @Override
  public String getHTML( boolean mappedList, boolean selected )
  {
    String errorFG = DangledNode.getForegroundColor( selected );
    boolean mappable = isMappableValue();

    StringBuilder sb = new StringBuilder();
    sb.append( "<html>" );
    if( mappedList )
    {
      sb.append( "&nbsp;&nbsp;&nbsp;&nbsp;" );
    }
    else if( getPropertyInclusionType() != null )
    {
      sb.append( "<u>" );
    }
    if( mappable )
    {
      sb.append( "<b>" );
    }
    // Error colouring applies only in the mapped list.
    boolean isError = isError() && mappedList;
    if( isError )
    {
      sb.append( "<font color=" + errorFG + ">" );
    }
    String myTypeName = _typeName;
    // In the mapped list the mismatching type is shown in place of the declared one.
    if( mappedList && _typeMismatch != null )
    {
      myTypeName = _typeMismatch;
    }
    // A spec without a name shows only its type, in bold.
    if( _spec.getName() == null )
    {
      sb.append( "<b>" );
      sb.append( StringUtil.htmlEncode( myTypeName ) );
      sb.append( "</b>" );
    }
    else
    {
      // Plain encoded text is used when in error or selected, so inner font colours do not
      // override the error colour or the selection colour.
      sb.append( isError || selected
                 ? StringUtil.htmlEncode( getFullDotPath( false ) )
                 : getFullDotPath( true ) );
    }
    if( isError )
    {
      sb.append( "</font>" );
    }
    if( mappable )
    {
      sb.append( "</b>" );
    }
    if( _spec.getName() != null )
    {
      sb.append( "<font color=\"7F7F7F\"><i> - " );
      sb.append( StringUtil.htmlEncode( myTypeName ) );
      // The referenced model name is appended only in the mapped list.
      if( _referencedModel != null && mappedList )
      {
        sb.append( " (" );
        sb.append( _referencedModel );
        sb.append( ")" );
      }
      sb.append( "</i></font>" );
    }
    if( !mappedList && getPropertyInclusionType() != null )
    {
      sb.append( "</u>" );
    }
    sb.append( "</html>" );
    return sb.toString();
  }
}
