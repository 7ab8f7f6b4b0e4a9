/*
 * Static file helpers: one saves text through IntelliJ's document and PSI layers with
 * reformatting, and the rest work on java.io and java.nio files and streams. Text is read and
 * written as UTF-8, except that readStreamAsString can be given another encoding. The directory
 * helpers recurse over listFiles results and treat a null listing as having no children, and
 * copyDirectory relies on copyFile for each plain file.
 */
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

import com.elnovio.commons.io.LineBlock;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FileUtil
{
  /**
   * The order matters. The text goes into the document first, and the commit brings the PSI tree
   * in line with it so the reformat sees the new text. The reformat covers the whole file inside a
   * WriteCommandAction, as PSI changes require, and only then is the document saved to disk. The
   * file must have a text document, since getDocument gives null otherwise.
   */
  public static PsiFile saveWithFormatting( VirtualFile file, final Project project, String text ) throws IOException
  {
    Document document = FileDocumentManager.getInstance().getDocument( file );
    document.setText( text );

    PsiDocumentManager documentManager = PsiDocumentManager.getInstance( project );
    documentManager.commitDocument( document );
    PsiFile psiFile = documentManager.getPsiFile( document );

    new WriteCommandAction<Void>( project )
    {
      protected void run( @NotNull Result<Void> result ) throws Throwable
      {
        CodeStyleManager.getInstance( project ).reformatText( psiFile, Collections.singletonList( psiFile.getTextRange() ) );
      }
    }.execute();

    FileDocumentManager.getInstance().saveDocument( document );

    return psiFile;
  }

  /**
   * A directory is returned as it is; a file gives its parent, which is null for a root.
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
   * Reads line by line and appends '\n' after each line, so \r\n endings become \n and a final
   * newline is added even when the stream had none; an empty stream gives "". A null enc means
   * UTF-8, and closing the reader in finally also closes the stream.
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

  public static boolean isFile( File file )
  {
    return file != null && file.isFile();
  }

  /**
   * True when file is ancestor itself or lies below it.
   */
  public static boolean isAncestor( File ancestor, File file ) throws IOException
  {
    // Both sides are made canonical so links and .. segments cannot hide a match, then the file's
    // parents are walked up to the root: for /a/b/c and /a the match comes at the third step.
    File a = ancestor.getCanonicalFile();
    for( File f = file.getCanonicalFile(); f != null; f = f.getParentFile() )
    {
      if( f.equals( a ) )
      {
        return true;
      }
    }
    return false;
  }

  public static Reader getFileReader( File file ) throws IOException
  {
    // The reader is not buffered; readLines wraps it in a BufferedReader.
    return new InputStreamReader( Files.newInputStream( file.toPath() ), StandardCharsets.UTF_8 );
  }

  public static Reader getFileReader( URL url ) throws IOException
  {
    return new InputStreamReader( url.openStream(), StandardCharsets.UTF_8 );
  }

  public static Writer getFileWriter( File file ) throws IOException
  {
    return Files.newBufferedWriter( file.toPath(), StandardCharsets.UTF_8 );
  }

  public static void write( File file, String content ) throws IOException
  {
    write( file, content.getBytes( StandardCharsets.UTF_8 ) );
  }

  public static void write( File file, byte[] content ) throws IOException
  {
    Files.write( file.toPath(), content );
  }

  public static String getContent( File file ) throws IOException
  {
    return new String( Files.readAllBytes( file.toPath() ), StandardCharsets.UTF_8 );
  }

  public static String readFile( File file ) throws IOException
  {
    return getContent( file );
  }

  public static void readLines( File file, LineBlock block ) throws IOException
  {
    // Try-with-resources closes the reader even when block.run throws.
    try( BufferedReader reader = new BufferedReader( getFileReader( file ) ) )
    {
      for( String line = reader.readLine(); line != null; line = reader.readLine() )
      {
        block.run( line );
      }
    }
  }

  /**
   * The extension with its dot, e.g. ".eti"; "" when the name has none.
   */
  public static String getExt( File file )
  {
    String name = file.getName();
    // Only the name is searched, so dots in directory names are ignored; "a.tar.gz" gives ".gz"
    // and ".hidden" gives the whole name.
    int i = name.lastIndexOf( '.' );
    return i < 0 ? "" : name.substring( i );
  }

  public static String getNameWithoutExt( File file )
  {
    String name = file.getName();
    int i = name.lastIndexOf( '.' );
    // For ".hidden" this gives "".
    return i < 0 ? name : name.substring( 0, i );
  }

  /**
   * Entries of dir whose names end with ext ("" for all), and when recursive those of its subdirectories too.
   */
  public static File[] getFilesInDirectory( File dir, String ext, boolean recursive )
  {
    List<File> result = new ArrayList<File>();
    collectFiles( dir, ext, recursive, result );
    return result.toArray( new File[result.size()] );
  }

  private static void collectFiles( File dir, String ext, boolean recursive, List<File> result )
  {
    // listFiles returns null for a non-directory or an I/O error, which ends this branch without
    // adding anything.
    File[] children = dir.listFiles();
    if( children == null )
    {
      return;
    }
    for( File child : children )
    {
      // endsWith("") is true for every name, and directories with matching names are added as well
      // as files.
      if( child.getName().endsWith( ext ) )
      {
        result.add( child );
      }
      if( recursive && child.isDirectory() )
      {
        collectFiles( child, ext, true, result );
      }
    }
  }

  public static boolean deleteDirectoryRecursively( File dir )
  {
    // Children are deleted first because File.delete removes only empty directories; the result
    // reports only whether dir itself was removed, and a plain file is deleted directly because
    // its listing is null.
    File[] children = dir.listFiles();
    if( children != null )
    {
      for( File child : children )
      {
        deleteDirectoryRecursively( child );
      }
    }
    return dir.delete();
  }

  public static void copyFile( File from, File to ) throws IOException
  {
    // Missing parent directories are created first, and an existing target is overwritten.
    if( to.getParentFile() != null )
    {
      to.getParentFile().mkdirs();
    }
    Files.copy( from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING );
  }

  public static void copyDirectory( File from, File to )
  {
    to.mkdirs();
    File[] children = from.listFiles();
    if( children != null )
    {
      for( File child : children )
      {
        File target = new File( to, child.getName() );
        if( child.isDirectory() )
        {
          copyDirectory( child, target );
        }
        else
        {
          try
          {
            copyFile( child, target );
          }
          catch( IOException e )
          {
            // Wrapping the IOException lets this recursive method go without a throws clause; the
            // first failed copy stops the rest.
            throw new UncheckedIOException( e );
          }
        }
      }
    }
  }

  public static void copyToFile( URL url, File file ) throws IOException
  {
    try( InputStream in = url.openStream() )
    {
      Files.copy( in, file.toPath(), StandardCopyOption.REPLACE_EXISTING );
    }
  }

  /**
   * A fresh directory named after prefix in the system temporary directory.
   */
  public static File createTempDir( String prefix ) throws IOException
  {
    return Files.createTempDirectory( prefix ).toFile();
  }

  public static void makeFilesInPathReadOnly( File path )
  {
    // Only plain files are made read-only; directories are walked but stay writable.
    if( path.isDirectory() )
    {
      File[] children = path.listFiles();
      if( children != null )
      {
        for( File child : children )
        {
          makeFilesInPathReadOnly( child );
        }
      }
    }
    else
    {
      path.setReadOnly();
    }
  }
}
