/*
 * Keeps application-wide studio preferences in fields with defaults and persists them as string
 * attributes of a single StudioSettings element. getState writes the current field values into a
 * new element, and loadState reads each one back with a fallback default. loadState goes through
 * the setters, so their side effects run during a load. Setting the language changes the JVM
 * default locale and reopens the editors of every open project. Changing minification marks
 * JavaScript dirty in every open project. Callers get the shared instance through getInstance.
 */
package com.elnovio.studio.settings;

import com.google.common.base.Strings;
import com.elnovio.studio.compiler.gradle.WebAppCompiler;
import com.intellij.ide.projectView.ProjectView;
import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.UISettings;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx;
import com.intellij.openapi.fileEditor.impl.EditorWindow;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;

import gw.gosu.ij.util.ExceptionHandling;

import java.awt.Color;
import java.util.Locale;
import java.util.ResourceBundle;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * The file is stored under the application config directory, so these values are shared by all
 * projects, unlike the project-level settings.
 */
@State(name = "StudioSettings", storages = @Storage(file = "$APP_CONFIG$/studio_settings.xml"))
public class StudioSettings implements PersistentStateComponent<Element> {

  private static final Logger LOG = Logger.getInstance(StudioSettings.class.getName());

  /**
   * Each string constant in this block is an XML attribute name used by both getState and
   * loadState, so renaming one leaves a value already saved under the old name unread.
   */
  private static final String LANGUAGE = "Language";

  /**
   * This is null until getLanguage first fills it or setLanguage(null) clears it; getLanguage then
   * replaces null with the JVM default locale.
   */
  private Locale myLanguage;

  private static final String STUDIO_SETTINGS_TAG = "StudioSettings";
  private static final String SECTION_INCLUSION_LIMIT = "SectionInclusionLimit";
  private static final String ShowSharedPCFSections = "ShowSharedPCFSections";
  private static final String DisplayKeysViewSplitterSize = "DisplayKeysViewSplitterSize";
  private static final String TypelistL10NViewSplitSize = "TypelistL10NViewSplitSize";
  private static final String DISPLAY_KEYS_SORTING_INSENSITIVE_CASE = "DisplayKeysSortingInsensitiveCase";
  /**
   * Each DEFAULT_ constant is used both as a field's starting value and as the loadState fallback,
   * so a missing attribute gives the same value as a new instance.
   */
  private static final boolean DEFAULT_DISPLAY_KEYS_SORTING_INSENSITIVE_CASE = true;
  private static final String DISPLAY_KEYS_SPLIT = "DisplayKeysSplit";
  private static final boolean DEFAULT_DISPLAY_KEYS_SPLIT = true;
  private static final String SHOW_COCUMENTATION_MESSAGE = "ShowDocumentationMessage";
  private static final boolean DEFAULT_PCF_BULK_RENAME = true;
  private static final String WSC_ENV = "wscEnv";
  private static final String UPDATE_SITE_URL = "updateSiteURL";
  private static final String UPDATE_AUTO_CHECK = "updateAutoCheck";

  /**
   * getState never writes this field and loadState never reads it, so it lasts only for the
   * session and starts from DEFAULT_PCF_BULK_RENAME on each start.
   */
  private boolean myPCFBulkRename = DEFAULT_PCF_BULK_RENAME;
  /**
   * The three editor flags are also left out of getState and loadState; the LOB flag starts false
   * through the Java default, while the other two start true.
   */
  private boolean myTypelistEditorEnabled = true;
  private boolean myEntityEditorEnabled = true;
  private boolean myLOBEditorEnabled;

  private static final String PCFEditorToolboxScrollPosition = "PCFEditorToolboxScrollPosition";

  private static final String READONLY_ITEM_COLOR = "ReadonlyItemColor";
  /**
   * Stored as the text 808080 by colorToString, since 128 is 0x80 in each channel.
   */
  public static final Color DEFAULT_READONLY_ITEM_COLOR = new Color(128, 128, 128);

  private static final String DEFAULT_FILTER_OPTION = "DefaultFilterOption";
  private static final int DEFAULT_DEFAULT_FILTER_OPTION = 0;

