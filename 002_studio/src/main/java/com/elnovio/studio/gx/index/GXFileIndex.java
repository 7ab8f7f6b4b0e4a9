/*
 * Maintains an IntelliJ file-based index that maps each .gx file to the type attribute of its root
 * XML element, and answers lookups over it. The indexer reads only the root tag. getModeledTypes
 * and getModelsForType both walk the index through processAllTypes, which reports each indexed
 * type once, with a file visible to the module. getModelsForType widens a type into related type
 * names, collects the .gx files keyed under them, and prefers files outside /generated/ over ones
 * inside it that have the same model name. Referenced models are found separately, by file name
 * through FilenameIndex.
 */
package com.elnovio.studio.gx.index;

import com.elnovio.studio.gx.model.GXModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.PairProcessor;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.ScalarIndexExtension;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import gw.gosu.ij.psi.CommonClasses;
import gw.gosu.ij.psi.CommonTypes;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiType;
import gw.gosu.ij.psi.util.GosuInheritanceUtil;
import gw.gosu.ij.util.ExceptionHandling;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.jetbrains.annotations.NotNull;

public class GXFileIndex extends ScalarIndexExtension<String> {
  private final static Logger LOG = Logger.getInstance(GXFileIndex.class);
  /**
   * Keys are root type names and values are Void, so the index records only which files declare
   * which type.
   */
  private final static ID<String, Void> INDEX_ID = ID.create("GX file Index");

  private final static String EXTENSION = "gx";
  /**
   * The extension must match "gx" exactly, so other casings are not indexed.
   */
  private final static FileBasedIndex.InputFilter FILTER = file -> EXTENSION.equals(file.getExtension());

  @NotNull
  @Override
  public DataIndexer<String, Void, FileContent> getIndexer() {
    return INDEXER;
  }

  /**
   * Reads only the first start tag, with DTDs and external entities turned off; unignorable
   * exceptions are rethrown, and any other parse failure is logged and yields an empty map, so the
   * file contributes no keys.
   */
  private static final DataIndexer<String, Void, FileContent> INDEXER = inputData -> {
    Map<String, Void> m = new HashMap<>();

    try {
      XMLInputFactory inputFactory = XMLInputFactory.newInstance();
      inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      XMLEventReader eventReader = inputFactory.createXMLEventReader(new ByteArrayInputStream(inputData.getContent()));
      // Jump to the root tag and only the root tag
      XMLEvent event = eventReader.nextTag();
      if (event.isStartElement()) {
        StartElement start = (StartElement) event;
        Iterator<Attribute> attrs = start.getAttributes();
        while (attrs.hasNext()) {
          Attribute attr = attrs.next();
          // Matching on the local part means a prefixed attribute named type also counts, and each
          // such attribute becomes its own key.
          if (attr.getName().getLocalPart().equals("type")) {
            String rootType = attr.getValue();
            m.put(rootType, null);
          }
        }
      }
      eventReader.close();
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      LOG.warn("Cannot index .gx file", e);
    }

    return m;
  };

