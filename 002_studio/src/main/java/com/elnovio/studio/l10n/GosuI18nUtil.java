/*
 * Static helpers for localized Gosu properties bundles that check literal keys against bundles,
 * find the nearest value for a key, list locales and edit display bundle files. Key lookups go
 * through the properties index or the reference manager. The results are then sorted by
 * PsiFilesModulesComparator, so files from the context's module order come first, and then matched
 * on the locale taken from each file name by parseBundleFileName. Locale discovery scans each
 * content root's config/locale directory for display files, and the editing helpers map each
 * locale back to its display file through localizedDisplayProperties. Files without a locale
 * suffix are treated as the Base_English locale throughout.
 */
package com.elnovio.studio.l10n;

import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.elnovio.studio.arrange.SortDisplayKeysAction;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.view.IView;
import com.intellij.codeInspection.i18n.JavaI18nUtil;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.properties.BundleNameEvaluator;
import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.PropertiesImplUtil;
import com.intellij.lang.properties.PropertiesReferenceManager;
import com.intellij.lang.properties.psi.PropertiesElementFactory;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.lang.properties.psi.Property;
import com.intellij.lang.properties.psi.PropertyKeyIndex;
import com.intellij.lang.properties.references.I18nUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaToken;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.util.containers.HashMap;

import gnu.trove.TObjectIntHashMap;

