/*
 * Caches, per project, data for Gosu code injected into PCF XML files. Each XmlFile gets a lazily
 * built entry holding a source map and the program parsed from its Code section. Inside that
 * entry, each XmlTag gets tables of the scope symbols visible at that tag. Entries are created on
 * first lookup through Guava loading caches, and an entry removed from its cache has its clean
 * method null its fields. Separately, one shared program is rebuilt from the module's constructors
 * text whenever that text changes.
 */
package com.elnovio.studio.pcf;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.elnovio.pcf.api.IPCFSourceMap;
import com.elnovio.pcf.api.IScopeSymbol;
import com.elnovio.pcf.schema.pl.elements.AbstractIteratorNode;
import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.injection.InjectedElementEditor;
import gw.gosu.ij.psi.GosuPsiProgram;
import gw.gosu.ij.psi.SymbolTable;
import gw.gosu.ij.psi.impl.source.GosuPsiProgramFileImpl;

import java.util.List;

public class InjectedSymbolCache implements ProjectComponent
{
  public static final String PCF_CONSTRUCTORS_GSP = "pcfConstructors.gsp";
  protected final Project myProject;

  protected InjectedSymbolCache(Project project)
  {
    myProject = project;
  }

  public static InjectedSymbolCache  getInstance( Project p ) {
    return (InjectedSymbolCache) p.getComponent(InjectedSymbolCache.class);
  }

  /**
   * No size or age bound is set on this builder, so entries leave only through invalidation or
   * replacement, and the removal listener then calls clean on the departing value.
   */
  LoadingCache<XmlFile, InjectionFileCacheEntry> injectionCache =  CacheBuilder.newBuilder().
        removalListener(new RemovalListener<XmlFile, InjectionFileCacheEntry>() {
          @Override
          public void onRemoval(RemovalNotification<XmlFile, InjectionFileCacheEntry> notification) {
            notification.getValue().clean();
          }
        }).
        build(new CacheLoader<XmlFile, InjectionFileCacheEntry>() {
                   public InjectionFileCacheEntry load(XmlFile key) {
                     return buildCacheForFileElement(key);
                   }
                 });


  /**
   * Keeps the cached program while its file text equals the module's constructors text from the
   * PCF file index. Otherwise it writes that text into a new Gosu virtual file named
   * PCF_CONSTRUCTORS_GSP, finds that file's PSI and takes the first GosuPsiProgram below it. The
   * single field serves every module, so modules with different texts replace each other's
   * program.
   */
  public GosuPsiProgram  getPcfConstructorsProgramm( PsiElement context){
    Module module = ModuleUtil.findModuleForPsiElement(context);

    String text = PCFFileIndex.getInstance().getPCFConstructorsProgramText(module);
    if (pcfConstructorsProgramm == null || !pcfConstructorsProgramm.getContainingFile().getText().equals(text)){
      final VirtualFile vFile = StudioUtilities.createGosuVirtualFile(module, PCF_CONSTRUCTORS_GSP, text);
      PsiFile  file = PsiManager.getInstance(context.getProject()).findFile(vFile);
      pcfConstructorsProgramm = PsiTreeUtil.findChildOfType(file,GosuPsiProgram.class, true);
    }
    return pcfConstructorsProgramm;
  }

  private GosuPsiProgram pcfConstructorsProgramm = null;

  /**
   * Loader for injectionCache: the source map is built for the file's module, while the tag cache
   * and code block program fill in lazily later.
   */
  private InjectionFileCacheEntry buildCacheForFileElement(XmlFile file) {
    InjectionFileCacheEntry entry = new InjectionFileCacheEntry(file);
    entry.sourceMap = new PCFIdeaSourceMap(ModuleUtil.findModuleForPsiElement(file));
    return entry;
  }

  static class InjectionFileCacheEntry {
    LoadingCache<XmlTag, InjectionTagCacheEntry> injectionTagCache =  CacheBuilder.newBuilder().
          removalListener(new RemovalListener<XmlTag, InjectionTagCacheEntry>() {
            @Override
            public void onRemoval(RemovalNotification<XmlTag, InjectionTagCacheEntry> notification) {
              notification.getValue().clean();
            }
          }).
          build(new CacheLoader<XmlTag, InjectionTagCacheEntry>() {
            public InjectionTagCacheEntry load(XmlTag key) {
            return buildCacheForTagElement(key);
          }
        });

    /**
     * Modification stamp of the file when the entry was built, or -1 after clean;
     * getCodeBlockProgram treats -1 as a dead entry.
     */
    public long fingerprint;
    public XmlFile file;
    public IPCFSourceMap sourceMap;
    public GosuPsiProgram  codeBlockProgram = null;
    /**
     * Set before the build attempt, so a null result is cached too: later calls return null
     * without building again.
     */
    public boolean hasCodeBlockProgramBuilded = false;

    private InjectionFileCacheEntry(XmlFile file) {
      this.file = file;
      fingerprint = file.getModificationStamp();
    }

    public void clean() {
       fingerprint = -1;
       file = null;
       sourceMap = null;
       codeBlockProgram = null;
       hasCodeBlockProgramBuilded = false;
    }

