/*
 * Answers PCF lookup queries for one IntelliJ module by reading the PCF file index, the PSI tree
 * and the virtual file system, with each query wrapped in a read action, most of them in smart
 * mode. To load a node, it finds every file declaring a PCF id, sorts them by the module graph's
 * topological order, and keeps one file per path relative to a content root's config/web folder.
 * It then collects the matching root children as wrapped elements. Parse errors come from
 * reparsing the raw bytes when the index flags a syntax error, otherwise from PSI checks for a
 * root tag and for id attributes. Display-key answers are memoized per instance.
 */
package com.elnovio.studio.pcf;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.elnovio.pcf.api.IPCFSourceMap;
import com.elnovio.pcf.api.IVerificationError;
import com.elnovio.pcf.api.IVerifyResults;
import com.elnovio.pcf.api.internal.ParseVerificationError;
import com.elnovio.pcf.util.ReferenceParser;
import com.elnovio.pcf.xml.NullProgressIndicator;
import com.elnovio.pcf.xml.SchemaValidationResultsAdapter;
import com.elnovio.simplexml.SimpleXmlParser;
import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexmlschema.info.XmlSchemaInfo;
import com.elnovio.studio.codegen.CodegenUtil;
import com.elnovio.studio.l10n.GosuI18nUtil;
import com.elnovio.studio.util.IndexUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.graph.DFSTBuilder;
import com.intellij.util.graph.Graph;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.SAXParseException;

public class PCFIdeaSourceMap implements IPCFSourceMap {

  private final Module _topModule;
  private final Comparator<VirtualFile> _comparator;
  /**
   * Schema captured once in the constructor and handed out untyped by getSchemaInfo.
   */
  private XmlSchemaInfo pcfSchema;
  /**
   * Per-instance memo of display key name to whether a placeholder-free value exists; entries are
   * never removed, so both true and false answers stick for this object's lifetime.
   */
  private HashMap<String, Boolean> _isNoArgDisplayKey;

  public PCFIdeaSourceMap(Module topModule) {
    _topModule = topModule;
    // The module graph read by createFileComparator needs read access, so it is built here under a
    // read action; the comparator keeps that graph snapshot for every later sort.
    _comparator = runReadAction(() -> createFileComparator(topModule));
    pcfSchema = PCFSchemaManager.getInstance(_topModule.getProject()).getRemoteSchema();
    _isNoArgDisplayKey = new HashMap<>();
  }

  public Path getBasePath() {
    return Paths.get(_topModule.getModuleFilePath()).getParent();
  }

  public <T> T runReadActionInSmartMode(Computable<T> action) {
    return IndexUtil.runReadActionInSmartMode(_topModule.getProject(), action);
  }

  public <T> T runReadAction(Computable<T> action) {
    return ApplicationManager.getApplication().runReadAction(action);
  }

  @Override
  public Collection<Path> getTopLevelFiles() {
    // Uses the module's own content scope, whereas getAllFiles and the other lookups below use the
    // scope that includes dependencies.
    return runReadActionInSmartMode(() -> CodegenUtil.toPaths(PCFFileIndex.getInstance().getPCFFiles(_topModule.getModuleContentScope())));
  }

  @Override
  public Collection<Path> getAllFiles() {
    return runReadActionInSmartMode(() -> CodegenUtil.toPaths(PCFFileIndex.getInstance().getPCFFiles(_topModule.getModuleWithDependenciesScope())));
  }

  @Override
  public Collection<IXmlElement> loadNode(String pcfId) {
    return doLoadNode(pcfId);
  }

  @Override
  public Collection<Path> findNodeFiles(String pcfId) {
    return runReadActionInSmartMode(() -> {
      Collection<VirtualFile> files = PCFFileIndex.getInstance().queryForModules(pcfId, _topModule);
      return Lists.newArrayList(Iterables.transform(files, file -> CodegenUtil.toPath(file)));
    });
  }

  @Override
  public Collection<Path> getTabBarFiles() {
    return runReadActionInSmartMode(() -> PCFFileIndex.getInstance().getTabBarFiles(_topModule.getModuleWithDependenciesScope()));
  }

  @Override
  public Collection<Path> getFilesReferencingSharedSection(String sectionId) {
    return runReadActionInSmartMode(() -> PCFFileIndex.getInstance().getFilesReferencingSharedSection(sectionId, _topModule.getModuleWithDependenciesScope()));
  }

  @Override
  public Collection<Path> getFilesUsingPopupAsPicker(String popupId) {
    return runReadActionInSmartMode(() -> PCFFileIndex.getInstance().getFilesUsingPopupAsPicker(popupId, _topModule.getModuleWithDependenciesScope()));
  }

  @Override
  public Collection<String> getLocationGroupsForLocation(String locationId) {
    return runReadActionInSmartMode(() -> PCFFileIndex.getInstance().queryGroupsIdForLocationId(locationId, _topModule));
  }