  private static final String SHOW_FILENAME_SUFFIX = "ShowFilenameSuffix";
  private static final String MINIFY_WEB_RESOURCES = "MinifyWebResources";
  private static final boolean DEFAULT_SHOW_FILENAME_SUFFIX = false;
  private static final boolean DEFAULT_MINIFY_WEB_RESOURCES = true;
  private static final String DEFAULT_UPDATE_SITE_URL = "https://studio-release.example/releases/";
  private static final boolean DEFAULT_UPDATE_AUTO_CHECK = true;

  private static final String REFORMAT_GOSU_RULES = "ReformatGosuRules";
  private static final boolean DEFAULT_REFORMAT_GOSU_RULES = true;

  private static final String ALLOW_GOSU_RULE_EDIT = "AllowGosuRuleEdit";
  private static final boolean DEFAULT_ALLOW_GOSU_RULE_EDIT = false;

  private static final String COMPILE_AFTER_PCF_CODEGEN = "CompileAfterPCFCodegen";
  private static final boolean DEFAULT_COMPILE_AFTER_PCF_CODEGEN = false;

  private static final String ARRANGE_ON_SAVE = "ArrangeOnSave";
  private static final boolean DEFAULT_ARRANGE_ON_SAVE = false;


  private boolean myShowSharedPCFSections = true;

  /**
   * The starting value 30 matches the "30" fallback in loadState; keep the two in step, or a fresh
   * instance and a load without the attribute will disagree.
   */
  private int myDisplayKeysViewSplitterSize = 30;
  
  private int myTypelistL10NViewSplitSize = 30;

  /**
   * Starts at 0, which matches its "0" fallback in loadState.
   */
  private int myPCFEditorToolboxScrollPosition = 0;
  private boolean myDisplayKeysCaseInsensetiveSorting = DEFAULT_DISPLAY_KEYS_SORTING_INSENSITIVE_CASE;
  private boolean myDisplayKeysSplitIntoSection = DEFAULT_DISPLAY_KEYS_SPLIT;

  /**
   * Empty by default, and loadState also falls back to an empty string when the attribute is
   * absent.
   */
  private String myWscEnv = "";

  private boolean myShowDocumentationMessage = true;
  private Color myReadonlyItemColor = DEFAULT_READONLY_ITEM_COLOR;
  private int myDefaultFilterOption = DEFAULT_DEFAULT_FILTER_OPTION;
  private boolean myShowFilenameSuffix = DEFAULT_SHOW_FILENAME_SUFFIX;
  private boolean myMinifyWebResources = DEFAULT_MINIFY_WEB_RESOURCES;
  private String myUpdateSiteURL = DEFAULT_UPDATE_SITE_URL;
  private boolean myUpdateAutoCheck = DEFAULT_UPDATE_AUTO_CHECK;
  private boolean myReformatGosuRules = DEFAULT_REFORMAT_GOSU_RULES;
  private boolean myAllowGosuRuleEdit = DEFAULT_ALLOW_GOSU_RULE_EDIT;
  private boolean myCompileAfterPCFCodegen = DEFAULT_COMPILE_AFTER_PCF_CODEGEN;
  private boolean myArrangeOnSave = DEFAULT_ARRANGE_ON_SAVE;

  /**
   * Returns the single application-level service registered for this class.
   */
  public static StudioSettings getInstance() {
    return ServiceManager.getService(StudioSettings.class);
  }

  public StudioSettings() {
  }

