package com.elnovio.studio.search;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.bulkfix.BulkFixOperation;
import com.elnovio.util.SearchLocation;

import gw.api.scm.ScmAdapterException;
import gw.util.concurrent.LazyVar;

public abstract class SourceInfoNode implements IAutomatable {

  public static final int CONDITION = 0;
  public static final int ACTION = 1;
  public static final int LIBRARY = 3;
  public static final int CLASS = 4;

  /**
   * The owner must be set before the warning, error and summary methods are called, since they all
   * dereference it.
   */
  protected SourceInfoTree _owner;
  protected SearchLocation _location;
  String _strText;
  boolean _bWarning;
  boolean _bError;

  private BulkFixOperation _smartFix;

  /**
   * The display name is computed once, on first use. Later changes to the text or location do not
   * update it.
   */
  private LazyVar<String> _displayName = new LazyVar<String>() {
    @Override
    protected String init() {
      return createDisplayName();
    }
  };

  public SourceInfoNode( final String strText, final SearchLocation location ) {
    _location = location;
    _strText = strText;
  }

  public SourceInfoTree getOwner() {
    return _owner;
  }

  public void setOwner( SourceInfoTree owner ) {
    _owner = owner;
  }

  public SearchLocation getLocation() {
    return _location;
  }

  public String getText() {
    return _strText;
  }

  public void setText( String strText ) {
    _strText = strText;
  }

  public boolean isWarning() {
    // Warnings are inherited downward: a node counts as a warning if it or any ancestor's node is
    // flagged. The parent must be a SourceInfoTree.
    return _bWarning || _owner.getParent() != null && ((SourceInfoTree) _owner.getParent()).getSourceInfoNode().isWarning();
  }

  public void setWarning( boolean bWarning ) {
    _bWarning = bWarning;
  }

  public boolean isError() {
    // Errors are inherited from ancestors the same way as warnings.
    return _bError || _owner.getParent() != null && ((SourceInfoTree) _owner.getParent()).getSourceInfoNode().isError();
  }

  public void setError( boolean bError ) {
    _bError = bError;
  }

  /**
   * Determines if any children of this node indicate any warnings (either this node or any of it's kids).
   */
  public boolean containsWarnings() {
    // This looks downward, at the node's own flag and its descendants. It reads _bWarning, not
    // isWarning(), so ancestors' flags do not count.
    if( _bWarning ) {
      return true;
    }
    for( int i = 0; i < _owner.getChildCount(); i++ ) {
      SourceInfoTree child = (SourceInfoTree) _owner.getChildAt( i );
      if( child.getSourceInfoNode().containsWarnings() ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Determines if any children of this node indicate any error (either this node or any of it's kids).
   */
  public boolean containsErrors() {
    // This looks downward, like containsWarnings, so ancestors' error flags are ignored.
    if( _bError ) {
      return true;
    }
    for( int i = 0; i < _owner.getChildCount(); i++ ) {
      SourceInfoTree child = (SourceInfoTree) _owner.getChildAt( i );
      if( child.getSourceInfoNode().containsErrors() ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Determine the summary string for this node and it's children
   */
  public String getErrorSummary() {
    // Error texts are joined in pre-order with no separator. For example, own text "A" and a child
    // with text "B" give "AB". Subtrees without errors are skipped.
    StringBuilder errors = new StringBuilder();
    if( _bError ) {
      errors.append( getText() );
    }
    for( int i = 0; i < _owner.getChildCount(); i++ ) {
      SourceInfoTree child = (SourceInfoTree) _owner.getChildAt( i );
      if( child.getSourceInfoNode().containsErrors() ) {
        errors.append( child.getSourceInfoNode().getErrorSummary() );
      }
    }
    return errors.toString();
  }

  /**
   * Provides a descriptor of the path to the source item.
   */
  public String getPathName() {
    // By default the path name is the cached display name.
    return getDisplayName();
  }

  protected abstract String createDisplayName();

  public final String getDisplayName() {
    return _displayName.get();
  }

  protected abstract boolean select();

  //--------------------------------------------------------------------------
  // Replace All
  //--------------------------------------------------------------------------

  /**
   * This is called once prior to performing iterative calls to `localReplace()`
   * as part of a `replaceAll` operation.  Subclasses override this method to perform
   * any necessary initializations for the `replaceAll` operation.
   */
  protected abstract void localReplaceAllBegin();

  /**
   * This is called once after to iterative calls to `localReplace()` have
   * been performed as part of a `replaceAll` operation.  Subclasses override
   * this method to release any per-`replaceAll` operation resources.
   */
  protected abstract void localReplaceAllEnd();

  /**
   * Called iteratively to replace all specified occurrences in this source info tree
   * node.  This method is called after localReplaceAllBegin() and before
   * localReplaceAllEnd() are called.  Sub-classes override this method and provide
   * their specific implementation to replace.
   */
  protected abstract void localReplace( String strReplaceWith ) throws ScmAdapterException;

  @Override
  public ISourceInfoNodeAutomator getAutomator() {
    // Each call builds a new automator and wraps it in SafeAutomatorProxy.
    return SafeAutomatorProxy.get( ISourceInfoNodeAutomator.class, new SourceInfoNodeAutomator() );
  }

  public BulkFixOperation getSmartFix() {
    return _smartFix;
  }

  public void setSmartFix( BulkFixOperation smartFix ) {
    _smartFix = smartFix;
  }

  private class SourceInfoNodeAutomator implements ISourceInfoNodeAutomator {

    @Override
    public void select() {
      SourceInfoNode.this.select();
    }
  }
}
