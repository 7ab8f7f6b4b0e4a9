/*
 * Shows a rule set as a draggable tree on the left of a split pane and, on the right, either an
 * editor panel for the selected rule or a description page for the rule set root. Tree gestures,
 * menu actions and clipboard actions pass through acceptEdit first. They then update the
 * RuleTreeModel and create, delete or rewrite the rule files through RuleEditorUtil, mostly inside
 * a named project command. Editor panels are cached per rule file and reused when the selection
 * returns to a rule. configUi must run before editRuleSet, since editRuleSet installs the model
 * into the tree that configUi builds.
 */
package com.elnovio.studio.rules;

import com.elnovio.studio.actions.CutCopyPasteDeleteProvider;
import com.elnovio.studio.dragtree.JDragTree;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.rules.actions.ChangeEntityDialog;
import com.elnovio.studio.rules.refactoring.RuleRenameMessages;
import com.elnovio.studio.splitpane.SplitPane;
import com.elnovio.studio.util.CloneUtil;
import com.elnovio.studio.util.StringUtil;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.UIUtil;
import com.elnovio.studio.view.AbstractView;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Anchor;
import com.intellij.openapi.actionSystem.Constraints;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBScrollPane;
import com.jgoodies.common.base.Strings;

import gw.gosu.ij.util.ExceptionHandling;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.StringUtils;

/**
 * Doubles as its own Swing component and as the clipboard owner for copied rules.
 */
public class RuleSetView extends AbstractView implements ClipboardOwner {
  /**
   * Shared by clipPaste to test the clipboard contents and by clipPasteNow to extract the
   * RuleTransfer.
   */
  private static RuleDataFlavor dataFlavor = new RuleDataFlavor();

  /**
   * Read once at construction and passed to RuleNode.delete whenever a rule's files are removed.
   */
  private String moduleName;
  private RuleSetNode _ruleSetNode;
  private RuleSetDescriptionPanel _ruleSetDescription;
  private JDragTree _tree;
  private JBScrollPane _resourceTreePanel;
  private JPanel _editorContainer;
  private SplitPane _ruleSplitPane;

  /**
   * Keyed by rule file; the null key holds the panel created without a rule, used for the root.
   * Entries are added but never removed, and dispose releases each one's editor.
   */
  private Map<VirtualFile, RuleEditorPanel> _ruleEditorPannels = new HashMap<>();
  /**
   * The panel most recently chosen by editRuleNode or configUi; getRuleEditor delegates to it.
   */
  private RuleEditorPanel _currentRuleEditorPanel;

