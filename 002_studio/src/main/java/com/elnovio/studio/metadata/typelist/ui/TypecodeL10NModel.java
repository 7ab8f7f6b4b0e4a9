/*
 * Buffers unsaved edits to typecode names and descriptions per locale and writes them into the
 * matching typelist properties files. Reads check myChanges first and fall back to the closest
 * existing property value. setTypecodeName and setTypecodeDesc only record values; save later
 * applies each one inside a write action on the locale's properties document, adding, updating or
 * deleting the property. Documents are cached per locale, and the properties file is found in the
 * module scope or created on request under the config locale folder. When an outside change to a
 * locale file is reported, pending edits for that locale are dropped, except while this class is
 * creating the file itself.
 */
package com.elnovio.studio.metadata.typelist.ui;

import com.google.common.base.Strings;
import com.elnovio.studio.l10n.GosuI18nUtil;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.util.ExecutionUtil;
import com.intellij.lang.properties.BundleNameEvaluator;
import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.PropertiesReferenceManager;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.SafeWriteRequestor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlTag;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BinaryOperator;

import javax.swing.JOptionPane;

public class TypecodeL10NModel implements Disposable {
  private static final Logger LOG = Logger.getInstance(TypecodeL10NModel.class);

  /**
   * Pending edits, keyed by locale and then by typelist, code and attribute; a null or empty value
   * means the property is deleted on save.
   */
  private final Map<String, Map<ChangeKey,String>> myChanges = new HashMap<>();
  private final Module myModule;
  private final Project myProject;
  /**
   * Properties document per locale, filled by getDocument; dispose saves each one.
   */
  private Map<String, Document> myDocumentMap = new HashMap<>();
  /**
   * Cleared while getTypelistL10NFile creates a file, so typecodeL10NChanged ignores change
   * notices that arrive during that creation.
   */
  private boolean myListenRegistry = true;

  public TypecodeL10NModel(final Module module, final Project project) {
    myModule = module;
    myProject = project;
  }

  public Module getModule() {
    return myModule;
  }

  /**
   * Returns null when no edit is recorded or the node has no parent tag. As a side effect it
   * creates an empty map for the locale, which save skips.
   */
  private String get(XmlTag typecodeNode, String locale, String attribute) {
    Map<ChangeKey,String> map = myChanges.get(locale);
    if (map == null) {
      map = new HashMap<>();
      myChanges.put(locale, map);
    }
    if (typecodeNode != null && typecodeNode.getParentTag() != null) {
      String typelist = typecodeNode.getParentTag().getAttributeValue("name");
      String code = typecodeNode.getAttributeValue("code");
      return map.get(new ChangeKey(typelist, code, attribute));
    }
    return null;
  }

  private void set(XmlTag typecodeNode, String locale, String attribute, String value) {
    Map<ChangeKey,String> map = myChanges.get(locale);
    if (map == null) {
      map = new HashMap<>();
      myChanges.put(locale, map);
    }
    // Unlike get, this reads the parent tag without a null check, so the node must sit inside a
    // typelist tag.
    String typelist = typecodeNode.getParentTag().getAttributeValue("name");
    String code = typecodeNode.getAttributeValue("code");
    map.put(new ChangeKey(typelist, code, attribute), value);
  }

  /**
   * For example, typelist Status and code open give TypeKey.Status.open, the same key ChangeKey
   * builds for a name edit.
   */
  public static String getNameKeyName(String typelistName, String code) {
    return "TypeKey." + typelistName + "." + code;
  }

  public static String getDescKeyName(String typelistName, String code) {
    return "TypeKeyDescription." + typelistName + "." + code;
  }

