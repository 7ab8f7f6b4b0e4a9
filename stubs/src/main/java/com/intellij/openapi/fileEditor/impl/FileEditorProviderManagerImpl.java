// Stand-in for the IDE platform's registered editor providers (not the real platform).
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FileEditorProviderManagerImpl {
  private static final FileEditorProviderManagerImpl ourInstance = new FileEditorProviderManagerImpl();

  public static FileEditorProviderManagerImpl getInstance() {
    return ourInstance;
  }

  /** The accepting providers: those placed before the text editor, the text editor (unless one hides it), then those placed after. */
  public FileEditorProvider[] getProviders(Project project, VirtualFile file) {
    List<FileEditorProvider> result = new ArrayList<>();
    for (FileEditorProvider p : FileEditorProvider.EP_FILE_EDITOR_PROVIDER.getExtensions()) {
      if (p.accept(project, file)) result.add(p);
    }
    if (result.stream().anyMatch(p -> p.getPolicy() == FileEditorPolicy.HIDE_DEFAULT_EDITOR)) {
      result.removeIf(p -> p instanceof TextEditorProvider);
    }
    result.sort(Comparator.comparingInt(p -> p.getPolicy() == FileEditorPolicy.PLACE_BEFORE_DEFAULT_EDITOR ? 0
        : p.getPolicy() == FileEditorPolicy.PLACE_AFTER_DEFAULT_EDITOR ? 2 : 1));
    return result.toArray(new FileEditorProvider[0]);
  }

  public FileEditorProvider getProvider(String editorTypeId) {
    for (FileEditorProvider p : FileEditorProvider.EP_FILE_EDITOR_PROVIDER.getExtensions()) {
      if (editorTypeId.equals(p.getEditorTypeId())) return p;
    }
    return null;
  }
}
