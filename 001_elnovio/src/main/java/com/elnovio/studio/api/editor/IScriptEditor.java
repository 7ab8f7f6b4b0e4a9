package com.elnovio.studio.api.editor;

import com.elnovio.studio.editor.EditorScrollPane;

import gw.lang.parser.IParseTree;
import gw.lang.parser.IScriptPartId;
import gw.lang.parser.ISymbolTable;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * An editor of Gosu source: its text component, the parse tree around the caret or a line, and
 * the navigation and completion commands the studio's actions call.
 */
public interface IScriptEditor
{
  JTextComponent getEditor();

  JComponent getComponent();

  LanguageType getLanguage();

  SourceType getSourceType();

  void requestFocus();

  ISymbolTable getSymbolTable();

  IScriptPartId getScriptPart();

  EditorScrollPane getScroller();

  IParseTree getDeepestLocationAtCaret();

  IParseTree getStatementAtLineAtCaret();

  IParseTree getStatementAtLine( int iLine );

  IParseTree getStatementAtLineOrExpression( int iLine );

  IParseTree getStatementAtLineAtCaretOrExpression();

  boolean displayValueCompletionAtCurrentLocation();

  void handleCompleteCode();

  void gotoDeclarationAtCursor();

  void gotoNextError();

  void showEnhancementPopup();

  void parse();

  String getSelectedText();
}
