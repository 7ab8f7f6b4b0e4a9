package com.elnovio.studio.rules;

import com.elnovio.studio.settings.StudioSettings;
import com.intellij.ui.components.JBTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * This is a conduit panel to track whether the text viewer (the Gosu editor)
 * is available or not by whether a rule in the left-hand tree is selected or not
 */
class RuleEditorPanel extends JPanel {
  private RuleSetView _view;
  private RuleNode _ruleTree;
  private JTabbedPane _pane;
  private RuleEditor _gosuEditor;
  private RuleEditor _ruleEditor;

  RuleEditorPanel( RuleSetView view, RuleNode ruleTree ) {
    super( new BorderLayout() );
    _view = view;
    _ruleTree = ruleTree;
    configUi();
  }

  /**
   * Without tabs, returns the rule editor, which is null when no rule is selected. With tabs,
   * returns the selected tab if it is a RuleEditor, otherwise the rule editor, and null if no tab
   * is selected.
   */
  RuleEditor getRuleEditor() {
    if( _pane == null ) {
      return _ruleEditor;
    }

    Component c = _pane.getSelectedComponent();
    if( c == null ) {
      return null;
    }

    return c instanceof RuleEditor ? (RuleEditor) c : _ruleEditor;
  }

  Component restoreFocusFromPrevious( Component saveFocusOwner )
  {
    // Needs a rule editor; call this only while a rule is shown.
    return getRuleEditor().restoreFocusFromPrevious( saveFocusOwner );
  }

  private void configUi() {
    if( _ruleTree == null ) {
      // With no rule selected, the panel stays empty.
      return;
    }

    // Always create the "Rule" viewer/editor
    _ruleEditor = new RuleEditor( _view, _ruleTree, _view.getProject(), true );

    if( StudioSettings.getInstance().isAllowGosuRuleEdit() ) {
      // The "Text" tab has folding off, so the rule's whole text can be edited there.
      _gosuEditor = new RuleEditor( _view, _ruleTree, _view.getProject(), false );
      _pane = new JBTabbedPane( SwingConstants.BOTTOM );
      _pane.add( "Rule", _ruleEditor );
      _pane.add( "Text", _gosuEditor );
      add( _pane, BorderLayout.CENTER);
    }
    else {
      add( _ruleEditor, BorderLayout.CENTER );
    }
  }
}