  @Override
  public KeyDescriptor<String> getKeyDescriptor() {
    return new EnumeratorStringDescriptor();
  }

  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    return FILTER;
  }

  @NotNull
  @Override
  public ID<String, Void> getName() {
    return INDEX_ID;
  }

  @Override
  public boolean dependsOnFileContent() {
    return true;
  }

  @Override
  public int getVersion() {
    // The platform rebuilds stored index data when this number changes, so raise it whenever the
    // indexer's output changes.
    return 1;
  }

  @NotNull
  public static Collection<GosuPsiType> getModeledTypes(@NotNull final Module module) {
    // Types are resolved in the module's scope with its dependencies and libraries, while
    // processAllTypes only finds files in content and dependency scope.
    GlobalSearchScope libScope = module.getModuleWithDependenciesAndLibrariesScope(false);
    Set<GosuPsiType> modeledTypes = new HashSet<>();
    processAllTypes(module, ((key, virtualFile) -> {
      GosuPsiType type = CommonTypes.getType(key, libScope);
      modeledTypes.add(type);
      return true;
    }));
    return modeledTypes;
  }

  @NotNull
  public static Set<GXModel> getModelsForType(String qualifiedName, @NotNull Module module) {
    GlobalSearchScope libScope = module.getModuleWithDependenciesAndLibrariesScope(false);
    GosuPsiClass entityType = getEntityType(qualifiedName, libScope);
    GosuPsiClass nonEntityType = CommonClasses.getClass(qualifiedName, libScope);
    Set<String> allRelatedTypes = new HashSet<>();
    Set<GXModel> modeledTypes = new HashSet<>();
    processAllTypes(module, ((gxtype, file) -> {
      if (GosuInheritanceUtil.isInheritor(entityType, gxtype)) {
        allRelatedTypes.add(gxtype);
      }
      return true;
    }));

    // When no non-entity class resolves, only the entity inheritance matches from above are used.
    if (nonEntityType != null) {
      // Since we don't just calculate the inheritance based on the qualifiedName of the types in the .gx model
      // we need to manually match types that are other ways: extending / implementing non-entity interfaces/classes
      // We accomplish this by taking the input type and recursively checking all it's supers and interfaces
      allRelatedTypes.addAll(findQNameOfAllExtendedAndImplementedTypes(nonEntityType));
    }

    Map<String, List<GXModel>> modelsByName = new HashMap<>();
    for (String type : allRelatedTypes) {
      Collection<VirtualFile> files = FileBasedIndex.getInstance().getContainingFiles(INDEX_ID, type, libScope);
      for (VirtualFile file : files) {
        // Files that belong to no module of the project are skipped, and each model is built with
        // its own file's module.
        Module moduleForFile = ModuleUtil.findModuleForFile(file, module.getProject());
        if (moduleForFile != null) {
          GXModel model = new GXModel(file, moduleForFile);
          List<GXModel> l = modelsByName.computeIfAbsent(model.getName(), name -> new ArrayList<>());
          l.add(model);
        }
      }
    }

    // For example, two models named Foo, one under /generated/ and one not, keep only the second;
    // if every Foo is under /generated/, all of them are kept.
    modelsByName.forEach((k, v) -> {
      // filter out generated files if there are more than 1
      if (v.size() == 1) {
        modeledTypes.add(v.get(0));
      } else {
        boolean hasNonGenerated = v.stream().anyMatch(m -> !m.getFile().getPath().contains("/generated/"));
        for (GXModel mod : v) {
          if (hasNonGenerated && mod.getFile().getPath().contains("/generated/")) {
            // filter out generated models if there is a non-generated model that shares the same 'model name'
            continue;
          }
          modeledTypes.add(mod);
        }
      }
    });

    return modeledTypes;
  }

  private static Set<String> findQNameOfAllExtendedAndImplementedTypes(GosuPsiClass type) {
    Set<GosuPsiClass> set = findAllSuperExtendedAndImplementedTypes(type);
    return set.stream().map(GosuPsiClass::getQualifiedName).collect(Collectors.toSet());
  }

  private static Set<GosuPsiClass> findAllSuperExtendedAndImplementedTypes(GosuPsiClass psiClass) {
    List<GosuPsiClass> result = new ArrayList<>();
    while (!"java.lang.Object".equals(psiClass.getQualifiedName())) {
      result.add(psiClass);
      GosuPsiClass[] interfaces = psiClass.getInterfaces();

      if (interfaces.length > 0) {
        result.addAll(Arrays.asList(interfaces));
        for (GosuPsiClass interfaze : interfaces) {
          result.addAll(findAllSuperExtendedAndImplementedTypes(interfaze));
        }
      }

      psiClass = psiClass.getSuperClass();
    }
    return new HashSet<>(result);
  }

  // Takes a type name and returns the equivalent entity type
  public static GosuPsiClass getEntityType(String qualifiedName, GlobalSearchScope scope) {
    // For example, "com.x.FooStub" becomes "entity.FooStub" and then "entity.Foo"; "FooStubI" does
    // not end with "Stub", so only the second check strips it.
    int i = qualifiedName.lastIndexOf('.');
    qualifiedName = "entity." + qualifiedName.substring(i + 1);

    // remove a trailing Stub or StubI from the entity class name
    if (qualifiedName.endsWith("Stub")) {
      qualifiedName = qualifiedName.substring(0, qualifiedName.length() - 4);
    }
    if (qualifiedName.endsWith("StubI")) {
      qualifiedName = qualifiedName.substring(0, qualifiedName.length() - 5);
    }

    return CommonClasses.getClass(qualifiedName, scope);
  }

  public static boolean doesModelExist(String referencedModel, Module module) {
    return findReferencedModel(referencedModel, module) != null;
  }

  public static GXModel getReferencedModel(String referencedModel, Module module) {
    VirtualFile f = findReferencedModel(referencedModel, module);
    // Unlike getModelsForType, the model is tied to the module that was passed in, not to the
    // file's own module.
    return f == null ? null : new GXModel(f, module);
  }

  /**
   * Converts a dotted reference to a lowercase relative path, for example "a.b.Foo" gives
   * "a/b/foo.gx" and the file name "foo.gx". Candidates are looked up case-insensitively by name,
   * and then kept only if their lowercased path ends with that relative path.
   */
  private static VirtualFile findReferencedModel(String referencedModel, Module module) {
    if (referencedModel == null) {
      return null;
    }

    GlobalSearchScope scope = module.getModuleContentWithDependenciesScope();

    // get filter and path
    String path = referencedModel.replaceAll(".gx$", "").replace('.', '/').toLowerCase() + ".gx";
    int pos = path.lastIndexOf('/');
    String name = path.substring(pos + 1);

    return FilenameIndex.getVirtualFilesByName(scope.getProject(), name, false, scope).stream()
        .filter(file -> file.getPath().toLowerCase().endsWith(path))
        .sorted((f1, f2) -> f1.getPath().contains("/generated/") ? 1 : f2.getPath().contains("/generated/") ? -1 : 0) // Push /generated/ to the end
        .findFirst()
        .orElse(null);
  }

  /**
   * For each key in the whole index, passes the key and the first of its files that the module
   * scope accepts to the processor; keys with no such file are skipped. A false return from the
   * processor stops the walk.
   */
  private static void processAllTypes(@NotNull final Module module, final PairProcessor<String, VirtualFile> processor) {
    final GlobalSearchScope scope = module.getModuleContentWithDependenciesScope();
    FileBasedIndex.getInstance().processAllKeys(INDEX_ID,
        key -> {
          for (VirtualFile f : FileBasedIndex.getInstance().getContainingFiles(INDEX_ID, key, scope)) {
            if (scope.accept(f)) {
              return processor.process(key, f);
            }
          }
          return true;
        },
        module.getProject());
  }

}
