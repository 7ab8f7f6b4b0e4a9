// Stand-in for the application platform's product model code generator (not the real platform).
package com.elnovio.pc.productmodel.codegen;

import com.elnovio.pc.domain.productmodel.type.ProductModelTypeLoader;
import com.elnovio.pl.codegen.api.CodegenConfig;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Writes productmodel/<Name>.java for each product model file (<Name>.xml) updated; on a rebuild, for
 * each one under the module's config/resources/productmodel: an interface holding the code identifier
 * of the file's pattern and the text of each of its scripts, with such an interface nested for each
 * pattern within it and for each other element holding scripts of its own. The sources of deleted
 * files are removed.
 */
public class ProductModelCodegen {
  private final CodegenConfig config;

  public ProductModelCodegen(CodegenConfig config) {
    this.config = config;
  }

  public void generate() throws Exception {
    List<Path> files = config.getUpdatedFiles();
    if (config.isRebuild()) {
      try (Stream<Path> walk = Files.walk(config.getModule().getSourceRoot().resolve("config/resources/productmodel"))) {
        files = walk.filter(f -> f.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
      }
    }
    for (Path deleted : config.getDeletedFiles()) Files.deleteIfExists(output(deleted));
    for (Path file : files) {
      if (!ProductModelTypeLoader.isProductModelFile(file.getFileName().toString())) continue;
      Element pattern = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getDocumentElement();
      StringBuilder src = new StringBuilder("package productmodel;\n\n// Generated from ").append(file.getFileName()).append("\npublic ");
      append(src, pattern, name(file), "");
      Files.createDirectories(output(file).getParent());
      Files.write(output(file), src.toString().getBytes(StandardCharsets.UTF_8));
    }
  }

  /** The file's name without .xml, the name of its interface. */
  private static String name(Path file) {
    String name = file.getFileName().toString();
    return name.substring(0, name.length() - ".xml".length());
  }

  private Path output(Path file) {
    return config.getOutputDir().resolve("productmodel").resolve(name(file) + ".java");
  }

  private static void append(StringBuilder src, Element pattern, String name, String indent) {
    src.append("interface ").append(name).append(" {\n").append(indent).append("  String CODE = ").append(literal(pattern.getAttribute("codeIdentifier"))).append(";\n");
    appendMembers(src, pattern, indent);
    src.append(indent).append("}\n");
  }

  /**
   * A script child becomes a constant of its text, a pattern child a nested interface, and so does a
   * child holding scripts of its own (an option, CovTermOpt), named by its tag and its place among
   * the parent's children of that tag (CovTermOpt1); other children are looked into.
   */
  private static void appendMembers(StringBuilder src, Element parent, String indent) {
    Map<String, Integer> places = new HashMap<>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (!(n instanceof Element)) continue;
      Element child = (Element) n;
      int place = places.merge(child.getTagName(), 1, Integer::sum);
      if (child.getTagName().endsWith("Script")) {
        src.append(indent).append("  String ").append(child.getTagName()).append(" = ").append(literal(child.getTextContent().trim())).append(";\n");
      } else if (child.hasAttribute("codeIdentifier")) {
        append(src.append(indent).append("  "), child, child.getAttribute("codeIdentifier"), indent + "  ");
      } else if (holdsScripts(child)) {
        append(src.append(indent).append("  "), child, child.getTagName() + place, indent + "  ");
      } else {
        appendMembers(src, child, indent);
      }
    }
  }

  private static boolean holdsScripts(Element element) {
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && ((Element) n).getTagName().endsWith("Script")) return true;
    }
    return false;
  }

  private static String literal(String text) {
    return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "").replace("\n", "\\n") + '"';
  }
}
