/*
 * Represents one rule set as a leaf node in the studio's resource tree. The node is identified by
 * the qualified class name that RuleResourceController derives from the rule set's file. Opening a
 * view loads the RuleSetNode through the controller behind a progress dialog. verify loads the
 * same node and compiles every rule recursively, or lists the parse issues when loading fails.
 * findText runs a RuleSearcher over each of the rule set's files except order.txt. Clipboard,
 * duplicate and rename are disabled, and SCM work is handed to a fresh RuleSetScmActions on each
 * request.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.menu.StandardMenuId;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.ISearchable;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IVerifiable;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.refactor.IResourceRefactorActions;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.search.SourceInfoNode;
import com.elnovio.studio.shell.gosuclass.BaseGosuPackageResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassCompileNode;
import com.elnovio.studio.shell.gosuclass.GosuClassCompiler;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ProgressFeedback;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.actions.ConditionalActionHandler;
import com.elnovio.studio.util.actions.GenericAction;
import com.elnovio.studio.util.ExceptionUtil;
import com.elnovio.studio.util.FileUtil;
import com.elnovio.util.SearchLocation;

import gw.api.scm.ScmAdapterException;
import gw.lang.parser.IParseIssue;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.reflect.gs.IGosuAnnotation;
import gw.lang.reflect.gs.IGosuClass;

import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class RuleSetResourceTree extends EditableResourceTree implements ISearchable, IVerifiable {
  /**
   * Set once in init; the relative name is derived from it and both stay fixed for the life of the
   * node.
   */
  private String _strQualifiedClassName;
  private String _strRelativeClassName;
  /**
   * Used for read, delete, editability and main-file lookup. Search, file listing and root-entity
   * replacement go through getResourceController(), which returns the shared
   * RuleResourceController instance instead.
   */
  private RuleResourceController _ruleController;
  /**
   * Created lazily by getRefactorActions and reused on later calls.
   */
  private RuleRefactorActions _refactorActions;

  public RuleSetResourceTree(File file, RuleResourceController ruleController) {
    _ruleController = ruleController;
    // The controller must be assigned before this call, because the qualified name comes from it.
    init(_ruleController.getQualifiedClassName(file));
  }

  private void init(String strQualifiedClassName) {
    _strQualifiedClassName = strQualifiedClassName;
    // The qualified name must be stored first, since makeRelativeClassName reads it through
    // getQualifiedClassName.
    _strRelativeClassName = makeRelativeClassName();
  }

  static String getContentId(RuleSetNode gsClassNode) {
    return getContentId(gsClassNode.getQualifiedClassName());
  }

  @Override
  public boolean handlesId(Object relativeUid, Object[] params) {
    // The rule set's own name and the names of its rules ("a.Rules_dir.Check") are claimed; another
    // rule set whose name merely starts with this one is not. Ids that are not Strings never match.
    return relativeUid instanceof String && (relativeUid.equals(_strQualifiedClassName) ||
                                             ((String) relativeUid).startsWith(_strQualifiedClassName + "_dir."));
  }

  /**
   * The content id is just the qualified name as text, so view lookups and handlesId compare the
   * same string.
   */
  public static String getContentId(CharSequence strQualifiedTypeName) {
    return strQualifiedTypeName.toString();
  }

  /**
   * The superclass initialize runs first so getShell() is available to syncViewWithContent.
   */
  @Override
  public void initialize(IShell shell, IService parent) {
    super.initialize(shell, parent);
    syncViewWithContent();
  }

  /**
   * Null throws as Comparable requires. Package trees always sort before rule sets because this
   * returns 1 against them; any other node uses the superclass ordering.
   */
  public int compareTo(IResourceTree o) {
    if (o == null) {
      throw new NullPointerException();
    }

    if (o instanceof BaseGosuPackageResourceTree) {
      return 1;
    }

    return super.compareTo(o);
  }

  public boolean showInCustomerMode() {
    return true;
  }

  /**
   * Matches only when an annotation type's full name equals the given name exactly; a class with
   * no annotations yields false.
   */
  private boolean hasAnnotation(IGosuClass type, String name) {
    List<? extends IGosuAnnotation> igosuAnnotations = type.getAnnotations();
    for (IGosuAnnotation annotation : igosuAnnotations) {
      if (annotation.getType().getName().equals(name)) {
        return true;
      }
    }
    return false;
  }

  public String getDisplayName() {
    return _strRelativeClassName;
  }

  @Override
  public String getPathName() {
    return getDisplayName();
  }

  public String getContentId() {
    return getContentId(_strQualifiedClassName);
  }

  public List<IResourceTree> getChildren() {
    return Collections.emptyList();
  }

  public void refresh(boolean bIncludeChildren) {
  }

  public boolean isFolder() {
    return false;
  }

  public boolean canCreateView() {
    return true;
  }

  public Object getGlobalPreferences() {
    return null;
  }

  public void setDisplayName(String name) {
    throw new UnsupportedOperationException();
  }

  /**
   * Contributes one Tools menu item whose handler is always enabled. The read-only check happens
   * later, inside changeRootEntity.
   */
  public MenuExtension[] getContextMenu() {
    GenericAction action = new GenericAction();
    action.setName("RuleSetResourceTree.Change_root_entity");
    action.setConditionalActionHandler(new ConditionalActionHandler() {
      public boolean isEnabled() {
        return true;
      }

      public void actionPerformed(ActionEvent e) {
        changeRootEntity();
      }
    });

    return new MenuExtension[] {
      new MenuExtension(
        StandardMenuId.TOOLS,
        0,
        true,
        new JComponent[] { new JMenuItem(action) })
    };
  }

  /**
   * The dialog result is read after setVisible returns. A read-only rule set is first checked out
   * through the SCM edit, and if that returns false nothing is replaced. An IOException from the
   * replacement is shown to the user instead of being thrown.
   */
  private void changeRootEntity() {
    ChangeEntityDialog dialog = new ChangeEntityDialog(getShell().getFrame());
    dialog.setVisible(true);
    if (dialog.isOk()) {
      String newEntityName = dialog.getNewEntityName();
      // Short-circuit: the SCM edit, with its confirmation prompt, runs only when the rule set is
      // read-only.
      if (!isReadonly() || getScmActions().edit()) {
        try {
          getResourceController().replaceRootEntity(getQualifiedClassName(), newEntityName, getModule());
        } catch (IOException e) {
          MessageDisplay.displayError(e);
        }
      }
    }
  }

  @Override
  public boolean isReadonly() {
    return !_ruleController.isEditable(_strQualifiedClassName, getModule());
  }

  @Override
  public boolean canClipCut(Clipboard c) {
    return false;
  }

  @Override
  public boolean canClipCopy(Clipboard c) {
    return false;
  }

  @Override
  public boolean canClipPaste(Clipboard c) {
    return false;
  }

  @Override
  public boolean canDuplicate() {
    return false;
  }

  public boolean canSetDisplayName() {
    return false;
  }

  @Override
  public void clipCut(Clipboard c) {

  }

  @Override
  public void clipCopy(Clipboard c) {

  }

  @Override
  public void clipPaste(Clipboard c) {

  }

  @Override
  public void duplicate() {

  }

  @Override
  public void delete() {
    // Only the wording changes with the deletion state. Both "Revert" and "Delete" end in the same
    // doDelete call.
    String action = getDeletionState() == DeletionState.CAN_REVERT_TO_BASE ? "Revert" : "Delete";
    int iRet =
      MessageDisplay.displayConfirmation(
        "<html>" + action + " <b>" + getQualifiedClassName() + "</b> " +
          _ruleController.getResourceTypeName() + "?", JOptionPane.YES_NO_OPTION);
    // JOptionPane.YES_OPTION and OK_OPTION share the value 0, so answering Yes proceeds and No or
    // closing the dialog cancels.
    if (iRet != JOptionPane.OK_OPTION) {
      return;
    }

    doDelete();
  }

  /**
   * Any open view is closed before the files are removed. An SCM failure is reported as a message,
   * and the parent is refreshed either way so the tree matches what is left on disk.
   */
  public void doDelete() {
    IView view = getShell().getView(getContentId(_strQualifiedClassName));
    if (view != null) {
      getShell().closeView(view);
    }

    try {
      _ruleController.delete(_strQualifiedClassName, getModule());
    }
    catch (ScmAdapterException sae) {
      MessageDisplay.displayError(sae.getMessage());
    }

    getParent().refresh(true);
  }

  public IPropertiesOwner getProperties() {
    return null;
  }

  /**
   * The root node is a bold header whose selection opens this rule set in an editor; its replace
   * hooks do nothing. matches[0] is a running total shared by all searches. A file's results are
   * appended only if that total grew during its search: 3 to 5 is kept, while 3 staying 3 is
   * dropped.
   */
  @Override
  public SourceInfoTree findText(final String strResourceNamePattern, final String strText, final int iSearchType, final boolean bCaseSensitive, final boolean bRecursive, final boolean bSelection, final int[] matches, boolean replaceMode) {
    SourceInfoTree root = new SourceInfoTree(new SourceInfoNode(getDisplayName(), null) {
      protected String createDisplayName() {
        return "<html><b>" + RuleSetResourceTree.this.getDisplayName() + "</b></html>";
      }

      protected boolean select() {
        return IShell.GET.instance().editResource(RuleSetResourceTree.this, new Object[0]) != null;
      }

      protected void localReplaceAllBegin() {
      }

      protected void localReplaceAllEnd() {
      }

      protected void localReplace(String strReplaceString) throws ScmAdapterException {
      }
    });

    for (File file : getFilesForSearch()) {
      int matchesBefore = matches[0];
      SourceInfoTree results = new com.elnovio.studio.api.shell.RuleSearcher(this, FileUtil.getNameWithoutExt(file),
                                                getResourceController().getQualifiedClassName(file),
                                                file,
                                                true)
        .findText(strResourceNamePattern, strText, iSearchType, bCaseSensitive, bRecursive, bSelection, matches, replaceMode);
      if (matches[0] > matchesBefore) {
        root.append(results);
      }
    }

    return root;
  }

  /**
   * Has two outcomes. If loading fails to parse, the result is a tree of parse issues; otherwise
   * each rule is compiled and only rules with findings are attached.
   */
  public SourceInfoTree verify(boolean bRecursive, boolean bSelection, int[] warnings, int[] errors) {
    RuleSetNode ruleSetNode = null;
    try {
      ruleSetNode = loadGosuClassNode();
    }
    catch (ParseResultsException e) {
      final SourceInfoTree tree = new SourceInfoTree(new SourceInfoNode(getQualifiedClassName(), null) {
        @Override
        protected String createDisplayName() {
          return RuleSetResourceTree.this.getQualifiedClassName();
        }

        @Override
        protected boolean select() {
          IView view = IShell.GET.instance().editResource(RuleSetResourceTree.this.getContentId(), null);
          return view != null;
        }

        @Override
        protected void localReplaceAllBegin() {
        }

        @Override
        protected void localReplaceAllEnd() {
        }

        @Override
        protected void localReplace(String strReplaceString) throws ScmAdapterException {
        }
      });

      // warnings and errors are one-element accumulators shared with the caller, so counts are
      // added to them, never reset.
      errors[0] += e.getParseExceptions().size();
      warnings[0] += e.getParseWarnings().size();

      // Each issue keeps its token offset, line and column in a SearchLocation. Selecting it only
      // opens this rule set's editor.
      for (final IParseIssue issue : e.getParseIssues()) {
        SearchLocation location = new SearchLocation();
        location._iOffset = issue.getTokenStart();
        location._iLine = issue.getLine();
        location._iColumn = issue.getColumn();

        tree.append(new SourceInfoTree(new SourceInfoNode(issue.getUIMessage(), location) {
          @Override
          protected String createDisplayName() {
            return issue.getUIMessage();
          }

          @Override
          protected boolean select() {
            IView view = IShell.GET.instance().editResource(RuleSetResourceTree.this.getContentId(), null);
            return view != null;
          }

          @Override
          protected void localReplaceAllBegin() {
          }

          @Override
          protected void localReplaceAllEnd() {
          }

          @Override
          protected void localReplace(String strReplaceString) throws ScmAdapterException {
          }
        }));
      }

      return tree;
    }

    SourceInfoTree tree = new SourceInfoTree(new GosuClassCompileNode(ruleSetNode, "", this));

    // These snapshots let the totals show only this rule set's share. For example, errors[0] going
    // from 4 to 7 reports 3 errors even though the caller's total is 7.
    int errorsBefore = errors[0];
    int warningsBefore = warnings[0];

    for (RuleNode rule : ruleSetNode.getChildren()) {
      SourceInfoTree ruleNode = verify(rule, bRecursive, bSelection, warnings, errors);
      if (ruleNode != null) {
        tree.append(ruleNode);
      }
    } 
    ((GosuClassCompileNode) tree.getSourceInfoNode()).setTotalsManually(GosuClassCompiler.getTotalsString(errors[0] - errorsBefore, warnings[0] - warningsBefore));
    return tree;
  }

  public boolean alwaysVerifyInIncrementalMode() {
    return false;
  }

  /**
   * Compiles a rule, then recurses into its children depth-first, adding each non-null child
   * result. Returns null when neither the rule nor any descendant produced a node, so clean
   * branches are pruned from the tree.
   */
  private SourceInfoTree verify(RuleNode rule, boolean bRecursive, boolean bSelection, int[] warnings, int[] errors) {
    SourceInfoTree sourceInfoTree = new RuleCompiler(rule, this).verify(bRecursive, bSelection, warnings, errors);
    for (RuleNode child : rule.getChildren()) {
      SourceInfoTree childNode = verify(child, bRecursive, bSelection, warnings, errors);
      if (childNode != null) {
        sourceInfoTree.append(childNode);
      }
    }
    return sourceInfoTree.getChildCount() > 0 ? sourceInfoTree : null;
  }

  public String getQualifiedClassName() {
    return _strQualifiedClassName;
  }

  /**
   * Keeps the text after the last dot: "a.b.Rules" gives "Rules", and a name with no dot is
   * returned whole.
   */
  public String makeRelativeClassName() {
    String strClassName = getQualifiedClassName();
    int iIndex = strClassName.lastIndexOf('.');
    if (iIndex >= 0) {
      strClassName = strClassName.substring(iIndex + 1);
    }
    return strClassName;
  }

  protected RuleSetNode loadGosuClassNode() throws ParseResultsException {
    return _ruleController.read(getQualifiedClassName(), getModule());
  }

  /**
   * Only looks the view up by content id; the result is discarded.
   */
  private void syncViewWithContent() {
    getShell().getView(getContentId());
  }

  @Override
  public boolean isVisible() {
    return true;
  }

  public IResourceScmActions getScmActions() {
    return new RuleSetScmActions(this);
  }

  @Override
  public List<File> getFiles() {
    // Returns just the rule set's main class file. The per-rule files come from getAllFiles.
    return Collections.singletonList(_ruleController.getFile(getQualifiedClassName(), getModule(), false, false));
  }

  public List<File> getFilesForDiff() {
    return getAllFiles();
  }

  /**
   * order.txt is excluded from searching but kept for diffs. Removal goes through the iterator, so
   * the list from getAllFiles must support remove.
   */
  public List<File> getFilesForSearch() {
    List<File> allFiles = getAllFiles();
    Iterator<File> iterator = allFiles.iterator();
    while (iterator.hasNext()) {
      File file = iterator.next();
      if (file.getName().equals("order.txt")) {
        iterator.remove();
      }
    }
    return allFiles;
  }

  /**
   * Directories are dropped in place from the controller's list, so callers receive only plain
   * files.
   */
  private List<File> getAllFiles() {
    List<File> files = getResourceController().getFilesForRuleSet(getQualifiedClassName(), getModule());
    Iterator<File> iter = files.iterator();
    while (iter.hasNext()) {
      File file = iter.next();
      if (file.isDirectory()) {
        iter.remove();
      }
    }
    return files;
  }

  public IResourceRefactorActions getRefactorActions() {
    if (_refactorActions == null) {
      _refactorActions = new RuleRefactorActions(this);
    }
    return _refactorActions;
  }

  /**
   * A null node yields no view. On any failure the cause chain is searched for a
   * ParseResultsException, whose messages are listed with a cap. The counter is checked after each
   * message is appended, so six messages are shown and then "..." is added. With five issues, no
   * "..." appears. Other exceptions are shown directly, and null is returned.
   */
  public IView createView(Object uid) {
    try {
      RuleSetNode node;
      node = (RuleSetNode) ProgressFeedback.runWithPossibleDialog(new Callable() {
        public Object call() throws Exception {
          return loadGosuClassNode();
        }
      }, StudioDisplayKeys.instance().resolve("ResourceTreeSearcher.Opening", new String[]{getDisplayName()}));
      return node == null ? null : new RuleSetView(node, this);
    }
    catch (Exception e) {
      ParseResultsException pre = (ParseResultsException) ExceptionUtil.findExceptionOfTypeInCausalityChain(ParseResultsException.class, e);
      if (pre != null) {
        String error = StudioDisplayKeys.instance().resolve("RuleSetResourceTree.Cant_open", new String[0]) + "\n\n";
        int num = 0;
        for (IParseIssue issue : pre.getParseExceptions()) {
          error += issue.getConsoleMessage() + "\n\n";
          if (++num > 5) {
            error += "...";
            break;
          }
        }
        MessageDisplay.displayError(error);
      }
      else {
        MessageDisplay.displayError(e);
      }
      return null;
    }
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/ruleset.png");
  }

  @Override
  public RuleResourceController getResourceController() {
    return RuleResourceController.instance();
  }

  @Override
  public boolean isOverridden() {
    // getFiles always holds exactly one file, so index 0 is the rule set's main class file.
    return ConfigFileAccess.INSTANCE.get().fileIsOverridden(getFiles().get(0), getModule());
  }

  @Override
  public String getOverriddenModule() {
    return ConfigFileAccess.INSTANCE.get().getHighestModuleForFile(getFiles().get(0), getModule());
  }
}
