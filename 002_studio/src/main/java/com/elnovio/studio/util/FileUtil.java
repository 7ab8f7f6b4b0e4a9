package com.elnovio.studio.util;

import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class FileUtil
{
  /**
   * Replaces the file's text, reformats it and writes it to disk, in that order.
   */
  public static PsiFile saveWithFormatting( VirtualFile file, final Project project, String text ) throws IOException
  {
    Document document = FileDocumentManager.getInstance().getDocument( file );
    document.setText( text );

    PsiDocumentManager documentManager = PsiDocumentManager.getInstance( project );
    // Commits first so the PSI reflects the new text before reformatting.
    documentManager.commitDocument( document );
    PsiFile psiFile = documentManager.getPsiFile( document );

    // PSI changes must run inside a write command.
    new WriteCommandAction<Void>( project )
    {
      protected void run( @NotNull Result<Void> result ) throws Throwable
      {
        CodeStyleManager.getInstance( project ).reformatText( psiFile, Collections.singletonList( psiFile.getTextRange() ) );
      }
    }.execute();

    // Saved after the reformat so the formatted text is what reaches disk.
    FileDocumentManager.getInstance().saveDocument( document );

    return psiFile;
  }

  /**
   * Returns a directory unchanged and otherwise its parent, which is null for a root file.
   */
  public static VirtualFile getFolder( VirtualFile file )
  {
    if( !file.isDirectory() )
    {
      file = file.getParent();
    }
    return file;
  }

  /**
   * A null encoding means UTF-8. Line endings are normalized to '\n', and one is always added
   * after the last line, so empty input gives "". Closing the reader also closes in.
   */
  public static String readStreamAsString( InputStream in, String enc ) throws IOException {
    if( enc == null ) {
      enc = "UTF-8";
    }

    BufferedReader reader = new BufferedReader( new InputStreamReader( in, enc ) );
    try {
      StringBuilder buff = new StringBuilder();
      String s = reader.readLine();
      while( s != null ) {
        buff.append( s );
        buff.append( '\n' );
        s = reader.readLine();
      }
      return buff.toString();
    } finally {
      reader.close();
    }
  }
}
