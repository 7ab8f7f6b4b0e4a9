// Stand-in for the application platform's metadata code generator (not the real platform).
package com.elnovio.pl.metadata.codegen;

import com.elnovio.modules.file.MultiDirectory;
import com.elnovio.pl.codegen.api.CodegenConfig;
import com.elnovio.pl.codegen.api.ProgressMonitor;
import gw.entity.EntityDefinition;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The generator class the studio looks up by name; its jar also holds datamodel.xsd and typelists.xsd. */
public class Codegen {
  private final CodegenConfig config;

  public Codegen(CodegenConfig config) {
    this.config = config;
  }

  /**
   * Writes entity/<Name>.java, an interface with one getter per column, typekey and foreign key of
   * the entity and of its extensions (<Name>.etx under config/extensions), for each entity file
   * (.eti) or extension updated; on a rebuild, for each entity file under the module's source root.
   */
  public void generate() throws Exception {
    List<Path> files = config.getUpdatedFiles();
    if (config.isRebuild()) {
      try (Stream<Path> walk = Files.walk(config.getModule().getSourceRoot())) {
        files = walk.filter(f -> f.toString().endsWith(".eti") && !f.startsWith(config.getOutputDir())).sorted().collect(Collectors.toList());
      }
    }
    if (!valid(files)) return;
    Path root = config.getModule().getSourceRoot();
    for (Path file : files) {
      if (file.toString().endsWith(".etx")) file = root.resolve("config/metadata/entity").resolve(file.getFileName().toString().replace(".etx", ".eti"));
      if (!file.toString().endsWith(".eti") || !Files.isRegularFile(file)) continue;
      String name = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getDocumentElement().getAttribute("entity");
      StringBuilder src = new StringBuilder("package entity;\n\npublic interface ").append(name).append(" {\n");
      List<File> extensions = new MultiDirectory(new File[]{root.resolve("config/extensions").toFile()}).getFiles(name + ".etx");
      for (String property : EntityDefinition.read(file.toFile(), extensions).getProperties().keySet()) {
        src.append("  Object get").append(property).append("();\n");
      }
      Path out = config.getOutputDir().resolve("entity").resolve(name + ".java");
      Files.createDirectories(out.getParent());
      Files.write(out, src.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
    }
  }

  /**
   * Checks each entity (.eti), entity extension (.etx), typelist (.tti) and typelist extension (.ttx)
   * file against its schema in this jar and reports every error with its line to the run's monitor;
   * true when there are none.
   */
  private boolean valid(List<Path> files) throws Exception {
    ProgressMonitor monitor = (ProgressMonitor) config.getMonitor();
    boolean valid = true;
    for (Path file : files) {
      String name = file.toString();
      String xsd = name.endsWith(".eti") || name.endsWith(".etx") ? "datamodel.xsd" : name.endsWith(".tti") || name.endsWith(".ttx") ? "typelists.xsd" : null;
      if (xsd == null || !Files.isRegularFile(file)) continue;
      List<SAXParseException> errors = new ArrayList<>();
      Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(Codegen.class.getResource("/" + xsd)).newValidator();
      validator.setErrorHandler(new DefaultHandler() {
        @Override
        public void error(SAXParseException e) {
          errors.add(e);
        }

        @Override
        public void fatalError(SAXParseException e) {
          errors.add(e);
        }
      });
      try {
        validator.validate(new StreamSource(file.toFile()));
      } catch (SAXParseException e) {
        // a fatal error, already recorded by the handler
      }
      for (SAXParseException e : errors) {
        monitor.error(file, e.getLineNumber(), e.getColumnNumber(), e.getMessage());
      }
      valid &= errors.isEmpty();
    }
    return valid;
  }
}
