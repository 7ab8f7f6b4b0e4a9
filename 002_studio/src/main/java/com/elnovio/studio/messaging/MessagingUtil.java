/*
 * Finds messaging files by name and reads the messaging roles for an XML file. It searches the
 * file's module and that module's dependencies for a config directory and a config XML file, then
 * reads the "roles" attribute of its "registry" element. The lookup is one lazy stream chain of
 * small helpers, where each helper turns one item into zero or one item, and the first match wins.
 */
package com.elnovio.studio.messaging;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MessagingUtil {

  /**
   * Matches on the exact file name only, so a null file gives false.
   */
  public static boolean isMessagingFile(VirtualFile file) {
    return file != null && "messaging-config.xml".equals(file.getName());
  }

  /**
   * Splits the roles attribute on commas, trims each entry and sorts the list, so "sender, admin"
   * becomes ["admin", "sender"]. When no attribute is found the empty string splits into a single
   * empty entry, so the result is [""] and never an empty array.
   */
  @NotNull
  public static String[] findMessagingRoles(@Nullable final XmlFile xmlFile) {
    //noinspection ConstantConditions
    final Module moduleForFile = (xmlFile == null) ? null : ModuleUtil.findModuleForFile(xmlFile.getVirtualFile(), xmlFile.getProject());
    // A null file, or a file outside every module, leads to an empty attribute here.
    final String attr = getRolesFromConfigFile(moduleForFile);
    final List<String> roles = Arrays.stream(attr.split(","))
        .map(String::trim)
        .sorted()
        .collect(Collectors.toList());

    return roles.toArray(new String[roles.size()]);
  }

  @NotNull
  private static String getRolesFromConfigFile(@Nullable Module moduleForFile) {
    if (moduleForFile == null) {
      return "";
    }
    final PsiManager psiManager = PsiManagerImpl.getInstance(moduleForFile.getProject());
    // The search order decides which file wins: the module comes before its dependencies, content
    // roots follow their listed order, and config-override.xml comes before config.xml. findFirst
    // stops at the first roles attribute that is present, and "" is returned if none is found.
    final String rolesAttr = getModuleAndDependencies(moduleForFile)
        .flatMap(MessagingUtil::toConfigDirs)
        .flatMap(MessagingUtil::toConfigFiles)
        .map(psiManager::findFile)
        .flatMap(MessagingUtil::toXmlFile)
        .flatMap(MessagingUtil::toConfigRootTag)
        .flatMap(MessagingUtil::getRegistrySubtag)
        .flatMap(MessagingUtil::getRolesAttr)
        .findFirst()
        .orElse("");

    return rolesAttr;
  }

  @NotNull
  private static Stream<Module> getModuleAndDependencies(@NotNull Module moduleForFile) {
    // The file's own module is placed first so that its config takes precedence over any
    // dependency.
    final Stream<Module> modulesStream = Stream.concat(
        Stream.of(moduleForFile),
        Stream.of(ModuleRootManager.getInstance(moduleForFile).getDependencies()));

    return modulesStream;
  }

  @NotNull
  private static Stream<VirtualFile> toConfigFiles(@NotNull VirtualFile configDir) {
    // findChild may return null for a missing file. isValidFile drops nulls, invalid files and
    // directories.
    final Stream<VirtualFile> configFiles = Stream.of(
        configDir.findChild("config-override.xml"),
        configDir.findChild("config.xml")).filter(MessagingUtil::isValidFile);

    return configFiles;
  }

  @NotNull
  private static Stream<VirtualFile> toConfigDirs(@NotNull Module module) {
    // Each content root contributes at most one "config" directory. Roots without one are dropped.
    final Stream<VirtualFile> configDirs = Arrays.stream(ModuleRootManager.getInstance(module).getContentRoots())
        .map(root -> root.findChild("config"))
        .filter(MessagingUtil::isValidDir);

    return configDirs;
  }

  @NotNull
  private static Stream<XmlFile> toXmlFile(@Nullable PsiFile psi) {
    // findFile can give null or a file that is not XML, and both cases yield an empty stream here.
    final Stream<XmlFile> configXmlFile = Stream.of(psi)
        .filter(MessagingUtil::isXml)
        .map(XmlFile.class::cast);

    return configXmlFile;
  }

  @NotNull
  private static Stream<XmlTag> toConfigRootTag(@NotNull XmlFile xml) {
    // A file with no root tag, or with a root tag not named "config", is skipped.
    return Stream.of(xml)
        .map(XmlFile::getRootTag)
        .filter(MessagingUtil::isConfigTag);
  }

  @NotNull
  private static Stream<XmlTag> getRegistrySubtag(@NotNull XmlTag root) {
    // Only the first "registry" subtag is checked. The file is skipped if it has none.
    return Stream.of(root)
        .map(configRoot -> configRoot.findFirstSubTag("registry"))
        .filter(MessagingUtil::exists);
  }

  @NotNull
  private static Stream<String> getRolesAttr(@NotNull XmlTag tag) {
    // An absent "roles" attribute yields an empty stream, so the search moves on to the next file.
    return Stream.of(tag)
        .map(registry -> registry.getAttributeValue("roles"))
        .filter(MessagingUtil::exists);
  }

  private static boolean isValidFile(@Nullable VirtualFile f) {
    return f != null && f.isValid() && !f.isDirectory();
  }

  private static boolean isValidDir(@Nullable VirtualFile f) {
    return f != null && f.isValid() && f.isDirectory();
  }

  private static boolean isXml(@Nullable PsiFile f) {
    return (f != null && f instanceof XmlFile);
  }

  private static boolean isConfigTag(@Nullable XmlTag tag) {
    return (tag != null) && tag.getName().equals("config");
  }

  private static boolean exists(@Nullable Object obj) {
    return obj != null;
  }
}
