/*
 * Collects validation errors reported through the ProgressMonitor callbacks into the public errors
 * list, each tied to an XML tag in the editor's file. Only the error overloads record anything;
 * info, warn and file-registration calls are dropped. An error with a path is kept only when the
 * file's base name matches one of the context's entity source files. Its message is then
 * shortened, and its line and column are mapped to the enclosing tag, or to the root tag when no
 * tag is found.
 */
package com.elnovio.studio.metadata.validation;

import com.elnovio.pl.codegen.api.ProgressMonitor;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationError;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.util.ExceptionHandling;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ErrorsRecorder implements ProgressMonitor {
  public final List<ValidationError> errors = new ArrayList<>();
  private ProgressIndicator progress;
  private EditorContext context;

  public ErrorsRecorder(ProgressIndicator progress, EditorContext context) {
    this.context = context;
    this.progress = progress;
  }

  @Override
  public void info(String message) {

  }

  @Override
  public void warn(String message) {
  }

  @Override
  public void warn(Path path, int lineNumber, int columnNumber, String message) {
  }

  /**
   * The cleaned text serves as both message arguments. The replaceFirst drops a leading schema
   * code token, so "cvc-complex-type.2.4.a: Bad content" becomes " Bad content", keeping the
   * leading space.
   */
  private void addError(int lineNumber, int columnNumber, String message) {
    message = stripFilePath(message);
    message = message.replaceFirst("^cvc-complex-type[^\\s]+", "");
    errors.add(new ValidationError(message, message, getLocation(lineNumber, columnNumber)));
  }

  /**
   * Replaces each full path to an .eti, .etx or .eix file (in any case) with just its file name
   * and copies the text between matches unchanged; "see /src/model/Foo.eti now" becomes "see
   * Foo.eti now".
   */
  private String stripFilePath(String message) {
    Matcher matcher = FILE_NAME_REGEXP.matcher(message);
    int off = 0;
    StringBuilder txt = new StringBuilder();
    while (matcher.find()) {
      txt.append(message.substring(off, matcher.start()));
      txt.append(matcher.group(1));
      off = matcher.end();
    }
    txt.append(message.substring(off, message.length()));
    return txt.toString();
  }

  private PsiElement getLocation(int lineNumber, int columnNumber) {
    PsiElement errantElement = null;
    XmlFile xmlFile = context.xmlFile();
    try {
      // Line numbers arrive 1-based, and the column is added as an offset from the line start. Any
      // exception the handler does not rethrow leaves errantElement null, so the root tag is used.
      int offset = context.findDocument().getLineStartOffset(lineNumber - 1) + columnNumber;
      errantElement = PsiTreeUtil.findElementOfClassAtOffset(xmlFile, offset, XmlTag.class, false);
    } catch (Exception ignore) {
      ExceptionHandling.rethrowUnignorableExceptions(ignore);
    }
    if (errantElement == null) {
      errantElement = xmlFile.getRootTag();
    }
    return errantElement;
  }

  @Override
  public void error(String message) {
    addError(0, 0, message);
  }

  @Override
  public void error(Path path, int lineNumber, int columnNumber, String message) {
    if (message != null) {
      Collection<VirtualFile> entitySourceFiles = context.getEntitySourceFiles();
      Set<String> names = new HashSet<>();
      for (VirtualFile sourceFile : entitySourceFiles) {
        names.add(sourceFile.getNameWithoutExtension());
      }

      // Takes the last path segment minus its last extension, so ".../Claim.eti" gives "Claim",
      // which matches a source file named Claim with any extension.
      String name = path.getName(path.getNameCount()-1).toString();
      int dotIdx = name.lastIndexOf(".");
      if( dotIdx != -1 ) {
        name = name.substring(0, dotIdx);
      }

      if (names.contains(name)) {
        addError(lineNumber, columnNumber, message);
      }
    }
  }

  @Override
  public void error(Path path, int lineNumber, int columnNumber, String message, Throwable throwable) {
    error(path, lineNumber, columnNumber, message);
  }

  @Override
  public void checkCanceled() {
    if (progress != null && progress.isCanceled()) {
    }
  }

  @Override
  public void registerOutputFile(Path path) {
  }

  @Override
  public void registerDeletedFile(Path path) {
  }

  public static final Pattern FILE_NAME_REGEXP = Pattern.compile("\\S+[/\\\\]([^/\\\\]+\\.(eti|etx|eix))", Pattern.CASE_INSENSITIVE);
}
