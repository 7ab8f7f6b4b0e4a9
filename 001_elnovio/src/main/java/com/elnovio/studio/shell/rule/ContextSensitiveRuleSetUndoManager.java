/*
 * Chooses which undo manager a rule set view's undo and redo act on. There is one manager for the
 * rule tree, one per rule node for its source (created on first use and kept in a map), and a
 * fixed empty manager that refuses edits. Every manager built by createUndoManager sets the shared
 * dirty flag on each change except a copy. A change to a rule's source also checks the rule out
 * through source control when the rule is not editable. discardAllEdits clears every history,
 * drops the per-rule managers and resets the flag.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.pl.system.util.UndoChangeEvent;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.util.MessageDisplay;

import gw.api.scm.ScmAdapterException;

import java.awt.KeyboardFocusManager;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.UndoableEdit;

import org.apache.commons.collections.functors.TruePredicate;
import org.apache.commons.lang.ObjectUtils;

public class ContextSensitiveRuleSetUndoManager
{
  private RuleSetView _view;
  private AtomicUndoManager _ruleTreeUndoManager;
  private AtomicUndoManager _emptyUndoManager;
  private Map<RuleNode, AtomicUndoManager> _undoManagersByRule;
  private boolean _bDirty;

  public ContextSensitiveRuleSetUndoManager( RuleSetView view )
  {
    _view = view;
    _ruleTreeUndoManager = createUndoManager( null );
    _emptyUndoManager = createEmptyUndoManager();
    _undoManagersByRule = new HashMap<RuleNode, AtomicUndoManager>();
  }

  /**
   * The tree manager is used only while the view's tree holds permanent keyboard focus. Otherwise
   * the selected rule's own manager is used, or the empty one when nothing is selected or the
   * selection is not a rule node.
   */
  public AtomicUndoManager getUndoMangerForFocusOwner()
  {
    if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() == _view.getTree()) {
      return _ruleTreeUndoManager;
    } else {
      RuleTreeNode selection = _view.getSelectedRule();
      if (selection != null && selection instanceof RuleNode) {
        return getRuleSourceUndoManager((RuleNode)selection);
      } else {
        return _emptyUndoManager;
      }
    }
  }

  public boolean isDirty()
  {
    return _bDirty;
  }

  protected void setDirty( boolean bDirty )
  {
    _bDirty = bDirty;
  }

  protected AtomicUndoManager getRuleTreeUndoManager()
  {
    return _ruleTreeUndoManager;
  }

  /**
   * Managers are keyed by rule node, so each rule keeps its own history across selection changes
   * until discardAllEdits clears the map.
   */
  protected AtomicUndoManager getRuleSourceUndoManager( RuleNode ruleNode )
  {
    AtomicUndoManager undoMgr = _undoManagersByRule.get( ruleNode );
    if( undoMgr == null )
    {
      undoMgr = createUndoManager( ruleNode );
      _undoManagersByRule.put( ruleNode, undoMgr );
    }
    return undoMgr;
  }

  protected void discardAllEdits()
  {
    _ruleTreeUndoManager.discardAllEdits();
    for (Iterator<AtomicUndoManager> iterator = _undoManagersByRule.values().iterator(); iterator.hasNext();) {
      AtomicUndoManager undoMgr = iterator.next();
      undoMgr.discardAllEdits();
    }
    _undoManagersByRule.clear();
    setDirty( false );
  }

  protected void dispose()
  {
    discardAllEdits();
  }

  /**
   * A null ruleTree builds the tree manager, whose listener only marks the view dirty and never
   * touches source control.
   */
  private AtomicUndoManager createUndoManager( final RuleNode ruleTree )
  {
    AtomicUndoManager undoMgr = new AtomicUndoManager();
    undoMgr.addChangeListener( new ChangeListener()
    {
      private ChangeEvent _lastChangeEvent;
      public void stateChanged( ChangeEvent e )
      {
        // Only nodes that have a parent are edited, and each change event is handled once.
        if( ruleTree != null && ruleTree.getParent() != null && e != _lastChangeEvent ) 
        {
          _lastChangeEvent = e;
          // A rule that is not editable in the module is checked out with an always-true
          // predicate. The view's resource tree is then dropped from the SCM status cache. A
          // failure is only shown as an error, and the dirty check below still runs.
          if (!ruleTree.isEditable(_view.getResourceTree().getModule())) {
            // Edit the tree node for SCM
            try {
              ruleTree.edit(TruePredicate.getInstance(), _view.getResourceTree().getModule());
              ScmStatusMonitor.instance().removeFromCache(_view.getResourceTree());
            } catch (ScmAdapterException e1) {
              MessageDisplay.displayError(e1.getMessage());
            }
          }
        }

        // Runs for every event, including events from the tree manager and from nodes without a
        // parent.
        if (shouldMarkDirty(e)) {
          setDirty( true );
        }
      }

    } );
    // Each history keeps up to 10000 edits.
    undoMgr.setLimit( 10000 );
    return undoMgr;
  }

  /**
   * A copy edit is recognised by a presentation name equal to the localized RuleSetView.Copy text,
   * so copying a rule leaves the view clean. Any other event, including one without an edit, marks
   * the view dirty.
   */
  private boolean shouldMarkDirty(final ChangeEvent e) {
    if (e instanceof UndoChangeEvent && ((UndoChangeEvent)e).getEdit() != null && ObjectUtils.equals(((UndoChangeEvent)e).getEdit().getPresentationName(), StudioDisplayKeys.instance().resolve("RuleSetView.Copy"))) {
      return false;
    }
    return true;
  }

  /**
   * A limit of 0 and an addEdit that always throws keep this manager empty. Undo and redo outside
   * a tree or rule context therefore have nothing to act on.
   */
  private AtomicUndoManager createEmptyUndoManager() {
    AtomicUndoManager undoMgr = new AtomicUndoManager() {
      public synchronized boolean addEdit(UndoableEdit edit) {
        throw new IllegalStateException("Can't edit the Empty undo mgr.");
      }
    };
    undoMgr.setLimit(0);
    return undoMgr;
  }

}