  /**
   * The module name is read before init so that it is available to later deletes and renames.
   */
  public RuleSetView(RuleSetNode ruleSetNode, StudioEditor editor) {
    super(editor, false);
    setLayout(new BorderLayout());
    _ruleSetNode = ruleSetNode;
    moduleName = getModule().getName();
    init();
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public void init() {
    configUi();
    editRuleSet();
  }

  @Override
  public void dispose() {
    try {
      commitChanges();
    } catch (IOException e) {
      // TODO - see if we can get the source editor here
      e.printStackTrace();
    }

    for (RuleEditorPanel panel : _ruleEditorPannels.values()) {
      if (panel != null && panel.getRuleEditor() != null) {
        Disposer.dispose(panel.getRuleEditor());
      }
    }
  }

  @Override
  public String getDisplayName() {
    return _ruleSetNode.getRuleName();
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return RuleIcons.RULESET_FOLDER;
  }

  @Override
  public void activateUI(boolean bActivate) {
      if (bActivate) {
        addRuleMenu();

      }
  }

  /**
   * Registers the Rule menu at most once, because after the first registration the lookup by ID is
   * non-null. Its update hides the menu when the active view is not a RuleSetView, but only for
   * events carrying an input event with a component; otherwise visibility is left unchanged.
   */
  private static void addRuleMenu() {
    String ruleMainMenuID = RulesBundle.message("Menu.Rule");
    if (ActionManager.getInstance().getAction(ruleMainMenuID) == null) {
      DefaultActionGroup ruleMainMenu = new DefaultActionGroup(ruleMainMenuID, true) {
        @Override
        public void update(AnActionEvent e) {
          Project project = e.getProject();
          if (e.getInputEvent() != null && e.getInputEvent().getComponent() != null) {
            e.getPresentation().setVisible(project != null && StudioUtilities.getActiveView(project) instanceof RuleSetView);
          }
        }
      };

      ruleMainMenu.add(ActionManager.getInstance().getAction("Rule.New"));
      ruleMainMenu.add(ActionManager.getInstance().getAction("Rule.Rename"));
      ruleMainMenu.add(ActionManager.getInstance().getAction("Rule.ChangeRootEntity"));

      ActionManager.getInstance().registerAction(ruleMainMenuID, ruleMainMenu);

      DefaultActionGroup mainMenuGroup = (DefaultActionGroup) ActionManager.getInstance().getAction("MainMenu");
      // Placed right after the main menu's "RunMenu" group.
      mainMenuGroup.add(ruleMainMenu, new Constraints(Anchor.AFTER, "RunMenu"));
    }
  }

  /**
   * Asks for a new root entity and, if confirmed and the rule set is editable, rewrites the entity
   * type in every rule file of the set. It then updates the in-memory type names of the node and
   * its children.
   */
  public void changeRootEntity(RuleSetNode node) {
    VirtualFile virtualFile = editor.getVirtualFile();
    Module module = ModuleUtil.findModuleForFile(virtualFile, editor.getProject());
    ChangeEntityDialog dialog = new ChangeEntityDialog(module);
    dialog.setVisible(true);
    if (dialog.isOk()) {
      final String newEntityName = dialog.getNewEntityName();
      if (acceptEdit()) {
        // The selected rule is remembered and the selection cleared while files are rewritten,
        // then selected again at the end.
        RuleTreeNode selectedRule = getSelectedRule();
        selectTreeRule(null);
        final VirtualFile[] ruleFiles = RuleEditorUtil.getVirtualFilesForRuleSet(node.getRuleFile()).toArray(new VirtualFile[0]);

        for (VirtualFile file : ruleFiles) {
          // Only files with the "gr" or "grs" extension are rewritten; directories and other files
          // are skipped.
          if (file.isDirectory() || (!file.getExtension().equals("gr") && !file.getExtension().equals("grs"))) {
            continue;
          }
          final String fileContents = FileDocumentManager.getInstance().getDocument(file).getText();

          String newContents;
          if (file.getExtension().equals("grs")) {
            // In the rule set file only the "bean" declaration changes. With new entity Policy,
            // "bean:entity.Claim" becomes "bean : entity.Policy".
            newContents = fileContents.replaceAll("bean\\s*:\\s*entity.[a-zA-Z0-9]*", "bean : entity."+newEntityName);
          } else {
            // In rule files any "name : entity.X" declaration is replaced, with the name taken
            // from the entity with its first letter lowered. For example, "claim : entity.Claim"
            // becomes "policy : entity.Policy".
            newContents = fileContents.replaceAll("[a-zA-Z0-9]*\\s*:\\s*entity.[a-zA-Z0-9]*", StringUtils.uncapitalize(newEntityName) + " : entity."+newEntityName);
          }

          StudioUtilities.setVirtualFileText(file, newContents);
        }

        node.setRuleTypeName("entity." + newEntityName);
        RuleEditorUtil.updateRulesTypeName(node.getChildren(), newEntityName);
        selectTreeRule(selectedRule);
      }
    }
}

  @Override
  public void refresh() {
    RuleTreeNode selectedRule = getSelectedRule();
    String selectedRuleName =  selectedRule == null ? null : selectedRule.getQualifiedClassName();
    _ruleSetNode = RuleEditorUtil.read(getVirtualFile(), getProject());
    RuleTreeNode newSelectedRuleNode = _ruleSetNode.getRuleByQualifiedName(selectedRuleName);
    editRuleSet();
    if (newSelectedRuleNode != null) {
      selectTreeRule(newSelectedRuleNode);
    }
  }

  @Override
  public boolean isDirty() {
    return false;
  }

  @Override
  public synchronized void commitChanges() throws IOException {
  }

  @Override
  public boolean canClipCut(Clipboard c) {
    return canClipCopy(c) && canDelete();
  }

  @Override
  public boolean canClipCopy(Clipboard c) {
    if (_tree.isFocusOwner()) {
      RuleTreeNode ruleSelection = getSelectedRule();
      if (ruleSelection != null && ruleSelection.getParent() != null) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean canClipPaste(Clipboard clipboard) {
    return true;
  }

  @Override
  public boolean canDuplicate() {
    throw new UnsupportedOperationException("IJFIXME duplicate()");
  }

  @Override
  public void clipCut(Clipboard clipboard) {
    clipCopy(clipboard);
    delete();
  }

  @Override
  public void clipCopy(Clipboard clipboard) {
    try {
      commitChanges();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

    try {
      Transferable contents = getClipCopyContents();
      if (contents == null) {
        return;
      }
      clipboard.setContents(contents, this);
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      UIUtil.showNonFatalError(null, e);
    }
  }

  @Override
  public void clipPaste(Clipboard clipboard) {
    // Focus is read before acceptEdit, which may show a dialog.
    boolean treePaste = _tree.hasFocus();
    if (!acceptEdit()) {
      return;
    }
    final Transferable t = clipboard.getContents(this);
    if (t == null) {
      return;
    }
    // Only rule data pasted into the focused tree is handled; any other clipboard content is
    // ignored without a message.
    if (treePaste && t.isDataFlavorSupported(dataFlavor)) {
      final RuleTreeNode ruleSelection = getSelectedRule();
      if (ruleSelection != null) {
        RuleEditorUtil.runInCommand(getProject(), "Paste rule " + ruleSelection.getRuleName(), () -> {
          clipPasteNow(t, ruleSelection);
        });
      }
    }
  }

  @Override
  public void duplicate() {
    throw new UnsupportedOperationException("IJFIXME duplicate()");
  }

  public RuleSetNode getRuleSetNode() {
    return _ruleSetNode;
  }

  /**
   * A null rule clears the selection. Otherwise the path from the model root is built, scrolled
   * into view and selected.
   */
  public void selectTreeRule(RuleTreeNode rule) {
    if (rule == null) {
      _tree.clearSelection();
      return;
    }
    RuleTreeModel model = (RuleTreeModel) _tree.getModel();
    TreeNode[] rulePath = model.getPathToRoot(rule);
    TreePath path = new TreePath(rulePath);
    _tree.scrollPathToVisible(path);
    _tree.setSelectionPath(path);
  }

  /**
   * Returns null when nothing is selected or the selected object is not a RuleTreeNode.
   */
  public RuleTreeNode getSelectedRule() {
    TreePath path = _tree.getSelectionPath();
    if (path != null && path.getLastPathComponent() instanceof RuleTreeNode) {
      return (RuleTreeNode) path.getLastPathComponent();
    }
    return null;
  }

  /**
   * Moving a node into its own subtree or onto itself is ignored. A move within the same parent
   * keeps the rule's files and only rewrites the order file. A move to another parent deletes and
   * recreates the files, so their uses, condition and action text is read before removal.
   */
  void moveTreeTo(RuleNode source, RuleNode target, boolean bAfter) {
    if (source.isAncestorOf(target)) {
      return;
    }
    if (source == target) {
      // no-op
      return;
    }
    if (acceptEdit()) {
      // Expansion is captured before removal because removing the node from the model loses it; it
      // is reapplied after reinsertion.
      BooleanTree expansionState = getExpansionState(source);
      boolean bMoveInSameParent = source.getParent() == target.getParent();
      String uses = "";
      String cond = "";
      String action = "";
      if (!bMoveInSameParent) {
        uses = RuleEditorUtil.getUses(source.getRuleFile());
        cond = RuleEditorUtil.getCondition(source.getRuleFile());
        action = RuleEditorUtil.getAction(source.getRuleFile());
      }
      removeRule(source, bMoveInSameParent);
      RuleTreeNode parent = target.getParent();
      // The index is taken after removal, so sibling shifts are already applied. With children A,
      // B, C and A moved after C: after removal C is at index 1, plus one gives 2, the end.
      int iIndex = parent.getIndex(target) + (bAfter ? 1 : 0);
      insertTreeSilent(source, parent, iIndex, bMoveInSameParent, uses, cond, action);
      restoreExpansionState(source, expansionState);
    }
  }

  /**
   * Mirror of a subtree's expanded flags, with children in the same order as the node's children.
   */
  private class BooleanTree {
    private boolean _value;
    private List<BooleanTree> _children = new ArrayList<>();
  }

  /**
   * Recursively snapshots whether each node in the subtree is expanded.
   */
  BooleanTree getExpansionState(RuleNode node) {
    BooleanTree expansionState = new BooleanTree();
    TreePath path = StudioUtilities.getTreePath(node);
    expansionState._value = _tree.isExpanded(path);
    for(RuleNode child: node.getChildren()) {
      expansionState._children.add(getExpansionState(child));
    }
    return expansionState;
  }

  /**
   * Only descends into nodes that were expanded, so a collapsed node's children are left as they
   * are.
   */
  void restoreExpansionState(RuleNode node, BooleanTree expansionState) {
    if (expansionState._value) {
      _tree.expandPath(StudioUtilities.getTreePath(node));
      for(BooleanTree child: expansionState._children) {
        restoreExpansionState(node.getChildAt(expansionState._children.indexOf(child)), child);
      }
    }
  }

  /**
   * Clones the source and inserts it before or after the target under the target's parent. The
   * clone gets a unique name and new files carrying the source's uses, condition and action text.
   * Failures are shown as non-fatal errors.
   */
  void copyTreeTo(RuleNode source, RuleNode target, boolean bAfter) {
    if (acceptEdit()) {
      try {
        final RuleNode copy = (RuleNode) source.clone();
        final RuleNode parent = (RuleNode) target.getParent();
        final int iIndex = parent.getIndex(target) + (bAfter ? 1 : 0);
        String uses = RuleEditorUtil.getUses(source.getRuleFile());
        String cond = RuleEditorUtil.getCondition(source.getRuleFile());
        String action = RuleEditorUtil.getAction(source.getRuleFile());
        insertTreeSilent(copy, parent, iIndex, false, uses, cond, action);
      } catch (final Exception e) {
        ExceptionHandling.rethrowUnignorableExceptions(e);
        UIUtil.showNonFatalError(null, e);
      }
    }
  }

  /**
   * Appends under parent and always creates new files for the rule.
   */
  void insertTree(RuleNode ruleTree, RuleTreeNode parent, String uses, String cond, String action) {
    insertTreeSilent(ruleTree, parent, false, uses, cond, action);
  }

  /**
   * Uses the parent's child count as the index, so the tree is appended last.
   */
  boolean insertTreeSilent(RuleNode ruleTree, RuleTreeNode parent, boolean bMoveInSameParent, String uses, String cond, String action) {
    return insertTreeSilent(ruleTree, parent, parent.getChildCount(), bMoveInSameParent, uses, cond, action);
  }

  /**
   * Names the rule uniquely among the parent's children, except in a same-parent move, where the
   * name is already unique there. The relative name is then derived as an identifier. After model
   * insertion, a new rule gets its files created under the parent's rule file, while a same-parent
   * move only rewrites the order file. Always returns true.
   */
  boolean insertTreeSilent(RuleNode ruleTree, RuleTreeNode parent, int iIndex, boolean bMoveInSameParent, String uses, String cond, String action) {
    if (getSelectedRule() != null) {
      try {
        commitChanges();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    if (parent != null) {
      String strRuleName = ruleTree.getRuleName();
      ruleTree.setRuleName(bMoveInSameParent ? strRuleName : makeRuleNameUnique(strRuleName, parent));
      ruleTree.setRelativeName(StringUtil.makeIdentifier(ruleTree.getRuleName()));
    }
    ((RuleTreeModel) _tree.getModel()).insertNodeInto(ruleTree, parent, iIndex);
    if (!bMoveInSameParent) {
      RuleEditorUtil.create(getStudioEditor(), ruleTree, parent.getRuleFile(), uses, cond, action);
    } else {
      RuleEditorUtil.updateOrderFile(parent, null, false);
    }

    // Selection is deferred to the event queue so it runs after the model's insertion events have
    // been processed.
    EventQueue.invokeLater(() -> {
      try {
        selectTreeRule(ruleTree);
      } catch (Exception e) {
        ExceptionHandling.rethrowUnignorableExceptions(e);
        throw ExceptionHandling.wrapAsRuntimeException(e);
      }
    });

    return true;
  }

  /**
   * Get a new rule name and add a new rule to the tree under the selected rule.
   */
  public void addNewRule() {
    if (!acceptEdit()) {
      return;
    }

    String name = promtRuleName(RulesBundle.message("RuleSetView.Rule_Name"), getSelectedRule(), RulesBundle.message("NewRuleDialog.New_Rule"));
    if (name != null) {
      createNewRule(name);
    }
  }

  /**
   * acceptEdit is checked again inside the command. The selected rule becomes the parent, and the
   * new rule is appended with the condition "return true" and empty uses and action.
   */
  public void createNewRule(String name) {
    RuleEditorUtil.runInCommand(getProject(), "Create " + name + " rule", () -> {
      if (!acceptEdit()) {
        return;
      }

      RuleTreeNode ruleSelection = getSelectedRule();

      RuleNode newRuleTree = new RuleNode(StringUtil.makeIdentifier(name), name, getRuleSetNode().getRuleType(), getProject());
      insertTree(newRuleTree, ruleSelection, "", "return true", "");
    });
  }

  /**
   * Uniqueness is checked against the selected rule's children.
   */
  private String makeRuleNameUnique(String strRuleName) {
    return makeRuleNameUnique(strRuleName, getSelectedRule());
  }

  /**
   * Appends ".1" until the name is free: if "Check" is taken it becomes "Check.1", and if that is
   * taken too, "Check.1.1". With a null parent the name is returned unchanged.
   */
  private String makeRuleNameUnique(String strRuleName, RuleTreeNode parent) {
    while (isRuleDefined(strRuleName, parent)) {
      strRuleName += ".1";
    }
    return strRuleName;
  }

  /**
   * A clash is either an exact display-name match or a case-insensitive match between the name's
   * identifier form and a child's relative class name. A null scope never clashes.
   */
  protected boolean isRuleDefined(String strRuleName, RuleTreeNode scope) {
    if (scope != null) {
      int iSize = scope.getChildCount();
      if (iSize > 0) {
        for (int i = 0; i < iSize; i++) {
          RuleNode child = scope.getChildAt(i);
          if (strRuleName.equals(child.getRuleName()) ||
              StringUtil.makeIdentifier(strRuleName).equalsIgnoreCase(child.getRelativeClassName())) {
            return true;
          }
        }
      }
    }

    return false;
  }

  @Override
  public boolean canDelete() {
    if (_tree.isFocusOwner()) {
      RuleTreeNode ruleSelection = getSelectedRule();
      return ruleSelection != null && ruleSelection.getParent() != null;
    }
    return false;
  }

  @Override
  public void delete() {
    if (_tree.isFocusOwner()) {
      removeRule();
    }
  }

  /**
   * Asks the user to confirm deleting the given rule set. The answer is not acted upon.
   */
  void deleteRuleSet(RuleSetNode node) {
    String action = RulesBundle.message("RuleSetView.delete");
    int userChoice = Messages.showOkCancelDialog(
      "<html>" + RulesBundle.message("RuleSetView._html_Are_you_sure_you_want_to_", action, "<b>" + node.getRuleName() + "</b>") + "</html>",
      "Warning",
      null
    );

    if (userChoice == 1) {
    }
  }

  /**
   * Three cases: null clears the editor area, but only if the current panel is showing; the root
   * shows the rule set description; a rule shows its cached editor panel.
   */
  void editRuleNode(RuleTreeNode ruleTree) {
    if (ruleTree == null) {
      if (_editorContainer.isAncestorOf(_currentRuleEditorPanel)) {
        _editorContainer.removeAll();
        _editorContainer.revalidate();
        _editorContainer.repaint();
      }
      return;
    }
    if (ruleTree instanceof RuleSetNode) {
      _editorContainer.removeAll();
      _editorContainer.add(_ruleSetDescription, BorderLayout.CENTER);
      setRuleSetDescription();

      _editorContainer.revalidate();
      _editorContainer.repaint();
      // After the description is shown, the current panel is set to the null-keyed panel, so
      // getRuleEditor still has a panel to delegate to.
      _currentRuleEditorPanel = getOrCreateRuleEditorPanel(null);
      return;
    }

    RuleNode ruleNode = (RuleNode) ruleTree;
    _currentRuleEditorPanel = getOrCreateRuleEditorPanel(ruleNode);
    // Panels are swapped only when a different one is needed. If focus was inside the container,
    // the new panel is asked for a matching component to focus.
    if (!_editorContainer.isAncestorOf(_currentRuleEditorPanel)) {
      Component focusedComp = StudioUtilities.getFocus();
      boolean bFocus = _editorContainer.isAncestorOf(focusedComp);
      _editorContainer.removeAll();
      _editorContainer.add(_currentRuleEditorPanel, BorderLayout.CENTER);
      if (bFocus) {
        Component newFocusedComp = _currentRuleEditorPanel.restoreFocusFromPrevious(focusedComp);
        if(newFocusedComp != null) {
          newFocusedComp.requestFocusInWindow();
        }
      }
      _editorContainer.revalidate();
      _editorContainer.repaint();
    }
    // Runs for every rule selection, even when the panel was already showing.
    _currentRuleEditorPanel.getRuleEditor().invalidate();
    validate();
  }

  /**
   * Dispatches inside a command on the selected node's type: a rule is removed with its files,
   * while the root goes to deleteRuleSet.
   */
  public void removeRule() {
    if (acceptEdit()) {
      RuleTreeNode selectedRule = getSelectedRule();
      if (selectedRule != null) {
        try {
          commitChanges();
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
        RuleEditorUtil.runInCommand(getProject(), "Delete Rule " + selectedRule.getRuleName(), () -> {
          if (selectedRule instanceof RuleNode) {
            removeRule((RuleNode) selectedRule, false);
          } else if (selectedRule instanceof RuleSetNode) {
            deleteRuleSet((RuleSetNode) selectedRule);
          }
        });
      }
    }
  }

  /**
   * The selected row is read before removal so the row above can be selected afterwards.
   */
  public void removeRule(RuleNode ruleSelection, boolean bMoveInSameParent) {
    int row = _tree.getRowForPath(_tree.getSelectionPath());
    if (!removeRuleSilent(ruleSelection, bMoveInSameParent)) {
      return;
    }
    // Select the row above the removed rule
    _tree.setSelectionRow(row - 1);
  }

  /**
   * Unless this is a same-parent move, the rule's files are deleted first. Any inline edit is then
   * cancelled before the node leaves the model. Always returns true.
   */
  boolean removeRuleSilent(RuleNode ruleSelection, boolean bMoveInSameParent) {
    getRuleFiles(ruleSelection, new HashSet<VirtualFile>());
    if (getSelectedRule() != null) {
      try {
        commitChanges();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    if (!bMoveInSameParent) {
      ruleSelection.delete(getStudioEditor(), moduleName);
    }
    _tree.cancelEditing();
    ((RuleTreeModel) _tree.getModel()).removeNodeFromParent(ruleSelection);
    return true;
  }

  /**
   * Collects the rule file of every node in the subtree into the given set, children before their
   * parent.
   */
  private Set<VirtualFile> getRuleFiles(RuleNode node, Set<VirtualFile> files) {
    for(RuleNode child: node.getChildren()) {
      getRuleFiles(child, files);
    }
    files.add(node.getRuleFile());
    return files;
  }

  /**
   * Prompts for a new name and renames the currently selected rule.
   */
  public void renameSelectedRule() {
    RuleTreeNode ruleNode = getSelectedRule();
    if (ruleNode == null) {
      return;
    }
    if (!acceptEdit()) {
      return;
    }
    final String oldName = ruleNode.getRuleName();
    String name = promtRuleName(oldName, ruleNode.getParent(), RulesBundle.message("NewRuleDialog.Rename_Rule"));
    if (name != null) {
      RuleEditorUtil.runInCommand(getProject(), "Rename rule " + oldName + " as " + name, () -> {
        renameRuleSilent((RuleNode) ruleNode, name);
        refresh();
      });
    }
  }

  /**
   * The uses, condition and action text are read before delete removes the file they come from.
   * The rule is then recreated under its parent's rule file with the new name.
   */
  void renameRuleSilent(RuleNode ruleSelection, String strRuleName) {
    String uses = RuleEditorUtil.getUses(ruleSelection.getRuleFile());
    String cond = RuleEditorUtil.getCondition(ruleSelection.getRuleFile());
    String action = RuleEditorUtil.getAction(ruleSelection.getRuleFile());
    ruleSelection.delete(getStudioEditor(), moduleName);
    ruleSelection.setRuleName(strRuleName);
    RuleEditorUtil.create(getStudioEditor(), ruleSelection, ruleSelection.getParent().getRuleFile(), uses, cond, action);
    _resourceTreePanel.repaint();
    selectTreeRule(ruleSelection);
    ((RuleTreeModel) _tree.getModel()).nodeChanged(ruleSelection);
  }

  /**
   * Toggles the disabled flag of the named rule. A name that resolves to the root or to nothing is
   * ignored.
   */
  public void activateRuleByQualifiedName(String name, boolean reportUndo) {
    RuleTreeNode rule = _ruleSetNode.getRuleByQualifiedName(name);
    if (rule instanceof RuleNode) {
      RuleNode ruleNode = (RuleNode) rule;
      ruleNode.setRuleDisabled(!ruleNode.isRuleDisabled(), reportUndo);
      _tree.repaint();
      selectTreeRule(ruleNode);
    }
  }

  /**
   * Editability is decided by the rule set's own file, not by the selected rule's file.
   */
  protected boolean acceptEditRuleSet(boolean showDialog) {
    return RuleEditorUtil.acceptEdit(_ruleSetNode.getRuleFile(), showDialog, getProject());
  }

  JTree getTree() {
    return _tree;
  }

  /**
   * Uses the shared context menu instance; a click that hit no node shows nothing.
   */
  void displayContextMenu(RuleTreeNode ruleTree, int iXPos, int iYPos) {
    if (ruleTree == null) {
      return;
    }
    JPopupMenu contextMenu = RuleTreeContextMenu.instance().getContextMenu();
    contextMenu.show(_tree, iXPos, iYPos);
  }

  /**
   * The tree starts without a model and the editor container starts hidden; editRuleSet supplies
   * both. The split pane is built here but only added to the view by editRuleSet.
   */
  private void configUi() {
    _ruleSetDescription = new RuleSetDescriptionPanel();
    _tree = new JDragTree(new CutCopyPasteDeleteProvider(this));
    _tree.setModel(null);
    _tree.setRowHeight(18);
    _tree.setBackground(com.intellij.util.ui.UIUtil.getTreeTextBackground());
    _tree.setForeground(com.intellij.util.ui.UIUtil.getTreeTextForeground());
    _tree.addTreeNodeDroppedListener(new RuleTreeDropHandler(this));
    _tree.setCellRenderer(new RuleTreeNodeCellRenderer(getProject()));
    _tree.setEditable(true);
    _tree.setCellEditor(new RuleTreeNodeCellEditor(getProject()));
    _tree.addMouseListener(new RuleTreeMouseListener(this));
    _tree.addTreeSelectionListener(new RuleTreeSelectionHandler(this));
    _tree.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

    _resourceTreePanel = new JBScrollPane(_tree);
    _resourceTreePanel.setFocusable(false);
    _resourceTreePanel.setBorder(null);

    JPanel leftPanel = new JPanel(new BorderLayout());
    leftPanel.add(_resourceTreePanel);

    _editorContainer = new JPanel(new BorderLayout());
    _editorContainer.setVisible(false);
    _editorContainer.setBorder(null);
    _currentRuleEditorPanel = getOrCreateRuleEditorPanel(null);
    _editorContainer.add(_currentRuleEditorPanel, BorderLayout.CENTER);

    _ruleSplitPane = new SplitPane(0, leftPanel, _editorContainer);
    _ruleSplitPane.setGripBumps(false);
    _ruleSplitPane.setPosition(35);
  }

  @Override
  protected JComponent generateMainPanel() {
    return null;
  }

  /**
   * Returns the cached editor panel for the rule's file, creating it on first use.
   */
  private RuleEditorPanel getOrCreateRuleEditorPanel(final RuleNode ruleTree) {
    VirtualFile ruleFile = ruleTree != null ? ruleTree.getRuleFile() : null;
    RuleEditorPanel panel = _ruleEditorPannels.get(ruleFile);
    if (panel == null) {
      panel = new RuleEditorPanel(this, ruleTree);
      _ruleEditorPannels.put(ruleFile, panel);
    }

    return panel;
  }

  /**
   * The description update is queued, so it runs after row 0, the root, has been selected and
   * getSelectedRule returns the rule set. The wait cursor is cleared even if setup throws.
   */
  private void editRuleSet() {
    StudioUtilities.showWaitCursor(true, this);
    try {
      EventQueue.invokeLater(this::setRuleSetDescription);
      _editorContainer.setVisible(true);
      _tree.setModel(new RuleTreeModel(_ruleSetNode));
      _tree.setSelectionRow(0);
      _tree.revalidate();
      add(_ruleSplitPane, BorderLayout.CENTER);
      _ruleSplitPane.repaint();
    } finally {
      StudioUtilities.showWaitCursor(false, this);
    }
  }

  /**
   * Only acts when the root is selected; for other selections the description panel is left as it
   * is.
   */
  void setRuleSetDescription() {
    RuleTreeNode selection = getSelectedRule();
    if (!(selection instanceof RuleSetNode)) {
      return;
    }
    String description = calculateDescription(selection);
    _ruleSetDescription.setText(description);
  }

  /**
   * Loads the HTML template resource and substitutes four placeholders: name, description, type
   * and Active or Inactive status. A set without a description gets fixed guidance text. Any
   * failure is rethrown as a RuntimeException.
   */
  private String calculateDescription(RuleTreeNode selection) {
    try {
      URL url = getClass().getResource("/com/elnovio/studio/messages/RuleSetDescription.html");
      String description = FileUtil.loadTextAndClose(new InputStreamReader(url.openConnection().getInputStream()));
      String ruleSetDescription = ((RuleSetNode) selection).getRuleSetDescription();
      if (ruleSetDescription == null) {
        ruleSetDescription = "If this rule set is a default rule set, please annotate the rule set class with the <b>gw.rules.RuleSetDescription</b> annotation.<br><br>Thank you.";
      }
      description = description.replace("<%=RuleName%>", selection.getRuleName());
      description = description.replace("<%=RuleSetDescription%>", ruleSetDescription);
      description = description.replace("<%=RuleType%>", StringUtil.asStringOrEmpty(selection.getRuleType()));
      description = description.replace("<%=RuleStatus%>", selection.isRuleDisabled() ? "Inactive" : "Active");
      return description;
    } catch (Throwable e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Null until editRuleSet installs a model.
   */
  public RuleSetNode getRoot() {
    if (_tree.getModel() == null) {
      return null;
    }
    return (RuleSetNode) _tree.getModel().getRoot();
  }

  @Override
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
  }

  /**
   * Delegates to the current panel, which may be the null-keyed root panel.
   */
  public RuleEditor getRuleEditor() {
    return _currentRuleEditorPanel.getRuleEditor();
  }

  /**
   * The selection is cloned and detached from its parent before serialization, so the Base64
   * string covers only the copied subtree. It is bundled with the rule file's uses, condition and
   * action text.
   */
  private Transferable getClipCopyContents() {
    Transferable contents = null;
    if (_tree.isFocusOwner()) {
      RuleTreeNode ruleSelection = getSelectedRule();
      if (ruleSelection != null && ruleSelection.getParent() != null) {
        final Object ruleCopy = CloneUtil.clone(ruleSelection);
        ((RuleNode) ruleCopy).setParent(null);

        String currUses = RuleEditorUtil.getUses(ruleSelection.getRuleFile());
        String currCond = RuleEditorUtil.getCondition(ruleSelection.getRuleFile());
        String currAction = RuleEditorUtil.getAction(ruleSelection.getRuleFile());

        contents = new RuleTransfer(CloneUtil.serializeAsBase64String((RuleNode) ruleCopy), currAction, currCond, currUses);
      }
    }
    return contents;
  }

  /**
   * The pasted rule goes right after the selection as a sibling; when the root is selected it
   * becomes the root's first child. Its rule type and project are first replaced throughout the
   * subtree with the target's.
   */
  private void clipPasteNow(Transferable t, RuleTreeNode ruleSelection) {
    String strSerRuleTree;
    String cond;
    String uses;
    String action;
    try {
      RuleTransfer ruleTreeContent = (RuleTransfer) t.getTransferData(dataFlavor);
      strSerRuleTree = ruleTreeContent.getSerializedRule();
      uses = ruleTreeContent.getUses();
      cond = ruleTreeContent.getCondition();
      action = ruleTreeContent.getAction();
      final RuleNode pastedRule = (RuleNode) CloneUtil.deserializeFromBase64String(strSerRuleTree);
      if (pastedRule != null)
      {
        propagateFields(pastedRule, ruleSelection);
        RuleTreeNode parent = ruleSelection.getParent();
        int iIndex;
        if (parent == null) {
          parent = ruleSelection;
          iIndex = 0;
        }
        else {
          iIndex = parent.getIndex(ruleSelection) + 1;
        }
        insertTreeSilent(pastedRule, parent, iIndex, false, uses, cond, action);
      }
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      throw ExceptionHandling.wrapAsRuntimeException(e);
    }
  }

  /**
   * Recursively copies the root's rule type and project onto the node and all its descendants.
   */
  private void propagateFields(RuleNode ruleTree, RuleTreeNode ruleRoot)
  {
    ruleTree.setRuleType(ruleRoot.getRuleType());
    ruleTree.setProject(ruleRoot.getProject());
    for(int i=0;i<ruleTree.getChildCount();i++)
      propagateFields(ruleTree.getChildAt(i), ruleRoot);
  }

  /**
   * Always shows the confirmation dialog when asking whether the rule set may be edited.
   */
  public boolean acceptEdit() {
    return acceptEditRuleSet(true);
  }

  /**
   * The suggested name is made unique among the selected rule's children. The validator rejects
   * blank input, names starting with a digit such as "1st check", and names already defined in
   * scope unless equal to the suggested name. Callers treat a null result as no name given.
   */
  private String promtRuleName(String initialName, RuleTreeNode scope, String title) {
    initialName = makeRuleNameUnique(initialName);
    String originalName = initialName;
    return RuleRenameMessages.showInputDialog(getProject(),
            RulesBundle.message("NewRuleDialog.Rule_name_"),
            title,
            Messages.getQuestionIcon(),
            initialName,
            new RuleNameValidator(originalName) {
              @Override
              protected void validate(String input) {
                if (Strings.isBlank(input)) {
                  error(RulesBundle.message("NewRuleDialog.Rule_sets_must_have_at_least_one"));
                } else if (input.matches("\\d+.*")) {
                  error(RulesBundle.message("RuleSetView.RuleStartsWithANumber"));
                } else if (!originalName.equals(input) && RuleSetView.this.isRuleDefined(input, scope)) {
                  error(RulesBundle.message("RuleSetView.A_rule_with_the_name__", StringUtil.makeIdentifier(input)));
                }
              }
            });

  }
}
