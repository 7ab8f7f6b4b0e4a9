// Stand-in for the IDE platform's file types by extension (not the real platform).
package com.intellij.openapi.fileTypes;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.json.JsonFileType;
import com.intellij.lang.properties.PropertiesFileType;
import com.intellij.openapi.fileTypes.impl.FileTypeManagerImpl;
import com.intellij.openapi.vfs.VirtualFile;
import gw.gosu.ij.GosuFileType;
import org.jetbrains.yaml.YAMLFileType;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class FileTypeManager {
  private final Map<String, FileType> myByExtension = new HashMap<>();
  private final Set<FileType> myTypes = new LinkedHashSet<>();

  protected FileTypeManager() {
    registerFileType(XmlFileType.INSTANCE, "xml");
    registerFileType(PlainTextFileType.INSTANCE, "txt");
    registerFileType(PropertiesFileType.INSTANCE, PropertiesFileType.DEFAULT_EXTENSION);
    // the language plug-in's sources: classes, enhancements and programs
    registerFileType(GosuFileType.INSTANCE, "gs;gsx;gsp");
    registerFileType(JsonFileType.INSTANCE, "json");
    registerFileType(YAMLFileType.YML, "yaml;yml");
  }

  public static FileTypeManager getInstance() {
    return FileTypeManagerImpl.getInstanceImpl();
  }

  /** Registers the type for the extensions, given separated by semicolons. */
  public synchronized void registerFileType(FileType type, String extensions) {
    myTypes.add(type);
    if (extensions != null) {
      for (String ext : extensions.split(";")) if (!ext.trim().isEmpty()) myByExtension.put(ext.trim().toLowerCase(), type);
    }
  }

  public synchronized FileType getFileTypeByExtension(String extension) {
    FileType type = myByExtension.get(extension == null ? "" : extension.toLowerCase());
    // Unknown extensions give plain text here; the platform gives its unknown file type.
    return type != null ? type : PlainTextFileType.INSTANCE;
  }

  public FileType getFileTypeByFileName(String fileName) {
    int i = fileName.lastIndexOf('.');
    return getFileTypeByExtension(i < 0 ? "" : fileName.substring(i + 1));
  }

  public FileType getFileTypeByFile(VirtualFile file) {
    return getFileTypeByFileName(file.getName());
  }

  public boolean isFileOfType(VirtualFile file, FileType type) {
    return file != null && getFileTypeByFile(file) == type;
  }

  public boolean isFileIgnored(VirtualFile file) {
    // Every name starting with a dot or ending in a tilde counts as ignored here; the platform
    // matches its configurable ignore list instead.
    String name = file.getName();
    return name.startsWith(".") || name.endsWith("~");
  }
}
