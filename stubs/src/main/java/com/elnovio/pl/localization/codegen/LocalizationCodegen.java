// Stand-in for the application platform's localization code generator (not the real platform).
package com.elnovio.pl.localization.codegen;

import com.elnovio.pl.codegen.api.CodegenConfig;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Writes localization/Languages.java, an interface with one constant per language, a typecode of the
 * LanguageType typelist and its extensions (LanguageType.tti, .ttx, .tix) under the module's source
 * root, whose value is the language's name in the locale handed: its TypeKey.LanguageType.<code> in
 * the typelist bundle of that locale in the display-properties folder handed (typelist.properties for
 * en_US, else typelist_<locale>.properties), else the typecode's name, that of the .tix over the .tti
 * and that of the .ttx over both. With no such file left, the source is removed.
 */
public class LocalizationCodegen {
  private final CodegenConfig config;

  public LocalizationCodegen(CodegenConfig config) {
    this.config = config;
  }

  public void generate() throws Exception {
    Path out = config.getOutputDir().resolve("localization").resolve("Languages.java");
    List<Path> files;
    try (Stream<Path> walk = Files.walk(config.getModule().getSourceRoot())) {
      files = walk.filter(f -> f.getFileName().toString().matches("LanguageType\\.(tti|ttx|tix)") && !f.startsWith(config.getOutputDir()))
          .sorted(Comparator.comparing((Path f) -> ".tti.tix.ttx".indexOf(f.toString().substring(f.toString().length() - 4))).thenComparing(Comparator.naturalOrder()))
          .collect(Collectors.toList());
    }
    if (files.isEmpty()) {
      Files.deleteIfExists(out);
      return;
    }
    Properties names = new Properties();
    String folder = (String) config.optional(String.class, "displayPropertiesUri");
    if (folder != null) {
      String locale = ((String) config.get("locale")).replace('-', '_');
      Path bundle = Paths.get(URI.create(folder)).resolve(locale.equals("en_US") ? "typelist.properties" : "typelist_" + locale + ".properties");
      if (Files.isRegularFile(bundle)) {
        try (Reader reader = Files.newBufferedReader(bundle, StandardCharsets.UTF_8)) {
          names.load(reader);
        }
      }
    }
    Map<String, String> languages = new LinkedHashMap<>();
    for (Path file : files) {
      NodeList typecodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getElementsByTagName("typecode");
      for (int i = 0; i < typecodes.getLength(); i++) {
        Element typecode = (Element) typecodes.item(i);
        languages.put(typecode.getAttribute("code"), names.getProperty("TypeKey.LanguageType." + typecode.getAttribute("code"), typecode.getAttribute("name")));
      }
    }
    StringBuilder src = new StringBuilder("package localization;\n\n// Generated from LanguageType\npublic interface Languages {\n");
    languages.forEach((code, name) -> src.append("  String ").append(code).append(" = \"").append(name.replace("\\", "\\\\").replace("\"", "\\\"")).append("\";\n"));
    Files.createDirectories(out.getParent());
    Files.write(out, src.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
  }
}