    /**
     * Builds only when the root tag has exactly one sub tag and that sub tag has a Code child. It
     * then takes the PSI injected into that Code text and returns the first class of the resulting
     * Gosu program file. Every other shape yields null, and a cleaned entry returns null without
     * building.
     */
    public GosuPsiProgram getCodeBlockProgram() {
      if (codeBlockProgram == null && !hasCodeBlockProgramBuilded) {
        if (file == null || fingerprint == -1) return null;
        hasCodeBlockProgramBuilded = true;
        XmlTag rootTag = file.getRootTag();
        if (rootTag != null) {
          final XmlTag[] tags = rootTag.getSubTags();
          if (tags.length == 1) {// only a single top-level element is handled
            final XmlTag tag = tags[0];
            //has to contain Code section at all
            final XmlTag codeTag = tag.findFirstSubTag("Code");
            if (codeTag != null) {
              final PsiElement psiLanguageInjectionHost = InjectedElementEditor.getHostInjectionXMLText(tags[0], "Code");
              final PsiElement resultFile = (psiLanguageInjectionHost == null) ? null : InjectedElementEditor.getInjectionPsiElement(file.getProject(), psiLanguageInjectionHost);
              codeBlockProgram = (resultFile != null) ? (GosuPsiProgram) ((GosuPsiProgramFileImpl) resultFile).getClasses()[0] : null;
            }
          }
        }
        return codeBlockProgram;
      } else {
        return codeBlockProgram;
      }
    }

    private InjectionTagCacheEntry buildCacheForTagElement(XmlTag key) {
      return new InjectionTagCacheEntry(key);
    }

  }

    /**
     * Symbol tables are filled in the constructor. scopeSymbols holds what the generator returns
     * with the flag true. iteratorExcudedScopeSymbols is filled, with the flag false, only when
     * the tag has an AbstractIteratorNode ancestor.
     */
    static class InjectionTagCacheEntry{
      public XmlTag tag ;
      public PsiXmlElementWrapper  wrappedElement;
      public SymbolTable scopeSymbols = new SymbolTable();
      public SymbolTable iteratorExcudedScopeSymbols = new SymbolTable();
      public boolean hasIteratorParent = false;

      private InjectionTagCacheEntry(XmlTag tag) {
        this.tag = tag;

        hasIteratorParent =  PCFPsiUtil.getAncestor(tag, AbstractIteratorNode.class) != null;
        wrappedElement = PsiXmlElementWrapper.create(tag);
        List<IScopeSymbol> scopeSymbols = null;
        PsiXmlElementWrapper  wrappedElement;
        wrappedElement = PsiXmlElementWrapper.create( tag );

        // An IllegalStateException leaves this table empty instead of failing the cache load.
        try {
          scopeSymbols = PCFLanguageInjector.getPcfCodeGenerator(tag.getProject()).determineSymbolsForElementAndParents(wrappedElement, true);
          addScopeSymbols(scopeSymbols, this.scopeSymbols, tag);
        } catch( IllegalStateException e ) {
          // That's ok if this happens -- it means we ran into a malformed structure....
        }

        if (hasIteratorParent){
          scopeSymbols = null;
          try {
            scopeSymbols = PCFLanguageInjector.getPcfCodeGenerator(tag.getProject()).determineSymbolsForElementAndParents(wrappedElement, false);
            addScopeSymbols(scopeSymbols, this.iteratorExcudedScopeSymbols, tag);
          } catch( IllegalStateException e ) {
            // That's ok if this happens -- it means we ran into a malformed structure....
          }
        }
      }

      /**
       * A null list adds nothing, and symbols with a null name are skipped. A symbol whose context
       * is a wrapped PSI tag is anchored to the attribute named by its attribute context name, or
       * to the tag when no such attribute exists. Every other symbol is anchored to the given
       * context element.
       */
      private static void addScopeSymbols( List<IScopeSymbol> scopeSymbols, SymbolTable target, PsiElement context ) {
        if( scopeSymbols != null ) {
          for( IScopeSymbol scopeSymbol : scopeSymbols ) {
            IXmlElement ctx = scopeSymbol.getContext();
            String name = scopeSymbol.getName();
            if (name == null) continue;
            String typeName = scopeSymbol.getTypeName();
            if(ctx instanceof PsiXmlElementWrapper) {
              final XmlTag tag = ((PsiXmlElementWrapper) ctx).getTag();
              final XmlAttribute attributeRelatedToSymbol = tag.getAttribute(scopeSymbol.getAttributeContextName());
              target.addSymbol( name, typeName,
                                  attributeRelatedToSymbol != null ? attributeRelatedToSymbol : tag );
            }
            else {
              target.addSymbol( name, typeName, context );
            }
          }
        }
      }

      /**
       * Run by the tag cache's removal listener; afterwards the tables read as null rather than
       * holding old symbols.
       */
      public void clean() {
        this.tag = null;
        scopeSymbols = null;
        iteratorExcudedScopeSymbols = null;
        wrappedElement = null;
        hasIteratorParent = false;
      }
    }

}
