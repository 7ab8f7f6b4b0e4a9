// Stand-in for the IDE platform's text document held in memory (not the real platform).
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.impl.EditorChangeAction;
import com.intellij.openapi.command.undo.UndoConstants;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.ReadOnlyFragmentModificationException;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DocumentImpl extends UserDataHolderBase implements Document {
  private final StringBuilder myText;
  private final List<DocumentListener> myListeners = new CopyOnWriteArrayList<>();
  private final List<RangeMarker> myGuardedBlocks = new ArrayList<>();
  private long myStamp;
  private boolean myReadOnly;
  private int myGuardedBlockChecking;

  public DocumentImpl(CharSequence text) {
    myText = new StringBuilder(text);
  }

  public String getText() {
    return myText.toString();
  }

  public String getText(TextRange range) {
    return myText.substring(range.getStartOffset(), range.getEndOffset());
  }

  public CharSequence getCharsSequence() {
    return getText();
  }

  public int getTextLength() {
    return myText.length();
  }

  public void setText(CharSequence text) {
    replaceString(0, myText.length(), text);
  }

  public void insertString(int offset, CharSequence s) {
    replaceString(offset, offset, s);
  }

  public void deleteString(int startOffset, int endOffset) {
    replaceString(startOffset, endOffset, "");
  }

  /**
   * No write-action or read-only check is made here, whereas the platform's document refuses a
   * change outside a write action or while it is read-only.
   */
  public void replaceString(int startOffset, int endOffset, CharSequence s) {
    String old = myText.substring(startOffset, endOffset);
    DocumentEvent event = new DocumentEvent(this) {
      public int getOffset() {
        return startOffset;
      }

      public CharSequence getOldFragment() {
        return old;
      }

      public CharSequence getNewFragment() {
        return s;
      }
    };
    if (myGuardedBlockChecking > 0) {
      RangeMarker guard = getRangeGuard(startOffset, endOffset);
      if (guard != null) throw new ReadOnlyFragmentModificationException(event, guard);
    }
    for (DocumentListener l : myListeners) l.beforeDocumentChange(event);
    myText.replace(startOffset, endOffset, s.toString());
    // Only guarded blocks follow the edit. Other range markers, fold regions included, keep their
    // old offsets, unlike the platform's markers, which shift with the text.
    for (RangeMarker block : myGuardedBlocks) ((RangeMarkerImpl) block).documentChanged(startOffset, endOffset - startOffset, s.length());
    myStamp++;
    // as the host: a change made in a command is undone with the command, in the project of the document's file
    if (CommandProcessor.getInstance().getCurrentCommand() != null && !old.contentEquals(s) && !Boolean.TRUE.equals(getUserData(UndoConstants.DONT_RECORD_UNDO))) {
      Project project = ProjectUtil.guessProjectForFile(FileDocumentManager.getInstance().getFile(this));
      UndoManager.getInstance(project != null ? project : ProjectManager.getInstance().getDefaultProject()).undoableActionPerformed(new EditorChangeAction(this, startOffset, old, s.toString()));
    }
    for (DocumentListener l : myListeners) l.documentChanged(event);
  }

  public int getLineCount() {
    return getLineNumber(myText.length()) + 1;
  }

  public int getLineNumber(int offset) {
    int line = 0;
    for (int i = 0; i < offset && i < myText.length(); i++) if (myText.charAt(i) == '\n') line++;
    return line;
  }

  public int getLineStartOffset(int line) {
    int offset = 0;
    for (int l = 0; l < line; l++) {
      int i = myText.indexOf("\n", offset);
      if (i < 0) return myText.length();
      offset = i + 1;
    }
    return offset;
  }

  public int getLineEndOffset(int line) {
    int i = myText.indexOf("\n", getLineStartOffset(line));
    return i < 0 ? myText.length() : i;
  }

  public long getModificationStamp() {
    return myStamp;
  }

  public boolean isWritable() {
    return !myReadOnly;
  }

  public void setReadOnly(boolean isReadOnly) {
    myReadOnly = isReadOnly;
  }

  public void addDocumentListener(DocumentListener listener) {
    myListeners.add(listener);
  }

  public void addDocumentListener(DocumentListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }

  public void removeDocumentListener(DocumentListener listener) {
    myListeners.remove(listener);
  }

  public RangeMarker createGuardedBlock(int startOffset, int endOffset) {
    RangeMarker marker = createRangeMarker(startOffset, endOffset);
    myGuardedBlocks.add(marker);
    return marker;
  }

  /** Removes the spaces and tabs at the ends of the lines. */
  public boolean stripTrailingSpaces(com.intellij.openapi.project.Project project) {
    String stripped = getText().replaceAll("[ \\t]+(?=\n|$)", "");
    if (stripped.equals(getText())) return false;
    setText(stripped);
    return true;
  }

  /**
   * The guarded block that the text from start to end reaches into; an empty range at an edge of
   * a block is in it where the block is greedy on that side.
   */
  public RangeMarker getRangeGuard(int start, int end) {
    for (RangeMarker block : myGuardedBlocks) {
      RangeMarkerImpl b = (RangeMarkerImpl) block;
      if (!b.isValid()) continue;
      if (b.getStartOffset() < end && start < b.getEndOffset()) return b;
      if (start == end && (start == b.getStartOffset() && b.isGreedyToLeft() || start == b.getEndOffset() && b.isGreedyToRight())) return b;
    }
    return null;
  }

  /** From here until the matching stop, an edit that reaches into a guarded block is refused. */
  public void startGuardedBlockChecking() {
    myGuardedBlockChecking++;
  }

  public void stopGuardedBlockChecking() {
    myGuardedBlockChecking--;
  }

  public List<RangeMarker> getGuardedBlocks() {
    return myGuardedBlocks;
  }

  public RangeMarker createRangeMarker(int startOffset, int endOffset) {
    return new RangeMarkerImpl(this, startOffset, endOffset);
  }
}
