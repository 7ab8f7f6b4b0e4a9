/*
 * Reformats XML text with the IDE's code style and returns the result.
 */
package com.elnovio.studio.util;

import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleManager;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class XMLUtil {
  public static String convertToGWFormat(final Project project, String s) {
    // Builds an in-memory XML file from the text so the formatter can work on it.
    final PsiFile psiFile = PsiFileFactory.getInstance(project).createFileFromText(
        "foo.xml", StdFileTypes.XML, s, 0L, true);
    // Reformatting changes the file, so it runs inside a write command; execute runs it before the
    // text is read below.
    new WriteCommandAction<Void>(project) {

      @Override
      protected void run(@NotNull final Result<Void> result) throws Throwable {
        CodeStyleManager.getInstance(project).reformatText(psiFile, Collections.singletonList(psiFile.getTextRange()));
      }
    }.execute();

    return psiFile.getText();
  }
}