  /**
   * Returns the pending edit if there is one. Otherwise it returns the closest value from the
   * typelist bundle for the locale, or an empty string when the typelist name, code or module
   * can't be found.
   */
  public String getFromTypelistProperties(XmlTag typecodeNode, String locale, BinaryOperator<String> keyNameResolver) {
    // Tells name from description by probing the resolver with empty parts. getNameKeyName gives
    // TypeKey.. and getDescKeyName gives TypeKeyDescription.., so any resolver other than the name
    // one counts as desc.
    String attribute = getNameKeyName("", "").equals(keyNameResolver.apply("", "")) ? "name" : "desc";
    String s = get(typecodeNode, locale, attribute);
    if (s != null) {
      return s;
    }
    final String typelistName = MDUtil.getTypelistNameByTypeCode(typecodeNode);
    String code = typecodeNode.getAttributeValue("code");
    final Module module = ModuleUtil.findModuleForPsiElement(typecodeNode);
    if (typelistName != null && code != null && module != null) {
      return GosuI18nUtil.findClosestValue(
              "typelist", keyNameResolver.apply(typelistName, code),
              module, locale, false);
    }
    return "";
  }

  public String getTypecodeName(XmlTag typecodeNode, String locale) {
    return getFromTypelistProperties(typecodeNode, locale, TypecodeL10NModel::getNameKeyName);
  }

  public String getTypecodeDesc(XmlTag typecodeNode, String locale) {
    return getFromTypelistProperties(typecodeNode, locale, TypecodeL10NModel::getDescKeyName);
  }

  /**
   * Only records the value; nothing reaches the properties file until save.
   */
  public void setTypecodeName(XmlTag typecodeNode, String locale, String value) {
    set(typecodeNode, locale, "name", value);
  }

  public void setTypecodeDesc(XmlTag typecodeNode, String locale, String value) {
    set(typecodeNode, locale, "desc", value);
  }

  /**
   * Reuses the cached document unless its file has become invalid, and then looks the file up
   * again. Returns null when no file exists or the user refuses to make a read-only file writable;
   * nothing is cached in that case.
   */
  public Document getDocument(String locale) {
    Document document = myDocumentMap.get(locale);
    if (document != null) {
      VirtualFile virtualFile = FileDocumentManager.getInstance().getFile(document);
      if (virtualFile != null && !virtualFile.isValid()) {
        document = null;
      }
    }
    if (document == null) {
      VirtualFile typelistL10NFile = getTypelistL10NFile(locale);
      if (typelistL10NFile != null) {
        Project project = ProjectUtil.guessProjectForFile(typelistL10NFile);

        if (!typelistL10NFile.isWritable()) {
          if (ReadonlyStatusHandler.ensureFilesWritable(project, typelistL10NFile)) {
            document = FileDocumentManager.getInstance().getDocument(typelistL10NFile);
            myDocumentMap.put(locale, document);
          } else {
            LOG.warn("Attempt to write to non-writable file " + typelistL10NFile.getName());
          }
        } else {
          document = FileDocumentManager.getInstance().getDocument(typelistL10NFile);
          myDocumentMap.put(locale, document);
        }
      }
    }
    return document;
  }

  /**
   * Writes each non-empty locale's pending edits into its document. A locale whose document can't
   * be obtained is removed from myChanges together with its edits. Edits that were written stay in
   * myChanges.
   */
  public void save() throws IOException {
    Iterator<Map.Entry<String, Map<ChangeKey,String>>> localeEntryIterator = myChanges.entrySet().iterator();
    while (localeEntryIterator.hasNext()) {
      final Map.Entry<String, Map<ChangeKey,String>> localeEntry = localeEntryIterator.next();
      if (!localeEntry.getValue().isEmpty()) {
        Document document = getDocument(localeEntry.getKey());
        if (document != null) {
          for (Map.Entry<ChangeKey, String> entry: localeEntry.getValue().entrySet()) {
            final String propertyKey = entry.getKey().toPropertyKey();
            final String propertyValue = entry.getValue();

            // The PSI file and the existing property are read before the write action; only the
            // change itself runs inside it.
            final PropertiesFile pfile = (PropertiesFile)PsiDocumentManager.getInstance(myProject).getPsiFile(document);
            final IProperty property = pfile.findPropertyByKey(propertyKey);
            ExecutionUtil.runWriteAction(myProject, () -> {
              // A null or empty value removes the property, and only when it exists.
              if (!Strings.isNullOrEmpty(propertyValue)) {
                if (property == null) {
                  pfile.addProperty(propertyKey, propertyValue);
                } else {
                  property.setValue(propertyValue);
                }
              } else {
                if (property != null) {
                  property.getPsiElement().delete();
                }
              }
            });
          }
        } else {
          // Removing through the iterator avoids a ConcurrentModificationException while looping
          // over myChanges.
          localeEntryIterator.remove();
        }
      }
    }
  }

