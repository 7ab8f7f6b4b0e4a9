/*
 * Describes a scripted driver for a code editor, extending the general automator contract. Its
 * calls cover caret and selection control, text edits by offset or by line, error assertions,
 * navigation, completion popups, bulk line edits, and opening hierarchy views, which hand back
 * their own automators for further steps. Positions are int offsets into the editor text, and
 * getLineOffset and getLineEndOffset relate a line number to those offsets.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.automation.IJTreeAutomator;
import com.elnovio.studio.typeinfo.IInheritanceHierarchyPanelAutomator;

import java.util.List;

public interface IGosuEditorAutomator extends IAutomator {
  void setCaretPosition(int position);

  int getCaretPosition();

  void assertSelectedTextIs(String expected);

  void insertTextAtPosition(int position, String text);

  void insertTextAtLine(int line, String text);

  void setText(String text);

  String getText();

  void appendText(String text);

  void assertHasErrors();

  void assertHasNoErrors();

  /**
   * Returns a tree automator for the dialog it opens, so a caller carries on inside that dialog.
   */
  IJTreeAutomator openCallHierarchyDialog();

  /**
   * Returns a dedicated automator for the inheritance hierarchy panel it opens.
   */
  IInheritanceHierarchyPanelAutomator openInheritanceHierarchyDialog();

  void gotoDeclarationForFeatureAtCaret();

  void gotoSuperMethod();

  void gotoOverridenImpl();

  void selectWord();

  void highlightUsagesOfFeatureUnderCaret();

  void gotoNextHighlight();

  void goHome();

  String getLine(int line);

  int getLineOffset(int line);

  int getLineEndOffset(int line);

  void appendTextToLine(int line, String text);

  void removeAllHighlights();

  List<String> getIntellisenseSuggestions();

  void selectIntellisenseSuggestion(String suggestion);

  void displayValueCompletion();

  void displayTypeInfoCompletion();

  void displayCodeCompletion();

  void duplicate();

  int getLength();

  void waitForParsingToComplete();

  String getEditorDebugString();

  String getSelectedText();

  /**
   * Overload of setCaretPosition that takes both a start and an end offset.
   */
  void setCaretPosition(int start, int end);

  void bulkComment();

  void bulkIndent();

  void bulkUnindent();

  void joinLines();

  void deleteWord();

  void deleteWordForwards();

  boolean isEditable();

  int getCaretLine();

  void focus();

  boolean isBreakpointAtLine(int line);

  void doCut();

  void insertTextAtCaret(String text);
}