  /**
   * Builds a new element on every call. Some values are read through getters, so calling
   * getLanguage here fills a null language with the default locale. getUpdateSiteURL means the
   * stored URL is written in its normalized form.
   */
  @Override
  public Element getState() {
    Element element = new Element(STUDIO_SETTINGS_TAG);

    element.setAttribute(ShowSharedPCFSections, String.valueOf(myShowSharedPCFSections));
    element.setAttribute(DisplayKeysViewSplitterSize, String.valueOf(myDisplayKeysViewSplitterSize));
    element.setAttribute(TypelistL10NViewSplitSize, String.valueOf(myTypelistL10NViewSplitSize));
    element.setAttribute(PCFEditorToolboxScrollPosition, String.valueOf(myPCFEditorToolboxScrollPosition));
    element.setAttribute(SHOW_COCUMENTATION_MESSAGE, String.valueOf(myShowDocumentationMessage));
    element.setAttribute(WSC_ENV, myWscEnv);

    // For the default grey this writes 808080; the alpha channel is not kept.
    element.setAttribute(READONLY_ITEM_COLOR, colorToString(getReadonlyItemColor()));
    element.setAttribute(DEFAULT_FILTER_OPTION, Integer.toString(getDefaultFilterOption()));
    element.setAttribute(SHOW_FILENAME_SUFFIX, Boolean.toString(isShowFilenameSuffix()));
    element.setAttribute(MINIFY_WEB_RESOURCES, Boolean.toString(isMinifyWebResources()));
    // toLanguageTag gives text such as en-US, which loadState parses back with
    // Locale.forLanguageTag.
    element.setAttribute(LANGUAGE, getLanguage().toLanguageTag());

    element.setAttribute(UPDATE_SITE_URL, getUpdateSiteURL());
    element.setAttribute(UPDATE_AUTO_CHECK, Boolean.toString(isUpdateAutoCheck()));

    element.setAttribute(REFORMAT_GOSU_RULES, Boolean.toString(isReformatGosuRules()));
    element.setAttribute(ALLOW_GOSU_RULE_EDIT, Boolean.toString(isAllowGosuRuleEdit()));
    element.setAttribute(COMPILE_AFTER_PCF_CODEGEN, Boolean.toString(isCompileAfterPCFCodegen()));
    element.setAttribute(ARRANGE_ON_SAVE, Boolean.toString(isArrangeOnSave()));

    element.setAttribute(DISPLAY_KEYS_SORTING_INSENSITIVE_CASE, Boolean.toString(isDisplayKeysCaseInsensetiveSorting()));
    element.setAttribute(DISPLAY_KEYS_SPLIT, Boolean.toString(isDisplayKeysSplitIntoSection()));

    return element;
  }