  // Finds the typelist properties file for the locale; offers to create it in config/locale if missing
  private VirtualFile getTypelistL10NFile(String locale) {
    // A one-element array lets the lambdas below assign the result.
    final VirtualFile[] result = new VirtualFile[1];
    // A null locale yields null without any search or dialog.
    if (locale == null) {
      return result[0];
    }
    final PropertiesReferenceManager refManager = PropertiesReferenceManager.getInstance(myProject);

    final GlobalSearchScope scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(myModule);
    // Returning false stops the scan at the first typelist bundle file whose parsed locale equals
    // the requested one.
    refManager.processPropertiesFiles(scope, (baseName, propertiesFile) -> {
      GosuI18nUtil.BundleItem bundleItem = GosuI18nUtil.parseBundleFileName(propertiesFile.getName());
      if ("typelist.properties".equals(bundleItem.bundleName) && locale.equals(bundleItem.locale)) {
        result[0] = propertiesFile.getVirtualFile();
        return false;
      }
      return true;
    }, BundleNameEvaluator.DEFAULT);

    // Fallback: look in the module's config locale folder, and offer to create the file there.
    if (result[0] == null) {
      final VirtualFile configLocale = GosuI18nUtil.getConfigLocale(myModule);
      if (configLocale != null) {
        final String fileName = localizedTypelistProperties(locale);
        result[0] = configLocale.findChild(fileName);
        if (result[0] == null) {
          final File ioFile = new File(configLocale.getPath(), fileName);
          int dialogResult = JOptionPane.showConfirmDialog(
            null,
            MessageFormat.format("Typelist localization properties file {0} doesn't exist. Do you want to create a new one?", ioFile.getPath()),
            "Localization file not found",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE);
          if (dialogResult == JOptionPane.YES_OPTION) {
            // The finally block restores listening even if the write action throws.
            myListenRegistry = false;
            try {
              ExecutionUtil.runWriteAction(myProject, () -> {
                try {
                  result[0] = configLocale.findOrCreateChildData(new SafeWriteRequestor() {
                  }, fileName);
                }
                catch (IOException e) {
                  // On failure the error is logged and the result stays null.
                  LOG.error(e);
                }
              });
            }
            finally {
              myListenRegistry = true;
            }
          }
        }
      } else {
        LOG.error("No config/locale folder in module " + myModule.getName());
      }
    }
    return result[0];
  }

  /**
   * Null, empty or Base_English give typelist.properties; fr_FR gives typelist_fr_FR.properties.
   */
  private static String localizedTypelistProperties(String locale) {
    return Strings.isNullOrEmpty(locale) || "Base_English".equals(locale) ?
        "typelist.properties" : "typelist_" + locale + ".properties";
  }

  private VirtualFile findOrCreateChildDirectory(VirtualFile vfsElement, String name) throws IOException {
    VirtualFile result = vfsElement.findChild(name);
    if (result != null) {
      return result;
    } else {
      return vfsElement.createChildDirectory(new SafeWriteRequestor() {}, name);
    }
  }

  @Override
  public void dispose() {
    // Saves every cached document, so the document changes made by save reach disk when the model
    // is disposed.
    for (Document document: myDocumentMap.values()) {
      FileDocumentManager.getInstance().saveDocument(document);
    }
  }

