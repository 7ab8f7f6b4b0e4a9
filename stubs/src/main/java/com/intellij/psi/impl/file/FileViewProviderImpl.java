// Stand-in for the IDE platform's view of a file as PSI (not the real platform).
package com.intellij.psi.impl.file;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.properties.psi.impl.PropertiesFileImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiPlainTextFileImpl;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.testFramework.LightVirtualFile;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

public class FileViewProviderImpl implements FileViewProvider {
  private final PsiManager manager;
  private final VirtualFile file;
  private final CharSequence text;
  private PsiFile psi;

  public FileViewProviderImpl(PsiManager manager, VirtualFile file, CharSequence text) {
    this.manager = manager; this.file = file; this.text = text;
  }
  public PsiManager getManager() { return manager; }
  public VirtualFile getVirtualFile() { return file; }
  public CharSequence getContents() {
    if (text != null) return text;
    try {
      // the text of the file's document, whose lines end in \n alone
      return new String(Files.readAllBytes(new java.io.File(file.getPath()).toPath()), StandardCharsets.UTF_8).replace("\r\n", "\n");
    } catch (IOException e) {
      return "";
    }
  }
  public Language getBaseLanguage() { return getPsi(null).getLanguage(); }
  public Set<Language> getLanguages() { return Collections.singleton(getBaseLanguage()); }
  /**
   * The language argument is ignored in this stub, unlike the platform, which gives null for a
   * language the file does not have.
   */
  public PsiFile getPsi(Language language) {
    if (psi == null) {
      String t = getContents().toString().trim();
      String name = file == null ? "" : file.getName();
      ParserDefinition definition = file instanceof LightVirtualFile ? LanguageParserDefinitions.INSTANCE.forLanguage(((LightVirtualFile) file).getLanguage())
        : getFileType() instanceof LanguageFileType ? LanguageParserDefinitions.INSTANCE.forLanguage(((LanguageFileType) getFileType()).getLanguage()) : null;
      psi = definition != null ? definition.createFile(this)
        : name.endsWith(".properties") ? new PropertiesFileImpl(this)
        : t.startsWith("<") || isXmlFileType() ? new XmlFileImpl(this, XmlElementType.XML_FILE) : new PsiPlainTextFileImpl(this);
    }
    return psi;
  }
  /** An XML file by its type, such as a new empty file of a type whose language is XML. */
  private boolean isXmlFileType() {
    FileType type = getFileType();
    return type instanceof LanguageFileType && ((LanguageFileType) type).getLanguage() instanceof XMLLanguage;
  }
  public List<PsiFile> getAllFiles() { return Collections.singletonList(getPsi(null)); }
  public FileType getFileType() { return file == null ? null : file.getFileType(); }
  public Document getDocument() { return file == null ? null : FileDocumentManager.getInstance().getDocument(file); }
  public boolean isPhysical() { return file != null; }
}