  /**
   * Every attribute read supplies a default, so an element missing an attribute leaves that
   * setting at the value a new instance has.
   */
  @Override
  public void loadState(@NotNull Element element) {
    // One try block covers all the reads. If a parse throws, for example Integer.valueOf on a
    // non-numeric splitter size, the settings set before it keep their loaded values, the ones
    // after it keep their previous values, and the language is not applied.
    try {
      // Boolean.valueOf and "true".equalsIgnoreCase give the same result: true in any letter case
      // reads as true, and any other text reads as false.
      setShowSharedPCFSections(Boolean.valueOf(element.getAttributeValue(ShowSharedPCFSections, "true")));
      setDisplayKeysViewSplitSize(Integer.valueOf(element.getAttributeValue(DisplayKeysViewSplitterSize, "30")));
      setTypelistL10NViewSplitSize(Integer.valueOf(element.getAttributeValue(TypelistL10NViewSplitSize, "30")));
      setPCFEditorToolboxScrollPosition(Integer.valueOf(element.getAttributeValue(PCFEditorToolboxScrollPosition, "0")));
      setShowDocumentationMessage(Boolean.valueOf(element.getAttributeValue(SHOW_COCUMENTATION_MESSAGE, "true")));
      setMyWscEnv(element.getAttributeValue(WSC_ENV, ""));

      // The fallback is the default color turned into text, so a missing attribute goes through
      // the same parse; "808080" gives back an opaque Color(128, 128, 128).
      setReadonlyItemColor(colorFromString(element.getAttributeValue(READONLY_ITEM_COLOR, colorToString(DEFAULT_READONLY_ITEM_COLOR))));
      // Integer.parseInt throws on non-numeric text, which ends the load at this point through the
      // catch.
      setDefaultFilterOption(Integer.parseInt(element.getAttributeValue(DEFAULT_FILTER_OPTION, Integer.toString(DEFAULT_DEFAULT_FILTER_OPTION))));
      setShowFilenameSuffix("true".equalsIgnoreCase(element.getAttributeValue(SHOW_FILENAME_SUFFIX, Boolean.toString(DEFAULT_SHOW_FILENAME_SUFFIX))));
      setMinifyWebResources("true".equalsIgnoreCase(element.getAttributeValue(MINIFY_WEB_RESOURCES, Boolean.toString(DEFAULT_MINIFY_WEB_RESOURCES))));

      setUpdateSiteURL(element.getAttributeValue(UPDATE_SITE_URL, DEFAULT_UPDATE_SITE_URL));
      setUpdateAutoCheck(Boolean.valueOf(element.getAttributeValue(UPDATE_AUTO_CHECK, Boolean.toString(DEFAULT_UPDATE_AUTO_CHECK))));

      setReformatGosuRules("true".equalsIgnoreCase(element.getAttributeValue(REFORMAT_GOSU_RULES, Boolean.toString(DEFAULT_REFORMAT_GOSU_RULES))));
      setAllowGosuRuleEdit("true".equalsIgnoreCase(element.getAttributeValue(ALLOW_GOSU_RULE_EDIT, Boolean.toString(DEFAULT_ALLOW_GOSU_RULE_EDIT))));
      setCompileAfterPCFCodegen("true".equalsIgnoreCase(element.getAttributeValue(COMPILE_AFTER_PCF_CODEGEN, Boolean.toString(DEFAULT_COMPILE_AFTER_PCF_CODEGEN))));
      setArrangeOnSave("true".equalsIgnoreCase(element.getAttributeValue(ARRANGE_ON_SAVE, Boolean.toString(DEFAULT_ARRANGE_ON_SAVE))));

      setDisplayKeysCaseInsensetiveSorting("true".equalsIgnoreCase(element.getAttributeValue(DISPLAY_KEYS_SORTING_INSENSITIVE_CASE, Boolean.toString(DEFAULT_DISPLAY_KEYS_SORTING_INSENSITIVE_CASE))));
      setDisplayKeysSplitIntoSection("true".equalsIgnoreCase(element.getAttributeValue(DISPLAY_KEYS_SPLIT, Boolean.toString(DEFAULT_DISPLAY_KEYS_SPLIT))));

      // An absent attribute gives "", which forLanguageTag maps to Locale.ROOT; ROOT is then
      // replaced by the JVM default, so an empty tag never becomes the UI locale.
      String languageTag = element.getAttributeValue(LANGUAGE, "");
      Locale locale = Locale.forLanguageTag(languageTag);
      if (Locale.ROOT.equals(locale)) {
        locale = Locale.getDefault();
      }
      // Runs last on every successful load, so the editor and project view refresh in
      // refreshLanguage is scheduled even when the locale did not change.
      setLanguage(locale);
    } catch (Exception e) {
      // The exception first goes to ExceptionHandling.rethrowUnignorableExceptions; anything it
      // does not rethrow is logged, and loading stops there.
      ExceptionHandling.rethrowUnignorableExceptions(e);
      LOG.error("Error happened while loading studio settings: " + e);
    }
  }

  /**
   * Lazy default: the first read with nothing stored pins the current JVM default locale into the
   * field.
   */
  public Locale getLanguage() {
    if (myLanguage == null) {
      myLanguage = Locale.getDefault();
    }

    return myLanguage;
  }

  /**
   * A null locale is stored as null and leaves the JVM default alone, but the UI refresh is still
   * scheduled.
   */
  public void setLanguage(Locale language) {
    myLanguage = language;
    refreshLanguage(language);
  }

  /**
   * Updates language in all opened {@link EditorWindow}s.
   *
   * @param language the locale to apply
   */
  private void refreshLanguage(Locale language) {
    // Setting the JVM default and clearing the ResourceBundle cache makes later bundle lookups
    // load messages for the new locale instead of returning bundles cached for the old one.
    if (language != null) {
      Locale.setDefault(language);
      ResourceBundle.clearCache();
    }

    // invokeLater defers the UI work to the application's event thread after the caller returns,
    // and it reaches every project open at that moment.
    ApplicationManager.getApplication().invokeLater(() -> {
      UISettings.getInstance().fireUISettingsChanged();
      LafManager.getInstance().updateUI();

      // repaint currently open file UIs
      for (Project project : ProjectManager.getInstance().getOpenProjects()) {
        refreshLanguageForProject(project);
      }
    });

  }

