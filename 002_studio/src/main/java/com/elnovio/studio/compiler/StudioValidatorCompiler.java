/*
 * Validates XML files of one language file type by finding attribute values and text nodes that
 * host injected language fragments, running highlight visitors over each injected file, and
 * turning its reported problems into results whose offsets point into the host XML. validate makes
 * one Gosu visitor and one holder, validateInjectionHighlighters walks the hosts,
 * runGosuHighlighters fills the holder, and fillProblemDescriptorsAndCleanHolder drains it after
 * each injected file. The same holder serves every injected file, so it must be cleared between
 * them or problems would be reported twice. getDependencies walks the same hosts to collect what
 * their references resolve to.
 */
package com.elnovio.studio.compiler;

import com.intellij.codeInsight.daemon.impl.CollectHighlightsUtil;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoFilter;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.injected.editor.DocumentWindow;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.psi.util.PsiElementFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlText;

import gw.gosu.ij.codeInsight.daemon.impl.analysis.GosuHighlightVisitorImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class StudioValidatorCompiler extends StudioValidatorCompilerBase
{
  /**
   * Keeps only reference elements, so getDependencies can cast each match to PsiReference and
   * resolve it.
   */
  private static final PsiElementFilter PSI_ELEMENT_FILTER = psiElement -> psiElement instanceof PsiReference;

  /**
   * Decides which files of the compile scope are handed to this validator.
   */
  private LanguageFileType _fileType;
  private String description;
  private String progressIndicatorText;

  protected StudioValidatorCompiler( LanguageFileType fileType, String description, String progressIndicatorText )
  {
    _fileType = fileType;
    this.description = description;
    this.progressIndicatorText = progressIndicatorText;
  }

  @Override
  @Nullable
  public List<HighlightInfoWithLocation> validate( @NotNull PsiFile file )
  {
    GosuHighlightVisitorImpl defaultGosuVisitor = new GosuHighlightVisitorImpl(file.getProject());
    // Built with no filters, so every highlight a visitor reports reaches the holder.
    HighlightInfoHolder holder = new HighlightInfoHolder(file, new HighlightInfoFilter[0]);
    // The cast requires an XmlFile; any other PSI file type throws ClassCastException here.
    return validateInjectionHighlighters((XmlFile) file, getInjectionHosts(), holder, defaultGosuVisitor);
  }

  @NotNull
  public Class[] getInjectionHosts()
  {
    Class[] hosts = {XmlAttributeValue.class, XmlText.class};
    return hosts;
  }

  @Override
  public VirtualFile[] getFilesToProcess( Project project, CompileContext context )
  {
    // Selects every file of the configured type in the compile scope; the true argument limits the
    // search to source roots.
    return context.getCompileScope().getFiles( _fileType, true );
  }

  public void runGosuHighlighters( PsiFile fileToVerify, HighlightInfoHolder holder, HighlightVisitor... visitors )
  {
    // Elements are collected once over the whole text range and reused for each visitor.
    List<PsiElement> elements = CollectHighlightsUtil.getElementsInRange( fileToVerify, 0, fileToVerify.getTextLength() );
    for( HighlightVisitor visitor : visitors )
    {
      visitor.analyze(fileToVerify, true, holder, () -> {
        for (PsiElement element : elements) {
          try {
            visitor.visit(element);
          } catch (ProcessCanceledException e) {
            // Cancellation is rethrown so the compile can still be stopped; any other failure only
            // skips that one element.
            throw e;
          } catch (Throwable e) {
            // failures on single elements are ignored
          }
        }
      });
      // Visitors after the first one that reports an error are not run on this file.
      if( holder.hasErrorResults() )
      {
        break;
      }
    }
  }

  public List<HighlightInfoWithLocation> validateInjectionHighlighters( XmlFile fileToVerify, Class[] injectionHosts, HighlightInfoHolder holder, final HighlightVisitor... visitors )
  {
    final InjectedLanguageManager instance = InjectedLanguageManager.getInstance( fileToVerify.getProject() );
    Collection<XmlElement> possibleInjectedHosts = PsiTreeUtil.findChildrenOfAnyType( fileToVerify, injectionHosts );
    List<HighlightInfoWithLocation> results = new ArrayList<>();
    for( XmlElement possibleInjectedHost : possibleInjectedHosts )
    {
      // A null list means nothing is injected into this host.
      List<Pair<PsiElement, TextRange>> list = instance.getInjectedPsiFiles( possibleInjectedHost );
      if( list != null )
      {
        for( Pair<PsiElement, TextRange> injectedPsiFile : list )
        {
          runGosuHighlighters( (PsiFile) injectedPsiFile.first, holder, visitors );
          // After an injected file with an error, the remaining injected files of the same host
          // are skipped, but the next host is still checked.
          if( fillProblemDescriptorsAndCleanHolder( holder, results, injectedPsiFile.first ) )
          {
            break;
          }
        }
      }
    }
    return results;
  }

  public boolean fillProblemDescriptorsAndCleanHolder( HighlightInfoHolder holder, final List<HighlightInfoWithLocation> results, PsiElement host )
  {
    for( int i = 0; i < holder.size(); i++ )
    {
      final HighlightInfo highlightInfo = holder.get( i );
      // Highlights without a description, and purely informational ones, are dropped.
      if( highlightInfo.getDescription() != null && HighlightSeverity.INFORMATION != highlightInfo.getSeverity() )
      {
        final DocumentWindow documentWindow = InjectedLanguageUtil.getDocumentWindow( host );
        int startOffset = highlightInfo.getStartOffset();
        if( documentWindow != null )
        {
          // Maps the offset from the injected document into the host file; for one contiguous
          // fragment starting at host offset 40, injected offset 5 becomes 45.
          startOffset = documentWindow.injectedToHost( startOffset );
        }

        results.add( new HighlightInfoWithLocation( highlightInfo, startOffset ) );
      }
    }

    // Read before clearing, because clear discards the results it depends on.
    boolean hasError = holder.hasErrorResults();
    holder.clear();
    return hasError;
  }

  @Override
  protected boolean accept( VirtualFile file )
  {
    // Every file is accepted here; selection by type already happens in getFilesToProcess.
    return true;
  }

  @Override
  protected String getProgressIndicatorText()
  {
    return progressIndicatorText;
  }

  @NotNull
  public String getDescription()
  {
    return this.description;
  }

  @Override
  protected boolean isXmlSyntaxValidationRequired( PsiFile file )
  {
    // Only XML syntax checks are requested; schema validation stays off.
    return true;
  }

  @Override
  protected boolean isXmlSchemaValidationRequired( PsiFile file )
  {
    return false;
  }

  /**
   * Reports, for each reference inside injected fragments, the element it resolves to, so these
   * targets can be treated as dependencies of the XML file.
   */
  @Override
  protected List<PsiElement> getDependencies( PsiFile myPsiFile )
  {
    final InjectedLanguageManager instance = InjectedLanguageManager.getInstance( myPsiFile.getProject() );
    Collection<XmlElement> possibleInjectedHosts = PsiTreeUtil.findChildrenOfAnyType( myPsiFile, getInjectionHosts() );
    List<PsiElement> results = new ArrayList<>();
    for( XmlElement possibleInjectedHost : possibleInjectedHosts )
    {
      List<Pair<PsiElement, TextRange>> list = instance.getInjectedPsiFiles( possibleInjectedHost );
      if( list != null )
      {
        for( Pair<PsiElement, TextRange> injectedPsiFile : list )
        {
          for( PsiElement psiElement : PsiTreeUtil.collectElements( injectedPsiFile.first, PSI_ELEMENT_FILTER ) )
          {
            PsiElement resolve = ((PsiReference) psiElement).resolve();
            // Unresolved, invalid or non-physical targets are left out; the same target may be
            // added more than once.
            if( resolve != null && resolve.isValid() && resolve.isPhysical() )
            {
              results.add( resolve );
            }
          }
        }
      }
    }
    return results;
  }
}
