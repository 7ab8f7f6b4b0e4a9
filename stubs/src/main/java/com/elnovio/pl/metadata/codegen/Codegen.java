// Stand-in for the application platform's metadata code generator (not the real platform).
package com.elnovio.pl.metadata.codegen;

import com.elnovio.pl.codegen.api.CodegenConfig;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** The generator class the studio looks up by name; its jar also holds datamodel.xsd and typelists.xsd. */
public class Codegen {
  private final CodegenConfig config;

  public Codegen(CodegenConfig config) {
    this.config = config;
  }

  /** Writes entity/<Name>.java, an interface with one getter per field, for each entity file (.eti) updated. */
  public void generate() throws Exception {
    for (Path file : config.getUpdatedFiles()) {
      if (!file.toString().endsWith(".eti")) continue;
      Element entity = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getDocumentElement();
      String name = entity.getAttribute("entity");
      StringBuilder src = new StringBuilder("package entity;\n\npublic interface ").append(name).append(" {\n");
      for (Node n = entity.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element && ((Element) n).hasAttribute("name")) src.append("  Object get").append(((Element) n).getAttribute("name")).append("();\n");
      }
      Path out = config.getOutputDir().resolve("entity").resolve(name + ".java");
      Files.createDirectories(out.getParent());
      Files.write(out, src.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
    }
  }
}
