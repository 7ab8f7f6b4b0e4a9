package com.elnovio.studio.api.shell;

import gw.lang.tidb.IFeatureInfoRecord;

import java.awt.Frame;
import java.io.IOException;

/**
 * An implementer must satisfy all five inherited contracts: label, edit, undo, search and verify.
 */
public interface IView extends ILabeledComponent, IEditable, IUndoable, ISearchable, IVerifiable
{
  /**
   * Receives the previously shown view and the shell along with the content id.
   */
  void init(String strContext, Object contentId, IView previousView, IShell shell, Object[] args);
  String getContext();
  Object getContentId();

  /*
   * Get the state of the view to restore after a refresh()
   * (to restore selection, scroll position, etc)
   */
  Object getProperties();

  void activateUI(boolean bActivate);

  boolean canDisplayPageSetupDialog();
  void displayPageSetupDialog(Frame owner);
  boolean canPrint();
  void print();

  boolean canShowHelp();
  void showHelp();

  void refresh();
  /**
   * commitChanges persists the pending changes; a failed write surfaces as IOException.
   */
  boolean isDirty();
  void commitChanges() throws IOException;

  ILocalSearchable getLocalSearchable();

  IView editTreeResource(IResourceTree treeResource);

  /**
   * This is a varargs method, so it may be called with no arguments at all.
   */
  void automate( Object... args );

  /**
   * @return The IResourceTree associated with this IView, or null if there isn't one.
   */
  IResourceTree getResourceTree();
  
  /**
   * For trees of features, this method selects or deselects the IFeatureInfoRecord in the view (for instance underlining it).
   */
  void selectFeature(IFeatureInfoRecord featureInfoRecord, boolean bSelected);
}
