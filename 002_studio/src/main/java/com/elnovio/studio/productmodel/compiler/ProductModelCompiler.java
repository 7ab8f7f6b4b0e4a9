/*
 * Checks Gosu scripts embedded in product model XML files during a compile. accepts picks XML
 * files under the product model config directory. parse reads the file's PSI, takes each XML text
 * that carries a language injection, and parses its value with the validator and symbol table
 * stored on that text. Parse errors become compiler messages pointing into the file, and only a
 * file with no errors is copied to the output.
 */
package com.elnovio.studio.productmodel.compiler;

import com.elnovio.pc.domain.productmodel.ProductModelNodeLoaderImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.psi.impl.source.xml.XmlTextImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlText;

import gw.compiler.ij.processors.DependencySink;
import gw.lang.parser.GosuParserFactory;
import gw.lang.parser.IGosuParser;
import gw.lang.parser.IGosuValidator;
import gw.lang.parser.IParseIssue;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.TypelessScriptPartId;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.plugin.ij.compiler.parser.CompilerUtils;
import gw.plugin.ij.compiler.parser.ICompilerParser;
import gw.plugin.ij.lang.psi.impl.InjectionGosuParserConfigurer;

import java.util.Collection;
import java.util.List;

public class ProductModelCompiler implements ICompilerParser {

  /**
   * Resolved once per instance; when the config directory has no virtual file it stays null and
   * accepts rejects every file.
   */
  private VirtualFile _productModelConfigDir = VfsUtil.findFileByIoFile( ProductModelNodeLoaderImpl.getProductModelConfigDir(), true );

  public boolean accepts( VirtualFile file ) {
    // Matching is a substring test on the path, so any XML file whose path contains the directory
    // path is accepted.
    return _productModelConfigDir != null
           && "xml".equals( file.getExtension() ) && file.getPath().contains( _productModelConfigDir.getPath() );
  }

  public boolean parse( final CompileContext context, VirtualFile file, List<TranslatingCompiler.OutputItem> outputItems, DependencySink dependencySink ) {
    final Module ijModule = context.getModuleByFile( file );

    final Document document = FileDocumentManager.getInstance().getDocument( file );

    // One-element arrays act as mutable holders, since the anonymous Runnables can only hand
    // results back through them; PSI is read only inside a read action.
    final PsiFile[] psiFile = new PsiFile[1];
    final Collection<XmlTextImpl>[] xmlTexts = new Collection[1];
    ApplicationManager.getApplication().runReadAction( new Runnable() {
      @Override
      public void run() {
          psiFile[0] = PsiDocumentManager.getInstance( context.getProject() ).getPsiFile( document );
          xmlTexts[0] = PsiTreeUtil.collectElementsOfType( psiFile[0], XmlTextImpl.class );
      }
    } );

    boolean parsedSuccessfully = true;
    final boolean[] isInjected = new boolean[1];
    final String[] scriptText = new String[1];
    for( XmlTextImpl text : xmlTexts[0] ) {
      ApplicationManager.getApplication().runReadAction( new Runnable() {
        @Override
        public void run() {
          // Only texts with injections are parsed; scriptText stays null for the rest and the loop
          // skips them.
          isInjected[0] = InjectedLanguageUtil.hasInjections( text );
          scriptText[0] = isInjected[0] ? text.getValue() : null;
        }

      } );
      if( !isInjected[0] ) {
        continue;
      }
      IGosuParser scriptParser = GosuParserFactory.createParser( scriptText[0] );
      scriptParser.setValidator(   (IGosuValidator) text.getUserData( InjectionGosuParserConfigurer.VALIDATOR     ) );
      scriptParser.setSymbolTable( (ISymbolTable  ) text.getUserData( InjectionGosuParserConfigurer.SYMBOL_TABLE ) );
      try {
        scriptParser.parseExpOrProgram( new TypelessScriptPartId("Product-Model-script-ID") );
      }
      catch( ParseResultsException e ) {
        // A failing script marks the file failed but the loop continues, so errors from every
        // injected text are reported in one pass.
        reportIssues( context, file, text, e.getParseIssues(), CompilerMessageCategory.ERROR );
        parsedSuccessfully = false;
      }

    }

    // Output is produced only when every injected script parsed, and the return value tells the
    // caller the same.
    if( parsedSuccessfully ) {
      outputItems.add( CompilerUtils.copySourceToStandardOut( ijModule, file ) );
    }

    return parsedSuccessfully;
  }

  protected int reportIssues( final CompileContext context, VirtualFile file, XmlText text, Collection<IParseIssue> issues, CompilerMessageCategory category ) {
    for( IParseIssue issue : issues ) {
      final String url = VirtualFileManager.constructUrl( LocalFileSystem.PROTOCOL, file.getPath() );
      // the script starts right after the CDATA opener
      int offset = text.getTextOffset() + issue.getTokenStart().intValue() + "<![CDATA[".length();
      OpenFileDescriptor descriptor = new OpenFileDescriptor( context.getProject(), file, offset );
      // Line and column are passed as -1; the descriptor's offset carries the location instead.
      context.addMessage( category, issue.getUIMessage(), url, -1, -1, descriptor );
    }
    return issues.size();
  }
}
