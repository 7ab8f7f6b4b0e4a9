// Stand-in for the IDE platform's test framework (not the real platform).
package com.intellij.testFramework;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the file's name and text only in memory, with no parent and no children.
 */
public class LightVirtualFile extends VirtualFile {
  private String myName;
  private CharSequence myContent;
  private Language myLanguage;
  private FileType myFileType;
  private boolean myWritable = true;
  private boolean myValid = true;
  private final long myTimeStamp = System.currentTimeMillis();

  public LightVirtualFile() {
    this("");
  }

  public LightVirtualFile(String name) {
    this(name, "");
  }

  public LightVirtualFile(String name, CharSequence content) {
    this(name, (FileType)null, content);
  }

  public LightVirtualFile(String name, FileType fileType, CharSequence text) {
    myName = name;
    myFileType = fileType;
    myContent = text;
  }

  public LightVirtualFile(String name, Language language, CharSequence text) {
    this(name, (FileType)null, text);
    myLanguage = language;
  }

  public CharSequence getContent() {
    return myContent;
  }

  public void setContent(Object requestor, CharSequence content, boolean fireEvent) {
    myContent = content;
  }

  public Language getLanguage() {
    return myLanguage;
  }

  public void setLanguage(Language language) {
    myLanguage = language;
  }

  @Override
  public FileType getFileType() {
    return myFileType != null ? myFileType : super.getFileType();
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getPath() {
    return "/" + myName;
  }

  @Override
  public VirtualFileSystem getFileSystem() {
    // This stub returns null here, whereas the platform's class returns its shared in-memory file
    // system.
    return null;
  }

  @Override
  public VirtualFile getParent() {
    return null;
  }

  @Override
  public VirtualFile[] getChildren() {
    return EMPTY_ARRAY;
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public boolean isValid() {
    return myValid;
  }

  @Override
  public boolean isWritable() {
    return myWritable;
  }

  @Override
  public long getTimeStamp() {
    return myTimeStamp;
  }

  @Override
  public long getLength() {
    return contentsToByteArray().length;
  }

  @Override
  public InputStream getInputStream() {
    return new ByteArrayInputStream(contentsToByteArray());
  }

  @Override
  public OutputStream getOutputStream(Object requestor) {
    return new ByteArrayOutputStream() {
      @Override
      public void close() {
        myContent = new String(toByteArray(), StandardCharsets.UTF_8);
      }
    };
  }

  @Override
  public byte[] contentsToByteArray() {
    return myContent == null ? new byte[0] : myContent.toString().getBytes(StandardCharsets.UTF_8);
  }

  @Override
  public VirtualFile createChildData(Object requestor, String name) throws IOException {
    throw new IOException("Cannot create a child of " + myName);
  }

  @Override
  public VirtualFile createChildDirectory(Object requestor, String name) throws IOException {
    throw new IOException("Cannot create a child of " + myName);
  }

  @Override
  public void delete(Object requestor) {
    myValid = false;
  }

  @Override
  public void rename(Object requestor, String newName) {
    myName = newName;
  }

  @Override
  public void move(Object requestor, VirtualFile newParent) throws IOException {
    throw new IOException("Cannot move " + myName);
  }

  @Override
  public void refresh(boolean asynchronous, boolean recursive) {
  }

  @Override
  public void setWritable(boolean writable) {
    myWritable = writable;
  }
}