  /**
   * Discards pending edits for the locale of a changed properties file in this model's module, so
   * later reads show the file's values. A file name that doesn't parse leaves every edit in place.
   */
  public void typecodeL10NChanged(VirtualFile localeFile, String moduleName) {
    if (!myListenRegistry) {
      return;
    }
    if (!myModule.getName().equals(moduleName)) {
      return;
    }
    Iterator<Map.Entry<String, Map<ChangeKey,String>>> it = myChanges.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, Map<ChangeKey,String>> item = it.next();
      String locale = item.getKey();
      GosuI18nUtil.BundleItem bundleItem = GosuI18nUtil.parseBundleFileName(localeFile.getName());
      if (bundleItem != null && locale.equals(bundleItem.locale)) {
        it.remove();
      }
    }
  }

  /**
   * Writes straight to the closest existing property and bypasses myChanges. If no property
   * exists, a non-empty value is added to the locale's typelist file and an empty one is ignored.
   * Any attribute other than name (ignoring case) maps to the description key.
   */
  public void set(String attribute, String locale, XmlTag typecodeNode, String value) {
    BinaryOperator<String> keyNameResolver = "name".equalsIgnoreCase(attribute) ?
      TypecodeL10NModel::getNameKeyName : TypecodeL10NModel::getDescKeyName;

    String code = typecodeNode.getAttributeValue("code");
    if (code == null) {
      return;
    }
    final String typelistName = MDUtil.getTypelistNameByTypeCode(typecodeNode);
    final String key = keyNameResolver.apply(typelistName, code);
    IProperty property = GosuI18nUtil.findClosestProperty("typelist", key, myModule, locale, false);
    if (property == null) {
      if (Strings.isNullOrEmpty(value)) {
        return;
      }
      final VirtualFile typelistFile = getTypelistL10NFile(locale);
      if (typelistFile != null) {
        final PropertiesFile psiFile = (PropertiesFile)PsiManager.getInstance(typecodeNode.getProject()).findFile(typelistFile);
        if (psiFile != null) {
          psiFile.addProperty(key, value);
        }
      }
    } else {
      property.setValue(value);
    }
  }

  /**
   * Identifies one edit. Typelist and code compare ignoring case and attribute compares exactly,
   * so (Status, OPEN, name) equals (status, open, name) but not (status, open, Name).
   */
  private static final class ChangeKey {
    final String typelist;
    final String code;
    final String attribute;

    private ChangeKey(String typelist, String code, String attribute) {
      this.typelist = typelist;
      this.code = code;
      this.attribute = attribute;
    }

    /**
     * Any attribute other than name, ignoring case, gives a description key; for example (Status,
     * open, desc) gives TypeKeyDescription.Status.open.
     */
    public String toPropertyKey() {
      return generateL10NPropertyKey("name".equalsIgnoreCase(attribute), typelist, code);
    }

    public static String generateL10NPropertyKey(boolean isName, String typelist, String typecode) {
      StringBuilder buf = new StringBuilder(80);
      if (isName) {
        buf.append("TypeKey");
      } else {
        buf.append("TypeKeyDescription");
      }
      buf.append('.');
      buf.append(typelist);
      buf.append('.');
      buf.append(typecode);
      return buf.toString();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }

      ChangeKey changeKey = (ChangeKey) o;

      if (attribute != null ? !attribute.equals(changeKey.attribute) : changeKey.attribute != null) {
        return false;
      }
      if (code != null ? !code.equalsIgnoreCase(changeKey.code) : changeKey.code != null) {
        return false;
      }
      if (typelist != null ? !typelist.equalsIgnoreCase(changeKey.typelist) : changeKey.typelist != null) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      // Typelist and code are lowercased so the hash agrees with the case-insensitive equals.
      int result = typelist != null ? typelist.toLowerCase().hashCode() : 0;
      result = 31 * result + (code != null ? code.toLowerCase().hashCode() : 0);
      result = 31 * result + (attribute != null ? attribute.hashCode() : 0);
      return result;
    }
  }

  public Project getProject() {
    return myProject;
  }
}