  @Override
  public List<String> getChildLocationsForLocation(String locationId) {
    // A location file counts as a child when its id's location groups contain locationId, or when
    // any loaded node with that id has a parent reference whose parsed id equals locationId; ids
    // come from getIdForPath, which reads the first child of each file's root.
    return runReadActionInSmartMode(() -> PCFFileIndex.getInstance().getLocationFiles(_topModule.getModuleWithDependenciesScope())
      .stream()
      .map(this::getIdForPath)
      .filter(id -> PCFFileIndex.getInstance().queryGroupsIdForLocationId(id, _topModule).contains(locationId)
        || doLoadNode(id).stream().anyMatch(node -> locationId.equals(ReferenceParser.parse(node.getAttribute("parent")).getId()))
      )
      .collect(Collectors.toList())
    );
  }

  @Override
  public Collection<? extends Path> getLocationFiles() {
    return runReadActionInSmartMode(() -> PCFFileIndex.getInstance().getLocationFiles(_topModule.getModuleWithDependenciesScope()));
  }

  @Override
  public IXmlElement getInputTemplate(String elementName) {
    return runReadActionInSmartMode(() ->
      PCFWidgetTemplateIndex.getInstance().getInputWidgetTemplate(elementName, _topModule.getProject()));
  }

  @Override
  public IXmlElement getCellTemplate(String elementName) {
    return runReadActionInSmartMode(() ->
      PCFWidgetTemplateIndex.getInstance().getCellWidgetTemplate(elementName, _topModule.getProject()));
  }

  /**
   * Always returns null; no configuration parameter is ever resolved.
   */
  public String getPCFConfigurationParameter(String key) {
    return null;
  }

  @Override
  public String getIdForPath(Path path) {
    return runReadActionInSmartMode(() -> {
      File file = path.toFile();
      // Passing true lets the lookup refresh the VFS so files not yet loaded can still be found; a
      // miss yields null.
      VirtualFile fileByIoFile = VfsUtil.findFileByIoFile(file, true);
      if (fileByIoFile == null) {
        return null;
      }
      PsiFile psiFile = PsiManager.getInstance(_topModule.getProject()).findFile(fileByIoFile);
      if (psiFile instanceof XmlFile) {
        XmlTag rootTag = ((XmlFile) psiFile).getRootTag();
        if (rootTag == null) {
          return null;
        }
        XmlTag[] subTags = rootTag.getSubTags();
        // Only the first child of the root is consulted, so a file with several top-level nodes is
        // identified by the first one; an empty root gives null.
        return subTags.length > 0 ? PCFFileIndexer.getRealNodeId(PsiXmlElementWrapper.create(subTags[0])) : null;
      }
      return null;
    });
  }

  @NotNull
  private Collection<IXmlElement> doLoadNode(String pcfId) {
    // The index result is copied into an ArrayList so it can be sorted outside the read action.
    List<VirtualFile> files = runReadActionInSmartMode(() -> new ArrayList<>(PCFFileIndex.getInstance().queryForModules(pcfId, _topModule)));
    Collections.sort(files, _comparator);

    // Files are in module order; a later file with the same relative path replaces an earlier one
    Map<String, VirtualFile> stacked = new HashMap<>();
    // Files whose relativePath is null are dropped entirely. Example: if two modules each have
    // config/web/foo/Bar.pcf, both map to the key "foo/Bar.pcf" and the one sorted later wins.
    for (VirtualFile file : files) {
      String relative = relativePath(_topModule.getProject(), file);
      if (relative != null) {
        stacked.put(relative, file);
      }
    }

    // The result follows HashMap iteration order over the surviving files, not module order.
    List<IXmlElement> nodes = new ArrayList<>(stacked.size());
    for (VirtualFile file : stacked.values()) {
      parseNode(file, pcfId, nodes);
    }

    return nodes;
  }

  /**
   * Adds every direct child of the root whose resolved id equals pcfId, so one file may contribute
   * several nodes. The cast assumes the PSI file is XML.
   */
  private void parseNode(VirtualFile file, String pcfId, List<IXmlElement> result) {
    ApplicationManager.getApplication().runReadAction((Runnable) () -> {
      XmlFile psiFile = (XmlFile) PsiManager.getInstance(_topModule.getProject()).findFile(file);
      IXmlElement<?> nodes = PsiXmlElementWrapper.create(psiFile.getRootTag());

      for (IXmlElement node : nodes.getChildren()) {
        String id = PCFFileIndexer.getRealNodeId(node);
        if (id != null && id.equals(pcfId)) {
          result.add(node);
        }
      }
    });
  }

  /**
   * Maps each file to its module and compares the modules by the DFS-based topological comparator
   * of the project's module graph, as captured when this method runs.
   */
  public static Comparator<VirtualFile> createFileComparator(Module module) {
    Graph<Module> moduleGraph = ModuleManager.getInstance(module.getProject()).moduleGraph();
    final Comparator<Module> moduleComparator = new DFSTBuilder<>(moduleGraph).comparator();
    return (o1, o2) -> {
      Module m1 = ModuleUtil.findModuleForFile(o1, module.getProject());
      Module m2 = ModuleUtil.findModuleForFile(o2, module.getProject());
      return moduleComparator.compare(m1, m2);
    };
  }