  /**
   * Disposed or null projects are skipped, because their editor manager and project view cannot be
   * used.
   */
  private void refreshLanguageForProject(Project project) {
    if (project == null || project.isDisposed()) {
      return;
    }
    FileEditorManagerEx manager = FileEditorManagerEx.getInstanceEx(project);
    EditorWindow window = manager.getCurrentWindow();
    // The selected file is captured before anything is closed, because closing every file loses
    // the selection.
    final VirtualFile current = window == null ? null : window.getSelectedFile();

    // close all and open again
    for (VirtualFile file : manager.getOpenFiles()) {
      // Each file is reopened without focus (false) right after it is closed, so its editor is
      // created afresh under the new locale; focus goes back only to the remembered file below.
      manager.closeFile(file);
      manager.openFile(file, false);
    }

    if (current != null) {
      // Opening the remembered file again with focus true brings it to the front as the selected
      // editor.
      manager.openFile(current, true);
    }

    // repaint current project view
    AbstractProjectViewPane pane = ProjectView.getInstance(project).getCurrentProjectViewPane();
    if (pane != null) {
      // updateFromRoot(true) rebuilds the pane from its root, so node texts are produced again.
      pane.updateFromRoot(true);
    }
  }

  public boolean isPCFBulkRename() {
    return myPCFBulkRename;
  }

  public void setPCFBulkRename(boolean value) {
    myPCFBulkRename = value;
  }

  public boolean isTypelistEditorEnabled() {
    return myTypelistEditorEnabled;
  }

  public boolean isEntityEditorEnabled() {
    return myEntityEditorEnabled;
  }

  /**
   * Off until the LOB editor provider is created.
   */
  public boolean isLOBEditorEnabled() {
    return myLOBEditorEnabled;
  }

  public void setLOBEditorEnabled(boolean value) {
    myLOBEditorEnabled = value;
  }

  public void setDisplaypropertiesEditorEnabled(boolean value) {
    boolean displaypropertiesEditorEnabled = value;
  }

  public boolean isShowSharedPCFSections() {
    return myShowSharedPCFSections;
  }

  public void setShowSharedPCFSections(boolean showSharedPCFSections) {
    this.myShowSharedPCFSections = showSharedPCFSections;
  }

  /**
   * Only flips the in-memory value; it reaches disk when the platform next calls getState.
   */
  public void toggleShowSharedPCFSections() {
    myShowSharedPCFSections = !myShowSharedPCFSections;
  }

  public int getPCFEditorToolboxScrollPosition() {
    return myPCFEditorToolboxScrollPosition;
  }

  public void setPCFEditorToolboxScrollPosition(int value) {
    myPCFEditorToolboxScrollPosition = value;
  }

  public int getDisplayKeysViewSplitSize() {
    return myDisplayKeysViewSplitterSize;
  }

  public void setDisplayKeysViewSplitSize(int size) {
    myDisplayKeysViewSplitterSize = size;
  }

  public int getTypelistL10NViewSplitSize() {
    return myTypelistL10NViewSplitSize;
  }
  
  public void setTypelistL10NViewSplitSize(int size) {
    myTypelistL10NViewSplitSize = size;
  }

  public void setExpandedPropertyCategory(String category, boolean expanded) {  
  }
  
  @SuppressWarnings({"unused", "MethodMayBeStatic"})
  public boolean isExpandedPropertyCategory(String category) {
    return true;
  }
  
  public boolean isDisplayKeysCaseInsensetiveSorting() {
    return myDisplayKeysCaseInsensetiveSorting;
  }

  public void setDisplayKeysCaseInsensetiveSorting(boolean myDisplayKeysCaseInsensetiveSorting) {
    this.myDisplayKeysCaseInsensetiveSorting = myDisplayKeysCaseInsensetiveSorting;
  }

  public boolean isDisplayKeysSplitIntoSection() {
    return myDisplayKeysSplitIntoSection;
  }

  public boolean isShowDocumentationMessage() {
    return myShowDocumentationMessage;
  }

  public void setShowDocumentationMessage(boolean showDocumentationMessage) {
    this.myShowDocumentationMessage = showDocumentationMessage;
  }

