// Stand-in for the IDE platform's compiler integration (not the real platform).
package com.intellij.compiler;

import com.intellij.openapi.compiler.CompilerMessage;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import java.util.Objects;

public final class CompilerMessageImpl implements CompilerMessage {
  private final Project myProject;
  private final CompilerMessageCategory myCategory;
  private final String myMessage;
  private final VirtualFile myFile;
  private final int myRow;
  private final int myColumn;
  /**
   * Stored but never returned, unlike the platform class, whose getNavigatable gives it back.
   */
  private final Navigatable myNavigatable;

  public CompilerMessageImpl(Project project, CompilerMessageCategory category, String message) {
    this(project, category, message, null, -1, -1, null);
  }

  public CompilerMessageImpl(Project project, CompilerMessageCategory category, String message, VirtualFile file, int row,
                             int column, Navigatable navigatable) {
    myProject = project;
    myCategory = category;
    myMessage = message == null ? "" : message;
    myFile = file;
    myRow = row;
    myColumn = column;
    myNavigatable = navigatable;
  }

  @Override
  public CompilerMessageCategory getCategory() {
    return myCategory;
  }

  @Override
  public String getMessage() {
    return myMessage;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  public int getLine() {
    return myRow;
  }

  public int getColumn() {
    return myColumn;
  }

  public Project getProject() {
    return myProject;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof CompilerMessageImpl)) {
      return false;
    }
    CompilerMessageImpl that = (CompilerMessageImpl)o;
    return myRow == that.myRow && myColumn == that.myColumn && myCategory == that.myCategory &&
           myMessage.equals(that.myMessage) && Objects.equals(myFile, that.myFile);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myCategory, myMessage, myFile, myRow, myColumn);
  }

  @Override
  public String toString() {
    return myMessage;
  }
}