  /**
   * Returns null for a non-.pcf extension, an existing zero-length file, a file without a module,
   * or a file under no content root's config/web folder; otherwise it returns the path relative to
   * the first matching config/web, using '/' separators.
   */
  public static String relativePath(Project project, VirtualFile pcf) {
    if (!"pcf".equals(pcf.getExtension())
      || (pcf.exists() && pcf.getLength() == 0)) {
      return null;
    }

    Module module = ModuleUtil.findModuleForFile(pcf, project);
    if (module != null) {
      ModuleRootManager rootManager = ModuleRootManager.getInstance(module);
      for (VirtualFile root : rootManager.getContentRoots()) {
        VirtualFile config = root.findFileByRelativePath("config/web");
        if (config != null && VfsUtil.isAncestor(config, pcf, false)) {
          return VfsUtil.getRelativePath(pcf, config, '/');
        }
      }
    }

    return null;
  }

  @Override
  public Collection<? extends IVerificationError> getParseErrorsForFile(Path path) {
    // Unlike getIdForPath, no VFS refresh happens here, so a file unknown to the VFS yields an
    // empty list.
    VirtualFile fileByIoFile = VfsUtil.findFileByIoFile(path.toFile(), false);
    if (fileByIoFile != null) {
      return runReadActionInSmartMode(() -> {
        // The index only flags that a syntax error exists; the bytes are reparsed to recover its
        // line, column and message.
        if (PCFFileIndex.getInstance().hasSyntaxError(path.toString(), _topModule.getModuleContentScope())) {
          try {
            SimpleXmlParser.parseFile(new ByteArrayInputStream(fileByIoFile.contentsToByteArray()));
          } catch (SAXParseException e) {
            return Collections.singletonList(new ParseVerificationError(path, e.getLineNumber(), e.getColumnNumber(), e.getMessage()));
          } catch (Exception e) {
            ExceptionHandling.rethrowUnignorableExceptions(e);
            // A SAXParseException wrapped in a RuntimeException still yields a located error; any
            // other failure is reported at line and column -1.
            if (e instanceof RuntimeException && e.getCause() instanceof SAXParseException) {
              SAXParseException spe = (SAXParseException) e.getCause();
              return Collections.singletonList(new ParseVerificationError(path, spe.getLineNumber(), spe.getColumnNumber(), spe.getMessage()));
            }
            return Collections.singletonList(new ParseVerificationError(path, -1, -1, e.getMessage()));
          }
        }

        // These PSI checks run when no syntax error is indexed or the reparse succeeded.
        PsiFile psiFile = PsiManager.getInstance(_topModule.getProject()).findFile(fileByIoFile);
        if (psiFile != null && psiFile instanceof XmlFile) {
          XmlTag rootTag = ((XmlFile) psiFile).getRootTag();
          if (rootTag == null) {
            return Collections.singletonList(new ParseVerificationError(path, 0, 0, "Root tag is missing"));
          }
          XmlTag[] subTags = rootTag.getSubTags();
          for (XmlTag xmlTag : subTags) {
            if (xmlTag.getAttribute("id") == null) {
              Document document = FileDocumentManager.getInstance().getDocument(fileByIoFile);
              int lineNumber = document.getLineNumber(xmlTag.getTextOffset());
              return Collections.singletonList(new ParseVerificationError(path, lineNumber + 1, xmlTag.getTextOffset() - document.getLineStartOffset(lineNumber) + 1,
                "ID attribute is not specified for tag " + xmlTag.getName()));
            }
          }
        }
        return Collections.emptyList();
      });
    }
    return Collections.emptyList();
  }

  @Override
  public IVerifyResults validateSchema(IXmlElement element) {
    // Runs under a plain read action rather than smart mode, and discards progress through a no-op
    // indicator.
    return ApplicationManager.getApplication().runReadAction((Computable<IVerifyResults>) () -> new SchemaValidationResultsAdapter(PCFSchemaManager.getInstance(_topModule.getProject())
        .validatePCF(element, new NullProgressIndicator())));
  }

  public Object getSchemaInfo() {
    return pcfSchema;
  }

  @Override
  public boolean isNoArgumentDisplayKey(String displayKeyName) {
    // computeIfAbsent performs the smart-mode lookup only on the first request for a name, and the
    // cached answer persists afterwards.
    return _isNoArgDisplayKey.computeIfAbsent(displayKeyName, this::doesKeyExistWithNoArgsValue);
  }

  private Boolean doesKeyExistWithNoArgsValue(String name) {
    // The predicate rejects any value containing '{', so a key whose value is "Hello {0}" fails
    // the test. Concatenating with "" turns a null value into "null", which passes.
    return DumbService.getInstance(_topModule.getProject()).runReadActionInSmartMode(() ->
      GosuI18nUtil.doesKeyExist(_topModule.getProject(), name, p -> !(p.getValue() + "").contains("{")));
  }
}
