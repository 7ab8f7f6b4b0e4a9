/*
 * Builds and caches, for each entity-name PSI file, the Gosu context that the injector attaches.
 * That context is a symbol table naming the file's entity and its related entity types, and a
 * generated Gosu program declaring one variable per column. Entries sit in a Guava loading cache
 * with weak file keys and soft values, and each records the file's modification stamp. A lookup
 * whose stamp no longer matches invalidates and rebuilds the entry. The symbol table is built
 * first because the generated program's file carries it.
 */
package com.elnovio.studio.entitynames.filetype;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.elnovio.studio.entity.EntityIndex;
import gw.gosu.ij.psi.CommonClasses;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.doc.GosuDocUtil;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiClassType;
import gw.gosu.ij.psi.GosuPsiProgram;
import gw.gosu.ij.psi.IInjectedElementProvider;
import gw.gosu.ij.psi.SymbolTable;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class EntityNamesLanguageInjectorCache {
  /**
   * The fixed name given to the generated Gosu file for every entity file in a module.
   */
  public static final String ENTITY_NAME_INJECTED_BEAN_PATHS_SYMBOLS_PROGRAM_NAME = "entityNameInjectedBeanPaths.en";

  /**
   * Weak keys compare files by identity and let a discarded PsiFile drop its entry; soft values
   * may be evicted under memory pressure and are rebuilt on the next lookup.
   */
  private static LoadingCache<PsiFile, InjectionFileCacheEntry> injectionCache
      = CacheBuilder.newBuilder()
      .weakKeys()
      .softValues()
      .removalListener(new RemovalListener<PsiFile, InjectionFileCacheEntry>() {
        @Override
        public void onRemoval(RemovalNotification<PsiFile, InjectionFileCacheEntry> notification) {
          // Clearing an evicted entry drops its file and program references, so any holder of the
          // old entry no longer reaches them.
          InjectionFileCacheEntry value = notification.getValue();
          if (value != null) {
            value.clean();
          }
        }
      })
      .build(
          new CacheLoader<PsiFile, InjectionFileCacheEntry>() {
            @Override
            public InjectionFileCacheEntry load(PsiFile key) {
              return buildCacheForFileElement(key);
            }
          });


  /**
   * Returns the cached table, or null when building the entry failed or the file has no usable
   * root or name.
   */
  public static SymbolTable getBeanPathSymbolTable(PsiFile containingFile) {
    InjectionFileCacheEntry entry = getInjectionFileCacheEntry(containingFile);
    return entry == null ? null : entry.symbols;
  }
  public static GosuPsiProgram getDisplayNameSymbolProgram(PsiFile containingFile) {
    InjectionFileCacheEntry entry = getInjectionFileCacheEntry(containingFile);
    return entry == null ? null : entry.displayNameBlockProgram;
  }

  private static InjectionFileCacheEntry getInjectionFileCacheEntry(PsiFile containingFile) {
    try {
      InjectionFileCacheEntry cache = injectionCache.getUnchecked(containingFile);
      // A matching stamp means the file is unchanged since the entry was built. Otherwise the
      // entry is dropped and loaded again: an entry stamped 5 for a file now at 7 is rebuilt and
      // stamped 7.
      if (cache.fingerprint == containingFile.getModificationStamp()) {
        return cache;
      } else {
        injectionCache.invalidate(containingFile);
        return injectionCache.getUnchecked(containingFile);
      }
    } catch (UncheckedExecutionException e) {
      // A cancellation raised while loading is rethrown unwrapped so the platform can abort. Any
      // other load failure yields null, which both getters pass on.
      if (e.getCause() instanceof ProcessCanceledException) {
        throw (ProcessCanceledException) e.getCause();
      } else {
        return null;
      }
    }
  }

  /**
   * The entry records the stamp before either result is computed.
   */
  private static InjectionFileCacheEntry buildCacheForFileElement(PsiFile file) {
    InjectionFileCacheEntry cacheEntry = new InjectionFileCacheEntry(file);
    cacheEntry.symbols = calculateBeanPathSymbols(file);
    // The order matters because the program builder receives the finished symbol table.
    cacheEntry.displayNameBlockProgram = calculateDisplayNameParentProgram(file, cacheEntry.symbols);
    return cacheEntry;
  }

  @Nullable
  private static SymbolTable calculateBeanPathSymbols(final PsiElement element) {
    if (element == null || !element.isValid() || element.getContainingFile() == null) {
      return null;
    }

    // Works on the original file, so a copy of the PSI resolves against the real file's root tag.
    XmlFile file = (XmlFile) element.getContainingFile().getOriginalFile();
    if (file == null) {
      return null;
    }

    XmlTag root = file.getRootTag();
    if (root == null) {
      return null;
    }

    final String entityName = root.getAttributeValue("name");
    if (entityName == null) {
      return null;
    }
    SymbolTable symbolTable = new SymbolTable();

    // Entity types live under the "entity." prefix, e.g. name "Contact" gives "entity.Contact".
    String entityFqn = "entity." + entityName;

    GosuPsiClass c = CommonClasses.getClass(entityFqn, file);
    // When no class resolves, the symbol points at the root tag instead, so the name still
    // resolves to something.
    symbolTable.addSymbol(entityName, entityFqn, c != null ? c : root);

    // Index and class lookups run inside a read action. The collected names are the entity's
    // supertypes, its subtypes and the interfaces it implements. addAll assumes getSuperTypes
    // returns a modifiable list.
    List<String> subtypeNames = ApplicationManager.getApplication().runReadAction((Computable<List<String>>) () -> {
          GlobalSearchScope scope = file.getResolveScope();
          List<String> names = EntityIndex.getSuperTypes(scope, entityName);
          names.addAll(EntityIndex.getSubtypeNames(scope, entityName));
          
          GosuPsiClass c1 = CommonClasses.getClass(entityFqn, scope);
          if (c1 != null) {
            for (GosuPsiClassType implType : GosuDocUtil.getImplementsList(c1)) {
              names.add(implType.getClassName());
            }  
          }
          return names;
        }
    );

    // Each related name gets its own symbol under the same prefix and with the same root-tag
    // fallback.
    for (String name : subtypeNames) {
      c = CommonClasses.getClass("entity." + name, file);
      symbolTable.addSymbol(name, "entity." + name, c != null ? c : root);
    }

    return symbolTable;
  }

  /**
   * Generates Gosu source from the Columns tag and loads it as a virtual Gosu file in the
   * element's module. It returns null when the file, root, name or Columns tag is missing.
   */
  private static GosuPsiProgram calculateDisplayNameParentProgram(PsiElement element, SymbolTable symbols) {
    if (element == null || !element.isValid()) {
      return null;
    }

    XmlFile file = (XmlFile) element.getContainingFile();
    if (file == null) {
      return null;
    }
    file = (XmlFile) file.getOriginalFile();
    XmlTag root = file.getRootTag();
    if (root == null) {
      return null;
    }

    final String entityName = root.getAttributeValue("name");
    if (entityName == null) {
      return null;
    }

    XmlTag columns = root.findFirstSubTag("Columns");
    if (columns == null) {
      return null;
    }

    StringBuilder parentProgram = new StringBuilder();
    for (XmlTag column : columns.findSubTags("Column")) {
      String colName = column.getAttributeValue("name");
      String beanPath = column.getAttributeValue("beanPath");
      // Columns without a name or with an empty or blank beanPath are skipped; an empty name is
      // skipped too, but a name of only spaces is not.
      if (colName == null || beanPath == null || beanPath.trim().length() == 0 || colName.length() == 0) {
        continue;
      }
      String displayName = column.getAttributeValue("displayName");
      // A display-name column becomes a public String field, e.g. name "full" gives "public var
      // full : String;".
      if ("true".equals(displayName)) {
        parentProgram.append("public var " + colName + " : String;\n");
      } else {
        // Other columns become a variable initialised from the bean path, typed by the column
        // name, e.g. name "city" with beanPath "Contact.City" gives "var _city as city =
        // Contact.City;".
        parentProgram.append("var _" + colName + " as " + colName + " = " + beanPath + ";\n");
      }
    }

    Module module = ModuleUtil.findModuleForPsiElement(element);
    VirtualFile file1 = StudioUtilities.createGosuVirtualFile(module, ENTITY_NAME_INJECTED_BEAN_PATHS_SYMBOLS_PROGRAM_NAME, parentProgram);
    PsiFile psiFile = PsiManager.getInstance(element.getProject()).findFile(file1);
    // The symbol table goes on the generated file, so the entity names in its initialisers resolve
    // against the entity types.
    if (symbols != null) {
      psiFile.putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, symbols);
    }

    // Returns the first GosuPsiProgram strictly below the generated file.
    return PsiTreeUtil.findChildOfType(psiFile, GosuPsiProgram.class, true);
  }

  /**
   * One cache value: the file it describes, that file's stamp at build time, and the two computed
   * results.
   */
  static class InjectionFileCacheEntry {
    public long fingerprint;
    public PsiFile file;
    public GosuPsiProgram displayNameBlockProgram = null;
    /**
     * Starts as an empty table, but buildCacheForFileElement overwrites it, possibly with null.
     */
    public SymbolTable symbols = new SymbolTable();

    private InjectionFileCacheEntry(PsiFile file) {
      this.file = file;
      this.fingerprint = file.getModificationStamp();
    }

    /**
     * After clean the entry is no longer used for lookups, because the cache has already removed
     * it.
     */
    public void clean() {
      this.fingerprint = -1;
      this.file = null;
      this.displayNameBlockProgram = null;
    }
  }
}
