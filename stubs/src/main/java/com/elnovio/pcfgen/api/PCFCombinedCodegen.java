// Stand-in for the application platform's page-file code generator (not the real platform).
package com.elnovio.pcfgen.api;

import com.elnovio.pcf.api.IPCFSourceMap;
import com.elnovio.pl.codegen.api.CodegenConfig;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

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
 * Variable. A rebuild writes one for every page file of the source map, else for the files updated;
 * the sources of deleted page files are removed.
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
      if (deleted.toString().endsWith(".pcf")) Files.deleteIfExists(output(deleted));
    }
    for (Path file : files) {
      if (file.toString().endsWith(".pcf") && Files.isRegularFile(file)) generate(file);
    }
  }

  private Path output(Path pcf) {
    String name = pcf.getFileName().toString();
    return config.getOutputDir().resolve("pcf").resolve(name.substring(0, name.length() - ".pcf".length()).replace('.', '_') + ".gs");
  }

  private void generate(Path pcf) throws Exception {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pcf.toFile()).getDocumentElement();
    StringBuilder src = new StringBuilder("package pcf\n\n// Generated from ").append(pcf.getFileName()).append("\n");
    for (Element top : children(root, null)) {
      String id = top.getAttribute("id");
      if (id.isEmpty()) continue;
      src.append("\n// ").append(top.getTagName()).append(' ').append(id).append("\nclass ").append(id.replace('.', '_')).append(" {\n");
      src.append("  public static final var ID : String = \"").append(id).append("\"\n");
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
      src.append("}\n");
    }
    Path out = output(pcf);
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