  public void setDisplayKeysSplitIntoSection(boolean myDisplayKeysSplitIntoSection) {
    this.myDisplayKeysSplitIntoSection = myDisplayKeysSplitIntoSection;
  }

  public String getMyWscEnv() {
    return myWscEnv;
  }

  public void setMyWscEnv(String myWscEnv) {
    this.myWscEnv = myWscEnv;
  }

  /**
   * Example: blue (0, 0, 255) has getRGB 0xFF0000FF; masking gives 0xFF, written as "ff". Leading
   * zeros are dropped, but colorFromString still reads it back as the same blue.
   */
  private String colorToString(Color color) {
    // drop the alpha byte
    return Integer.toHexString(color.getRGB() & 0xFFFFFF);
  }

  /**
   * Long.parseLong accepts the hex text even if its top bit is set, and new Color(int) ignores the
   * top byte and returns an opaque color, so "ff" gives (0, 0, 255).
   */
  private Color colorFromString(String colorString) {
    // a blind attempt to restore alpha byte
    return new Color((int) Long.parseLong(colorString, 16));
  }

  public Color getReadonlyItemColor() {
    return myReadonlyItemColor;
  }

  public void setReadonlyItemColor(Color value) {
    myReadonlyItemColor = value;
  }

  public int getDefaultFilterOption() {
    return myDefaultFilterOption;
  }

  public void setDefaultFilterOption(int value) {
    myDefaultFilterOption = value;
  }

  public boolean isShowFilenameSuffix() {
    return myShowFilenameSuffix;
  }

  public void setShowFilenameSuffix(boolean value) {
    myShowFilenameSuffix = value;
  }

  public boolean isMinifyWebResources() {
    return myMinifyWebResources;
  }

  public void setMinifyWebResources(boolean minifyWebResources) {
    // The comparison runs before the assignment, so only a real change marks JavaScript dirty in
    // each open project; a loadState with an unchanged value marks nothing.
    if (myMinifyWebResources != minifyWebResources) {
      for (Project openProject : ProjectManager.getInstance().getOpenProjects()) {
        WebAppCompiler.markDirty(openProject, WebAppCompiler.DirtyState.JAVASCRIPT);
      }
    }
    myMinifyWebResources = minifyWebResources;
  }

  /**
   * A null or empty stored value falls back to the default, and a slash is added when missing, so
   * a value ending in releases is returned ending in releases/. The field itself keeps the raw
   * value.
   */
  public String getUpdateSiteURL() {
    String result = myUpdateSiteURL;
    if (Strings.isNullOrEmpty(result)) {
      result = DEFAULT_UPDATE_SITE_URL;
    }
    if (!result.endsWith("/")) {
      result += "/";
    }
    return result;
  }

  /**
   * Stores the value exactly as given, even null or without a trailing slash; normalization
   * happens only when it is read, including by getState.
   */
  public void setUpdateSiteURL(String value) {
    myUpdateSiteURL = value;
  }

  public boolean isUpdateAutoCheck() {
    return myUpdateAutoCheck;
  }

  public void setUpdateAutoCheck(boolean value) {
    myUpdateAutoCheck = value;
  }

  public boolean isReformatGosuRules() {
    return myReformatGosuRules;
  }

  public void setReformatGosuRules(boolean reformatGosuRules) {
    myReformatGosuRules = reformatGosuRules;
  }

  public boolean isAllowGosuRuleEdit() {
    return myAllowGosuRuleEdit;
  }

  public void setAllowGosuRuleEdit(boolean allowGosuRuleEdit) {
    myAllowGosuRuleEdit = allowGosuRuleEdit;
  }

  public boolean isCompileAfterPCFCodegen() {
    return myCompileAfterPCFCodegen;
  }

  public void setCompileAfterPCFCodegen(boolean compileAfterPCFCodegen) {
    myCompileAfterPCFCodegen = compileAfterPCFCodegen;
  }

  public boolean isArrangeOnSave() {
    return myArrangeOnSave;
  }

  public void setArrangeOnSave(boolean myArrangeOnSave) {
    this.myArrangeOnSave = myArrangeOnSave;
  }
}