import gw.gosu.ij.psi.GosuPsiExpression;
import gw.gosu.ij.psi.GosuPsiFacade;
import gw.gosu.ij.psi.GosuPsiLiteralExpression;
import gw.gosu.ij.psi.GosuTokenType;
import gw.gosu.ij.util.ExceptionHandling;
import gw.gosu.ij.util.GosuModuleUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GosuI18nUtil extends I18nUtil {

  /**
   * Locale name given to a bundle file whose name has no locale suffix, for example plain
   * display.properties. It also stands in for "en_US" in findClosestProperty.
   */
  public static final String BASE_LOCALE = "Base_English";

  /**
   * Returned by parseBundleFileName when a name does not match BUNDLE_NAME_PATTERN, so callers get
   * a non-null item they can read fields from.
   */
  private static final BundleItem NULL_BUNDLE_ITEM = new BundleItem("", "");

  /**
   * Each pattern matches a bundle file name with an optional locale suffix; for
   * "display_de.properties", group 2 is "de", and for "display.properties", group 2 is null.
   */
  public static final Pattern DISPLAY_BUNDLE_PATTERN = patternForBundle("display");
  public static final Pattern TYPELIST_BUNDLE_PATTERN = patternForBundle("typelist");
  public static final Pattern INTERNAL_BUNDLE_PATTERN = patternForBundle("internal");
  /**
   * Group 1 is the part before the first underscore, group 2 the locale and group 3 the extension.
   * For "display_fr_FR.properties" the greedy \w+ takes "fr_FR" (underscores included) and group 3
   * takes ".properties".
   */
  private static final Pattern BUNDLE_NAME_PATTERN = Pattern.compile("([^_]+)(?:_(\\w+))?(.\\w+)?");
  private static final String DISPLAY_BUNDLE_NAME = "display";

  private static Pattern patternForBundle(String bundleName) {
    return Pattern.compile(bundleName + "(_(\\w+))?\\.properties");
  }

  /**
   * Literals that need not be property keys are valid; {@code PropertyKey} annotated literal expressions
   * are valid only if the key exists in the annotated resource bundle.
   */
  public static boolean isValidPropertyReference(@NotNull Project project, @NotNull GosuPsiLiteralExpression expression,
                                                 VirtualFile exprHolder, @NotNull String key, @NotNull Ref<String> outResourceBundle) {
    // The resourceBundle entry is seeded so that mustBePropertyKey can fill it with the
    // annotation's attribute expression, which is read back below.
    final HashMap<String, Object> annotationAttributeValues = new HashMap<>();
    annotationAttributeValues.put("resourceBundle", null);

    // A literal that is not required to be a property key is always accepted, which is why the
    // method ends by returning true.
    if (mustBePropertyKey(project, expression, annotationAttributeValues)) {
      final Object resourceBundleName = annotationAttributeValues.get("resourceBundle");
      // A Gosu attribute expression is folded with the Gosu constant evaluator, and a Java one
      // with the Java evaluator. If the constant cannot be computed, the reference is reported
      // invalid.
      if (resourceBundleName instanceof GosuPsiExpression) {
        Object value = GosuPsiFacade.getInstance(((PsiElement) resourceBundleName).getProject()).getConstantEvaluationHelper().computeConstantExpression((GosuPsiExpression) resourceBundleName);
        if (value == null) {
          return false;
        }
        final String bundleName = value.toString();
        outResourceBundle.set(bundleName);
        // Gosu expressions are checked against the bundle files in the holder's module through
        // isPropertyRef, while Java ones use the platform's own check.
        return isPropertyRef(expression, key, bundleName, exprHolder);
      }
      if (resourceBundleName instanceof PsiExpression) {
        Object value = JavaPsiFacade.getInstance(((PsiElement) resourceBundleName).getProject()).getConstantEvaluationHelper().computeConstantExpression((PsiExpression) resourceBundleName);
        if (value == null) {
          return false;
        }
        final String bundleName = value.toString();
        outResourceBundle.set(bundleName);
        return JavaI18nUtil.isPropertyRef(expression, key, bundleName);
      }
      // The entry is still null or is some other kind of element, so there is no bundle name to
      // check the key against.
      return false;
    }
    return true;
  }

  public static boolean mustBePropertyKey(Project project, GosuPsiLiteralExpression expression, Map<String, Object> annotationAttributeValues) {
    try {
      // The platform helper can throw UnsupportedOperationException for Gosu literals, and that
      // case is treated as "not a property key".
      return JavaI18nUtil.mustBePropertyKey(project, expression, annotationAttributeValues);
    }
    catch (UnsupportedOperationException ignore) {
      // Don't care
      return false;
    }
  }

  /**
   * Same delegation and exception handling as mustBePropertyKey, but it uses the platform's
   * validity check rather than the module-aware one above.
   */
  public static boolean isValidPropertyReference(GosuPsiLiteralExpression expression, String key, Project project, Ref<String> resourceBundleName) {
    try {
      return JavaI18nUtil.isValidPropertyReference(project, expression, key, resourceBundleName);
    }
    catch (UnsupportedOperationException ignore) {
      // Don't care
      return false;
    }
  }

  public static boolean isPropertyRef(GosuPsiLiteralExpression expression, String key, String resourceBundleName, VirtualFile exprHolder) {
    // With no bundle name, any property with this key anywhere in the project counts as a match.
    if (resourceBundleName == null) {
      return !PropertiesImplUtil.findPropertiesByKey(expression.getProject(), key).isEmpty();
    }
    List<PropertiesFile> propertiesFiles = propertiesFilesByBundleName(resourceBundleName, expression, exprHolder);
    boolean containedInPropertiesFile = false;
    // The key counts as found when at least one file of the bundle, in any locale, defines it.
    for (PropertiesFile propertiesFile : propertiesFiles) {
      containedInPropertiesFile |= propertiesFile.findPropertyByKey(key) != null;
    }
    return containedInPropertiesFile;
  }


  public static List<PropertiesFile> propertiesFilesByBundleName(String resourceBundleName, PsiElement context, VirtualFile exprHolder) {
    // Resolves the module from exprHolder first and then from the context element. Module lookup
    // yields the bundle files in that module, and a scratchpad file with no module searches the
    // whole project. Any other case returns an empty list.
    PsiFile containingFile = context.getContainingFile();
    // The containingFile can be "injected", so we need to get the host file first
    // If the context is not injected, then getInjectionHost returns null, and we proceed as usual
    PsiElement containingFileContext = InjectedLanguageManager.getInstance(containingFile.getProject()).getInjectionHost(containingFile);
    if (containingFileContext != null) {
      containingFile = containingFileContext.getContainingFile();
    }

    // Files created in memory may lack a virtual file, so the original file's virtual file is
    // tried as well.
    VirtualFile virtualFile = containingFile.getVirtualFile();
    if (virtualFile == null) {
      virtualFile = containingFile.getOriginalFile().getVirtualFile();
    }
    if (virtualFile != null) {
      Project project = containingFile.getProject();
      Module module = ProjectRootManager.getInstance(project).getFileIndex().getModuleForFile(exprHolder);
      if (module == null) {
        module = ModuleUtil.findModuleForPsiElement(context);
      }
      PropertiesReferenceManager refManager = PropertiesReferenceManager.getInstance(project);
      if (module != null) {
        return sort(project, refManager.findPropertiesFiles(module, resourceBundleName));
      }
      else if ("Gosu Scratchpad".equals(virtualFile.getNameWithoutExtension())) {
        return sort(project, refManager.findPropertiesFiles(GlobalSearchScope.allScope(project), resourceBundleName, BundleNameEvaluator.DEFAULT));
      }
    }
    return Collections.emptyList();
  }

  /**
   * Copies the list before sorting, so the list passed in is left unchanged, then orders it by
   * each file's module position.
   */
  private static List<PropertiesFile> sort(final Project project, List<PropertiesFile> propertiesFiles) {
    final PsiFilesModulesComparator delegate = new PsiFilesModulesComparator(project);
    propertiesFiles = new ArrayList<>(propertiesFiles);
    Collections.sort(propertiesFiles, (o1, o2) -> delegate.compare(o1.getContainingFile(), o2.getContainingFile()));
    return propertiesFiles;
  }

  @Nullable
  public static String getValue(GosuPsiLiteralExpression literal) {
    final String text = getText(literal);
    return text == null ? null : getEnclosedStringValue(text);
  }

  public static String getEnclosedStringValue(final String text) {
    // Drops the first and last characters, so "\"abc\"" becomes "abc". Text shorter than two
    // characters, such as a lone quote, is returned unchanged.
    return text.length() < 2 ? text : text.substring(1, text.length() - 1);
  }

  @Nullable
  public static String getText(final GosuPsiLiteralExpression literal) {
    final InjectedLanguageManager ilm = InjectedLanguageManager.getInstance(literal.getProject());
    try {
      // Inside an injected fragment the raw text contains host escapes, so the unescaped text is
      // used instead.
      if (ilm.isInjectedFragment(literal.getContainingFile())) {
        return ilm.getUnescapedText(literal);
      }
      return literal.getText();
    }
    catch (Exception e) {
      // Exceptions that must not be swallowed are rethrown, and any other failure makes the text
      // unavailable, so null is returned.
      ExceptionHandling.rethrowUnignorableExceptions(e);
      return null;
    }
  }

  /**
   * Maps each module name to its index in the project's sorted module list. For modules [core,
   * app], core maps to 0 and app maps to 1.
   */
  public static TObjectIntHashMap<String> getModuleOrder(Project project) {
    final TObjectIntHashMap<String> moduleOrder = new TObjectIntHashMap<String>();
    final ModuleManager mm = ModuleManager.getInstance(project);
    final Module[] sortedModules = mm.getSortedModules();
    for (int i = 0; i < sortedModules.length; i++) {
      moduleOrder.put(sortedModules[i].getName(), i);
    }
    return moduleOrder;
  }

  /**
   * Returns the file where expressions here should be evaluated:
   * the file of the active studio view if there is one,
   * otherwise the original file containing the element.
   */
  public static VirtualFile extractExpressionHolder(PsiElement element) {
    IView activeView = StudioUtilities.getActiveView(element.getProject());
    if (activeView != null) {
      return activeView.getVirtualFile();
    }
    else {
      PsiFile psiFile = element.getContainingFile().getOriginalFile();
      if (psiFile != null) {
        return psiFile.getVirtualFile();
      }
    }
    return null;
  }

  /**
   * Finds the value of the display key closest to the provided module in the provided locale
   *
   * @param key String - literal key
   * @param module Module - module context to search in
   * @param locale String - locale to look for, falling back to the closest match
   * @return String - value of the match, or null if none was found
   */
  public static String findClosestValue(String key, Module module, String locale) {
    return findClosestValue(DISPLAY_BUNDLE_NAME, key, module, locale, true);
  }

  /**
   * Same as the display-bundle overload, but the bundle can be chosen and locale fallback can be
   * turned off, in which case null is returned when the exact locale is missing.
   */
  public static String findClosestValue(String bundleName, String key, Module module, String locale, boolean fallbackLocale) {
    IProperty prop = findClosestProperty(bundleName, key, module, locale, fallbackLocale);
    return prop == null ? null : prop.getValue();
  }

  public static IProperty findClosestProperty(String bundleName, String key, Module module, String locale, boolean fallbackLocale) {
    Project project;
    GlobalSearchScope scope;
    // With no module the search covers the default project's own files. Otherwise it covers the
    // module plus its dependencies and libraries, including test scope.
    if (module == null) {
      project = StudioUtilities.getDefaultProject();
      scope = GlobalSearchScope.projectScope(project);
    }
    else {
      project = module.getProject();
      scope = module.getModuleWithDependenciesAndLibrariesScope(true);
    }
    List<IProperty> properties = new ArrayList<IProperty>(PropertyKeyIndex.getInstance().get(key, project, scope));
    // Keeps only properties whose bundle base name equals bundleName and whose file sits in a
    // directory named "locale".
    filterPropertiesByBundleName(properties, bundleName);
    if (properties.isEmpty()) {
      return null;
    }
    // sort properties by how close they are to the current module
    Collections.sort(properties, new PropertiesModulesComparator(project));
    // "en_US" is looked up as Base_English, so it matches the unsuffixed bundle file.
    String actualLocale = "en_US".equals(locale) ? GosuI18nUtil.BASE_LOCALE : locale;
    // if we are looking for a particular locale use that first, otherwise use the closest match
    for (IProperty prop : properties) {
      if (actualLocale.equals(GosuI18nUtil.parseBundleFileName(prop.getPropertiesFile().getName()).locale)) {
        return prop;
      }
    }
    if (fallbackLocale) {
      // Without an exact-locale hit, the first property in module order is used, whatever its
      // locale.
      return Iterables.getFirst(properties, null);
    }
    else {
      return null;
    }
  }

  private static void filterPropertiesByBundleName(List<IProperty> properties, String bundleName) {
    Iterator<IProperty> it = properties.iterator();
    while (it.hasNext()) {
      IProperty prop = it.next();
      if (!isInsideDisplayBundle(bundleName, prop)) {
        it.remove();
      }
    }
  }

  /**
   * Despite its name, this accepts any bundle named by bundleName, not only the display bundle.
   */
  private static boolean isInsideDisplayBundle(String bundleName, IProperty prop) {
    PropertiesFile file = prop.getPropertiesFile();
    return isLocaleBundle(file, bundleName);
  }

  public static boolean isLocaleBundle(PropertiesFile file, String bundleName) {
    // Both conditions must hold: the bundle base name matches, and the file's parent directory is
    // literally named "locale".
    return bundleName.equals(file.getResourceBundle().getBaseName()) && "locale".equals(file.getParent().getName());
  }

  public static int getPropertyValueParamsMaxCount(final GosuPsiLiteralExpression expression) {
    // Stays -1 when no reference resolves to a property. Otherwise it holds the largest
    // placeholder count among all resolved property values.
    int maxCount = -1;
    for (PsiReference reference : expression.getReferences()) {
      if (reference instanceof PsiPolyVariantReference) {
        // Every resolved variant is considered, since one key can resolve to a property in each
        // locale file.
        for (ResolveResult result : ((PsiPolyVariantReference) reference).multiResolve(false)) {
          if (result.isValidResult() && (result.getElement() instanceof IProperty)) {
            final String value = ((IProperty) result.getElement()).getValue();
            try {
              //noinspection deprecation
              final int count = GWMessageFormat.getNumArgs(value);
              maxCount = Math.max(maxCount, count);
            } catch (IllegalArgumentException ignore) {
              // malformed value, skip it
            }
          }
        }
      }
    }
    return maxCount;
  }

  public static boolean isStringLiteral(final GosuPsiLiteralExpression expression) {
    final PsiElement firstChild = expression.getFirstChild();
    // A literal counts as a string only when its first child is a token of the Gosu string literal
    // type.
    return firstChild instanceof PsiJavaToken && GosuTokenType.STRING_LITERAL == ((PsiJavaToken) firstChild).getTokenType();
  }

  public static boolean isDisplayBundle(String fileName) {
    // Locale suffixes are removed by parseBundleFileName, so "display_fr.properties" parses to
    // "display.properties" and returns true.
    return Bundles.DISPLAY.equals(parseBundleFileName(fileName).bundleName);
  }

  static class PropertiesModulesComparator implements Comparator<IProperty> {

    /**
     * Compares the files containing each property, so two properties in the same file compare as
     * equal.
     */
    private final PsiFilesModulesComparator comp;

    PropertiesModulesComparator(Project project) {
      this.comp = new PsiFilesModulesComparator(project);
    }

    public int compare(IProperty o1, IProperty o2) {
      return comp.compare(o1.getPropertiesFile().getContainingFile(), o2.getPropertiesFile().getContainingFile());
    }
  }

  public static class PsiFilesModulesComparator implements Comparator<PsiFile> {

    final TObjectIntHashMap<String> moduleOrder;

    PsiFilesModulesComparator(Project project) {
      this.moduleOrder = getModuleOrder(project);
    }

    /**
     * When either file has no module, or its module is missing from the map, files are ordered by
     * name only. Otherwise the subtraction order(m2) - order(m1) puts the file whose module is
     * later in the sorted list first. For indices 1 and 0, the file in module 1 sorts ahead, and
     * ties fall back to file name.
     */
    public int compare(PsiFile f1, PsiFile f2) {
      final Module m1 = ModuleUtil.findModuleForPsiElement(f1);
      final Module m2 = ModuleUtil.findModuleForPsiElement(f2);
      if (m1 == null || m2 == null || !moduleOrder.contains(m1.getName()) || !moduleOrder.contains(m2.getName())) {
        return Comparing.compare(f1.getName(), f2.getName());
      }
      int result = moduleOrder.get(m2.getName()) - moduleOrder.get(m1.getName());
      if (result == 0) {
        result = Comparing.compare(f1.getName(), f2.getName());
      }
      return result;
    }
  }

  /**
   * Supported display bundles
   */
  public static class Bundles {
    public static final String DISPLAY = "display.properties";
    public static final String TYPELIST = "typelist.properties";
  }

  /**
   * @param module Module
   * @return Collection snapshot.
   */
  public static Collection<String> getLocales(Module module) {
    // A LinkedHashSet keeps discovery order and merges locales found under several content roots.
    final Collection<String> localeNames = new LinkedHashSet<String>();
    for (VirtualFile contentRoot : ModuleRootManager.getInstance(module).getContentRoots()) {
      collectLocalesInModule(contentRoot, localeNames);
    }
    return localeNames;
  }

  /**
   * Collects the locale names of all modules in the traversal list of the module.
   */
  public static Collection<String> getAllLocaleNames(final Module module) {
    final Collection<String> localeNames = new LinkedHashSet<String>();
    // The set merges locales across modules, so a locale present in several modules of the
    // traversal list is listed once.
    for (Module m : GosuModuleUtil.getTraversalList(module)) {
      for (VirtualFile contentRoot : ModuleRootManager.getInstance(m).getContentRoots()) {
        collectLocalesInModule(contentRoot, localeNames);
      }
    }
    return localeNames;
  }

  private static void collectLocalesInModule(final VirtualFile moduleRoot, final Collection<String> localeNames) {
    // Only the direct children of config/locale are scanned, and only names matching the display
    // pattern count. For example, display_ja.properties yields "ja" and display.properties yields
    // Base_English.
    VirtualFile configLocale = moduleRoot.findFileByRelativePath("config/locale");
    if (configLocale != null && configLocale.exists()) {
      for (VirtualFile child : configLocale.getChildren()) {
        Matcher matcher = DISPLAY_BUNDLE_PATTERN.matcher(child.getName());
        if (matcher.matches()) {
          String group = matcher.group(2);
          group = group == null ? BASE_LOCALE : group;
          localeNames.add(group);
        }
      }
    }
  }

  /**
   * Checks whether specified key exists within project scope in display bundles
   *
   * @param project         Project - to check in
   * @param displayKey      String - key to check existence
   * @return true if exists, false otherwise
   */
  public static boolean doesKeyExist(Project project, String displayKey) {
    return doesKeyExist(project, displayKey, p -> true);
  }

  public static boolean doesKeyExist(Project project, String displayKey, Predicate<IProperty> filter) {
    //List the results of the key lookup, if no results found then assume the key doesn't exist.
    final Collection<Property> properties = PropertyKeyIndex.getInstance().get(displayKey, project, ProjectScope.getProjectScope(project));
    // Only properties inside a "locale" directory's display bundle are passed to the filter, and
    // one passing property is enough.
    return properties.stream()
        .filter(p -> isInsideDisplayBundle(DISPLAY_BUNDLE_NAME, p))
        .anyMatch(filter);
  }

  /**
   * Gets the config/locale dir in the specified module.
   *
   * @param module Module
   * @return The config/locale dir in the module, or null if not found.
   */
  @Nullable
  public static VirtualFile getConfigLocale(Module module) {
    return GosuModuleUtil.findFile("config/locale", module);
  }

  private static String localizedDisplayProperties(String locale) {
    // The base locale and an empty or null locale map to "display.properties", and "fr" maps to
    // "display_fr.properties".
    return Strings.isNullOrEmpty(locale) || GosuI18nUtil.BASE_LOCALE.equals(locale)
        ? DISPLAY_BUNDLE_NAME + ".properties"
        : DISPLAY_BUNDLE_NAME + "_" + locale + ".properties";
  }

  /**
   * Collects the display file for each of the module's locales that actually exists, then asks the
   * platform to make them writable. It returns true when none are left read-only afterwards.
   */
  public static boolean edit(Module module) {
    VirtualFile rootLocaleDir = getConfigLocale(module);
    Collection<String> locales = getLocales(module);
    List<VirtualFile> vFiles = new ArrayList<VirtualFile>(locales.size());
    for (String locale : locales) {
      String fileName = localizedDisplayProperties(locale);
      VirtualFile file = rootLocaleDir.findChild(fileName);
      if (file != null && file.exists()) {
        vFiles.add(file);
      }
    }
    return !ReadonlyStatusHandler.getInstance(module.getProject()).ensureFilesWritable(vFiles).hasReadonlyFiles();
  }

  public static boolean isEditable(Module module) {
    // Returns true only if at least one display file is found for the module's locales and each
    // file found exists, is writable and belongs to this module. Locales with no file are skipped
    // rather than counted as failures.
    Collection<String> languages = getLocales(module);
    if (languages.isEmpty()) {
      return false;
    }
    VirtualFile rootLocaleDir = getConfigLocale(module);
    if (rootLocaleDir == null || !rootLocaleDir.exists()) {
      return false;
    }
    boolean allFilesEditable = true;
    boolean atLeastOneFileExists = false;
    for (String locale : languages) {
      VirtualFile file = rootLocaleDir.findChild(localizedDisplayProperties(locale));
      if (file == null) {
        continue;
      }
      atLeastOneFileExists = true;
      if (!file.exists() || !file.isWritable() || !GosuModuleUtil.isFileInModule(file, module)) {
        allFilesEditable = false;
      }
    }
    return atLeastOneFileExists && allFilesEditable;
  }

  public static boolean checkForEdit(Module module) {
    // Short-circuit order means the platform is asked to make files writable only when the module
    // is not already editable.
    return isEditable(module) || edit(module);
  }

  @SuppressWarnings({"SimplifiableIfStatement"})
  public static void insertOrModifyKey(Module module, String displayKey, Map<String, String> values) {
    // Pairs a locale and its new value with the display file chosen to receive it.
    class WriteEntry {
      String locale;
      String value;
      VirtualFile file;
    }
    final List<WriteEntry> toWrite = new ArrayList<WriteEntry>();
    for (Map.Entry<String, String> e : values.entrySet()) {
      WriteEntry entry = new WriteEntry();
      entry.locale = e.getKey();
      entry.value = e.getValue();
      String fileName = localizedDisplayProperties(entry.locale);
      final List<Module> traversalList = GosuModuleUtil.getTraversalList(module);
      // The first module in the traversal list whose config/locale holds this locale's display
      // file is chosen. Locales for which no module has a file are dropped without notice.
      for (int i = 0; i < traversalList.size() && entry.file == null; i++) {
        VirtualFile configLocale = getConfigLocale(traversalList.get(i));
        if (configLocale != null) {
          entry.file = configLocale.findChild(fileName);
        }
      }
      if (entry.file != null) {
        toWrite.add(entry);
      }
    }
    Iterable<VirtualFile> files = Iterables.transform(toWrite, entry -> entry.file);
    Project project = module.getProject();
    // If any target file cannot be made writable, nothing is written for any locale.
    if (!ReadonlyStatusHandler.ensureFilesWritable(project, Iterables.toArray(files, VirtualFile.class))) {
      return;
    }
    final PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);
    for (WriteEntry e : toWrite) {
      final PropertiesFile psiFile = (PropertiesFile) PsiManager.getInstance(project).findFile(e.file);
      if (psiFile == null) {
        continue;
      }
      // ensure psi file is saved
      final Document cachedDocument = psiDocumentManager.getCachedDocument(psiFile.getContainingFile());
      if (cachedDocument != null) {
        psiDocumentManager.commitDocument(cachedDocument);
      }

      IProperty property = psiFile.findPropertyByKey(displayKey);
      // An existing key keeps its place in the file and only its value is replaced.
      if (property != null) {
        property.setValue(e.value);
        continue;
      }
      final Property newProp = (Property) PropertiesElementFactory.createProperty(psiFile.getProject(), displayKey, e.value);
      List<Property> props = new ArrayList<Property>(psiFile.getProperties());
      props.add(newProp);
      // The new property is sorted in among the existing ones to find its neighbour. If it lands
      // at sorted index 2, it is added after the property at index 1, and at index 0 it is added
      // with a null anchor.
      Collections.sort(props, SortDisplayKeysAction.getComparator());
      int idx = props.indexOf(newProp) - 1;
      if (idx >= 0) {
        Property after = props.get(idx);
        psiFile.addPropertyAfter(newProp, after);
      }
      else {
        psiFile.addPropertyAfter(newProp, null);
      }
    }
  }

  /**
   * Value type for a parsed bundle file name: the bundle name with its extension but without the
   * locale, plus the locale. Equality and hashing compare both fields and tolerate nulls.
   */
  public static class BundleItem {
    public final String bundleName;
    public final String locale;

    public BundleItem(String bundleName, String locale) {
      this.bundleName = bundleName;
      this.locale = locale;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }

      BundleItem that = (BundleItem) o;

      if (bundleName != null ? !bundleName.equals(that.bundleName) : that.bundleName != null) {
        return false;
      }
      if (locale != null ? !locale.equals(that.locale) : that.locale != null) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      int result = bundleName != null ? bundleName.hashCode() : 0;
      result = 31 * result + (locale != null ? locale.hashCode() : 0);
      return result;
    }
  }

  /**
   * Splits a file name into bundle and locale. "display_fr_FR.properties" gives
   * ("display.properties", "fr_FR"), while "display.properties" gives ("display.properties",
   * Base_English) because group 1 then consumes the whole name.
   */
  public static BundleItem parseBundleFileName(String fileName) {
    final Matcher matcher = BUNDLE_NAME_PATTERN.matcher(fileName);
    if (matcher.matches()) {
      final String locale = matcher.group(2) != null ? matcher.group(2) : BASE_LOCALE;
      return new BundleItem(matcher.group(1) + Strings.nullToEmpty(matcher.group(3)), locale);
    }
    return NULL_BUNDLE_ITEM;
  }
}
