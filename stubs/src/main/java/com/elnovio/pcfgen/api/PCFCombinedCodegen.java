// Stand-in for the application platform's page-file code generator (not the real platform).
package com.elnovio.pcfgen.api;

import com.elnovio.pcf.api.IPCFSourceMap;
import com.elnovio.pl.codegen.api.CodegenConfig;
import com.elnovio.pl.codegen.api.ProgressMonitor;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;

import javax.xml.parsers.DocumentBuilderFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Writes pcf/<Name>.gs for each page file (<Name>.pcf, dots of the name made underscores): a class
 * for each top-level element of the page with its id, one go function per entry point with the
 * entry point's arguments (the Require elements of a panel are its arguments), and one property per
 * Variable; and pcfc/expressions/<Name>Expressions.gs, a class <id>Expressions for each of them
 * holding the Require arguments and Variables that its expressions see. A rebuild writes one for
 * every page file of the source map, else for the files updated; the sources of deleted page files
 * are removed. A page file that is not well-formed is reported to the run's monitor with its place.
 */
public class PCFCombinedCodegen {
  private final CodegenConfig config;

  public PCFCombinedCodegen(CodegenConfig config) {
    this.config = config;
  }

  public void generate() throws Exception {
    IPCFSourceMap sourceMap = (IPCFSourceMap) config.get("sourceMap");
    Collection<Path> files = config.isRebuild() && sourceMap != null ? sourceMap.getAllFiles() : config.getUpdatedFiles();
    for (Path deleted : config.getDeletedFiles()) {
      if (!deleted.toString().endsWith(".pcf")) continue;
      Files.deleteIfExists(output(deleted, "pcf", ""));
      Files.deleteIfExists(output(deleted, "pcfc/expressions", "Expressions"));
    }
    for (Path file : files) {
      if (!file.toString().endsWith(".pcf") || !Files.isRegularFile(file)) continue;
      try {
        generate(file);
      } catch (SAXParseException e) {
        // a malformed page file is reported, and the others are generated
        ((ProgressMonitor) config.getMonitor()).error(file, e.getLineNumber(), e.getColumnNumber(), e.getMessage());
      }
    }
  }

  private Path output(Path pcf, String folder, String suffix) {
    String name = pcf.getFileName().toString();
    return config.getOutputDir().resolve(folder).resolve(name.substring(0, name.length() - ".pcf".length()).replace('.', '_') + suffix + ".gs");
  }

  private void generate(Path pcf) throws Exception {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pcf.toFile()).getDocumentElement();
    StringBuilder src = new StringBuilder("package pcf\n\n// Generated from ").append(pcf.getFileName()).append("\n");
    StringBuilder expressions = new StringBuilder("package pcfc.expressions\n\n// Generated from ").append(pcf.getFileName()).append("\n");
    for (Element top : children(root, null)) {
      String id = top.getAttribute("id");
      if (id.isEmpty()) continue;
      src.append("\n// ").append(top.getTagName()).append(' ').append(id).append("\nclass ").append(id.replace('.', '_')).append(" {\n");
      src.append("  public static final var ID : String = \"").append(id).append("\"\n");
      expressions.append("\nclass ").append(id.replace('.', '_')).append("Expressions {\n");
      List<String> signatures = new ArrayList<>();
      for (Element entry : children(top, "LocationEntryPoint")) signatures.add(entry.getAttribute("signature"));
      if (signatures.isEmpty()) {
        List<String> args = new ArrayList<>();
        for (Element require : children(top, "Require")) args.add(require.getAttribute("name") + " : " + type(require));
        signatures.add(id + "(" + String.join(", ", args) + ")");
      }
      for (String signature : signatures) {
        int paren = signature.indexOf('(');
        String args = paren < 0 ? "" : signature.substring(paren + 1, signature.lastIndexOf(')') > paren ? signature.lastIndexOf(')') : signature.length());
        src.append("  static function go(").append(args.trim()).append(") {}\n");
      }
      for (Element variable : children(top, "Variable")) {
        src.append("  var ").append(variable.getAttribute("name")).append(" : ").append(type(variable)).append("\n");
      }
      for (Element declaration : children(top, null)) {
        if (declaration.getTagName().equals("Require") || declaration.getTagName().equals("Variable")) {
          expressions.append("  var ").append(declaration.getAttribute("name")).append(" : ").append(type(declaration)).append("\n");
        }
      }
      src.append("}\n");
      expressions.append("}\n");
    }
    write(output(pcf, "pcf", ""), src);
    write(output(pcf, "pcfc/expressions", "Expressions"), expressions);
  }

  private static void write(Path out, CharSequence src) throws Exception {
    Files.createDirectories(out.getParent());
    Files.write(out, src.toString().getBytes(StandardCharsets.UTF_8));
  }

  private static String type(Element declaration) {
    return declaration.hasAttribute("type") ? declaration.getAttribute("type") : "Object";
  }

  /** The child elements, only those of the tag when one is given. */
  private static List<Element> children(Element parent, String tag) {
    List<Element> result = new ArrayList<>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) result.add((Element) n);
    }
    return result;
  }
}
