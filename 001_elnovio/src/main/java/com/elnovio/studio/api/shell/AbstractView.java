/*
 * Provides a base Swing panel view: init stores the shell, context and content id, creates the
 * listener list, asks the subclass for its prompt filter, then lays out the panel the subclass
 * generates. Most capabilities default to off: the can-queries return false, getters return null,
 * and find, clipboard and delete operations throw UnsupportedOperationException, so subclasses
 * override only what they support. Undo and redo delegate to the subclass's undo manager and do
 * nothing when it is null.
 */
package com.elnovio.studio.api.shell;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.intellitext.PromptPreFilter;

import gw.lang.tidb.IFeatureInfoRecord;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.datatransfer.Clipboard;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

public abstract class AbstractView extends JPanel implements IView {

  private IShell _shell;
  private String _context;
  private Object _contentId;
  private EventListenerList _eventListeners;
  private PromptPreFilter _promptFilter;

  // UI
  ///////////////////////////////////////////////////////////////////////////

  public JComponent getComponent() {
    return this;
  }

  /**
   * Fields are set before setupPromptFilter and configUi so subclass hooks run there can reach
   * them through the protected getters; setVisible comes last so the panel shows only once built.
   */
  public void init(String context, Object contentId, IView sourceView, IShell shell, Object[] args) {
    _shell = shell;
    _context = context;
    _contentId = contentId;
    _eventListeners = new EventListenerList();
    setupPromptFilter();
    configUi();
    revalidate();
    repaint();
    setVisible(true);
  }

  public String getContext() {
    return _context;
  }

  public Object getContentId() {
    return _contentId;
  }

  private void configUi() {
    setLayout(new BorderLayout());
    initMainPanel();
  }

  /**
   * Relies on the main panel being child 0, as configUi adds it to an empty panel; removing it and
   * generating a new one rebuilds the content in place.
   */
  protected final void resetMainPanel() {
    this.remove(0);
    initMainPanel();
  }

  private void initMainPanel() {
    JComponent mainPanel = generateMainPanel();
    this.add(mainPanel, BorderLayout.CENTER);
  }

  /**
   * Called once during init and again on each resetMainPanel; the result fills the BorderLayout
   * center.
   */
  protected abstract JComponent generateMainPanel();

  // Search
  ///////////////////////////////////////////////////////////////////////////

  public SourceInfoTree findText(String strResourceNamePattern, String strText, int iSearchType, boolean bCaseSensitive,
                                 boolean bRecursive, boolean bSelection, int[] progress, boolean bReplace) {
    // The exception message is resolved from a display-key resource rather than written inline.
    throw new UnsupportedOperationException(StudioDisplayKeys.instance().resolve("AbstractView.Finding_is_currently_unsupported_in_t", new String[0]));
  }

  public void activateUI(boolean bActivate) {
    // empty method
  }

  public boolean isDirty() {
    return false;  //Default to not dirty.
  }

  public SourceInfoTree verify(boolean bRecursive, boolean bSelection, int[] warnings, int[] errors) {
    return null;
  }

  // Clipboard Operations
  ///////////////////////////////////////////////////////////////////////////

  public boolean canClipCopy(Clipboard clipboard) {
    return false;
  }

 public boolean canClipCut(Clipboard clipboard) {
    return false;
  }

 public boolean canClipPaste(Clipboard clipboard) {
    return false;
  }

 public boolean canDuplicate() {
    return false;
  }

 /**
  * Matches delete() below, which throws by default.
  */
 public DeletionState getDeletionState() {
   return DeletionState.CANNOT_DELETE;
 }

  public void clipCopy(Clipboard clipboard) {
    throw new UnsupportedOperationException(StudioDisplayKeys.instance().resolve("AbstractView.Clipboard_operations_are_currently_no", new String[0]));
  }

  public void clipCut(Clipboard clipboard) {
    throw new UnsupportedOperationException(StudioDisplayKeys.instance().resolve("AbstractView.Clipboard_operations_are_currently_no", new String[0]));
  }

  public void clipPaste(Clipboard clipboard) {
    throw new UnsupportedOperationException(StudioDisplayKeys.instance().resolve("AbstractView.Clipboard_operations_are_currently_no", new String[0]));
  }

  public void duplicate() {
    throw new UnsupportedOperationException();
  }

  public void delete() {
    throw new UnsupportedOperationException(StudioDisplayKeys.instance().resolve("AbstractView.Delete_is_currently_not_supported_in_", new String[0]));
  }

  // Misc
  ///////////////////////////////////////////////////////////////////////////

  public void displayPageSetupDialog(Frame parentFrame) {
  }

  /**
   * Null means the view offers no local find or replace.
   */
  public ILocalSearchable getLocalSearchable() {
    return null;
  }

  public Object getProperties() {
    return null;
  }

  public void print() {
  }

  /**
   * Only repaints; the main panel is not regenerated.
   */
  public void refresh() {
    repaint();
  }

  public void showHelp() {
  }

  // Capabilities
  ///////////////////////////////////////////////////////////////////////////

  public boolean canShowHelp() {
    return false;
  }

  public boolean canPrint() {
    return false;
  }

  public boolean canDisplayPageSetupDialog() {
    return false;
  }

  // Undo
  ///////////////////////////////////////////////////////////////////////////

  protected abstract AtomicUndoManager getUndoManager();

  protected abstract void edit();

  /**
   * getUndoManager is called twice here, so it should return the same manager, or null, on both
   * calls.
   */
  public boolean canUndo() {
    return (getUndoManager() != null) && (getUndoManager().canUndo());
  }

  public void undo() {
    if (getUndoManager() != null) {
      getUndoManager().undo();
    }
  }

  public boolean canRedo() {
    return (getUndoManager() != null) && (getUndoManager().canRedo());
  }

  public void redo() {
    if (getUndoManager() != null) {
      getUndoManager().redo();
    }
  }

  // Misc
  ///////////////////////////////////////////////////////////////////////////

  protected abstract void setupPromptFilter();

  /**
   * setupPromptFilter runs during init before the main panel is generated, so a filter set there
   * is already available to generateMainPanel.
   */
  protected void setPromptFilter(PromptPreFilter promptFilter) {
    _promptFilter = promptFilter;
  }

  protected PromptPreFilter getPromptFilter() {
    return _promptFilter;
  }

  protected IShell getShell() {
    return _shell;
  }

  /**
   * Null until init runs, since the list is created there rather than at construction.
   */
  protected EventListenerList getEventListeners() {
    return _eventListeners;
  }

  public IView editTreeResource(IResourceTree resourceTreeRoot) {
    throw new UnsupportedOperationException();
  }

  public void automate(Object... params) {
  }

  public void selectFeature(IFeatureInfoRecord resultsNode, boolean scrollTo) {
  }

  public boolean alwaysVerifyInIncrementalMode() {
    return false;
  }
}
