// Stand-in for the application platform's page-file source map over folders of page files (not the real platform).
package com.elnovio.pcfgen.api.internal;

import com.elnovio.pcf.api.IPCFSourceMap;
import com.elnovio.pcf.api.IVerificationError;
import com.elnovio.pcf.api.IVerifyResults;
import com.elnovio.pcf.api.internal.ParseVerificationError;
import com.elnovio.pcf.schema.SchemaVersions;
import com.elnovio.pcf.xml.SchemaValidationResultsAdapter;
import com.elnovio.pl.codegen.api.ProgressMonitor;
import com.elnovio.simplexml.SimpleXmlNode;
import com.elnovio.simplexml.SimpleXmlParser;
import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexmlschema.info.XmlSchemaInfo;
import com.elnovio.simplexmlschema.validation.XmlSchemaValidator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The page files (.pcf) under the source folders; a page file's id is the id of its first element. */
public class DefaultPCFSourceMap implements IPCFSourceMap {
  private final String _appCode;
  private final List<Path> _srcDirs;
  private XmlSchemaValidator _validator;

  public DefaultPCFSourceMap(String appCode, Path basePath, List<Path> srcDirs, Path pebblesConfig, ProgressMonitor monitor) {
    _appCode = appCode;
    _srcDirs = srcDirs;
  }

  public Collection<Path> getTopLevelFiles() { return getAllFiles(); }

  public Collection<Path> getAllFiles() {
    List<Path> files = new ArrayList<>();
    for (Path dir : _srcDirs) {
      try (Stream<Path> walk = Files.walk(dir)) {
        files.addAll(walk.filter(f -> f.toString().endsWith(".pcf") && Files.isRegularFile(f)).sorted().collect(Collectors.toList()));
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return files;
  }

  public Collection<IXmlElement> loadNode(String pcfId) {
    List<IXmlElement> nodes = new ArrayList<>();
    for (Path file : findNodeFiles(pcfId)) {
      SimpleXmlNode root = parse(file);
      if (root != null && root.getNumChildren() > 0) nodes.add(root.getChild(0));
    }
    return nodes;
  }

  public Collection<Path> findNodeFiles(String pcfId) {
    return getAllFiles().stream().filter(f -> pcfId != null && pcfId.equals(getIdForPath(f))).collect(Collectors.toList());
  }

  public Collection<Path> getTabBarFiles() { return Collections.emptyList(); }

  public Collection<Path> getFilesReferencingSharedSection(String sectionId) { return Collections.emptyList(); }

  public Collection<Path> getFilesUsingPopupAsPicker(String popupId) { return Collections.emptyList(); }

  public Collection<String> getLocationGroupsForLocation(String locationId) { return Collections.emptyList(); }

  public List<String> getChildLocationsForLocation(String locationId) { return Collections.emptyList(); }

  public Collection<? extends Path> getLocationFiles() { return Collections.emptyList(); }

  public IXmlElement getInputTemplate(String elementName) { return null; }

  public IXmlElement getCellTemplate(String elementName) { return null; }

  public String getIdForPath(Path path) {
    SimpleXmlNode root = parse(path);
    return root == null || root.getNumChildren() == 0 ? null : root.getChild(0).getAttribute("id");
  }

  public Collection<? extends IVerificationError> getParseErrorsForFile(Path path) {
    try {
      SimpleXmlParser.parseFile(path.toFile());
      return Collections.emptyList();
    }
    catch (SAXParseException e) {
      return Collections.singletonList(new ParseVerificationError(path, e.getLineNumber(), e.getColumnNumber(), e.getMessage()));
    }
    catch (SAXException | RuntimeException e) {
      return Collections.singletonList(new ParseVerificationError(path, -1, -1, String.valueOf(e.getMessage())));
    }
  }

  /** Checks the element against the page-file schema of the platform and of the application. */
  public synchronized IVerifyResults validateSchema(IXmlElement element) {
    if (_validator == null) {
      _validator = new XmlSchemaValidator(new XmlSchemaInfo(SchemaVersions.INITIAL_VERSION, getClass().getClassLoader(), new String[]{
          "com.elnovio.pcf.schema.pl.elements", "com.elnovio.pcf.schema." + (_appCode != null ? _appCode.toLowerCase() : "px") + ".elements"}));
    }
    return new SchemaValidationResultsAdapter(_validator.validate(element, () -> { }));
  }

  public boolean isNoArgumentDisplayKey(String displayKeyName) { return false; }

  private static SimpleXmlNode parse(Path file) {
    try {
      return SimpleXmlParser.parseFile(file.toFile());
    }
    catch (SAXException | RuntimeException e) {
      return null;
    }
  }
}
