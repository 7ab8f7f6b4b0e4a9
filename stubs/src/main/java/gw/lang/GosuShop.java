// Stand-in for the language runtime's service entry points (not the real runtime).
package gw.lang;

import gw.lang.parser.ISymbol;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ITypeUsesMap;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.parser.Symbol;
import gw.lang.reflect.IType;
import gw.lang.reflect.gs.FileSystemGosuClassRepository;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import gw.lang.reflect.gs.IFileSystemGosuClassRepository;
import gw.lang.tidb.IFeatureInfoRecordFactory;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GosuShop {
  private static final IFeatureInfoRecordFactory RECORD_FACTORY = new IFeatureInfoRecordFactory() {};

  public static IFileSystemGosuClassRepository createFileSystemGosuClassRepository(File[] roots, boolean includeAll) {
    return new FileSystemGosuClassRepository(roots, GosuClassTypeLoader.ALL_NON_TEMPLATE_EXTS);
  }

  public static IFileSystemGosuClassRepository createFileSystemGosuClassRepository(File[] roots, String[] extensions, boolean includeAll) {
    return new FileSystemGosuClassRepository(roots, extensions);
  }

  public static ISymbol createSymbol(String name, IType type, Object value) { return new Symbol(name, type, value); }

  public static ISymbolTable createSymbolTable(boolean defineCommonSymbols) { return new StandardSymbolTable(defineCommonSymbols); }

  public static ITypeUsesMap createTypeUsesMap(List<String> uses) {
    final List<String> list = new ArrayList<String>(uses);
    return () -> list;
  }

  /**
   * Copies the template text with each ${expr} and <%= expr %> replaced by its value: expr names a
   * symbol followed by dotted properties (Symbol.Prop.Prop), read through the values' getters; a
   * null value prints as nothing.
   */
  public static void generateTemplate(Reader template, Writer out, ISymbolTable symbols) throws IOException {
    StringBuilder text = new StringBuilder();
    char[] buf = new char[4096];
    for (int n; (n = template.read(buf)) > 0; ) text.append(buf, 0, n);
    Matcher m = TEMPLATE_EXPRESSION.matcher(text);
    int last = 0;
    // In this stub only the ${...} and <%= ... %> forms are found, and each may hold just a symbol
    // with a dotted getter path. The language's own template engine compiles the text as code, so
    // those forms take any expression there and <% ... %> statement blocks run. This loop copies
    // such statement blocks to the output unchanged as plain text.
    while (m.find()) {
      out.append(text, last, m.start());
      Object value = evaluate(m.group(1) != null ? m.group(1) : m.group(2), symbols);
      out.write(value == null ? "" : value.toString());
      last = m.end();
    }
    out.append(text, last, text.length());
  }

  private static final Pattern TEMPLATE_EXPRESSION = Pattern.compile("\\$\\{([^}]*)\\}|<%=(.*?)%>", Pattern.DOTALL);

  private static Object evaluate(String expression, ISymbolTable symbols) {
    String[] path = expression.trim().split("\\.");
    ISymbol symbol = symbols.getSymbol(path[0]);
    if (symbol == null) {
      throw new IllegalArgumentException("No symbol " + path[0] + " in template expression " + expression);
    }
    Object value = symbol.getValue();
    for (int i = 1; i < path.length && value != null; i++) {
      value = getProperty(value, path[i]);
    }
    return value;
  }

  private static Object getProperty(Object bean, String property) {
    for (String prefix : new String[]{"get", "is"}) {
      try {
        return bean.getClass().getMethod(prefix + Character.toUpperCase(property.charAt(0)) + property.substring(1)).invoke(bean);
      } catch (NoSuchMethodException e) {
        // try the next form of the getter
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException(e);
      }
    }
    throw new IllegalArgumentException("No property " + property + " on " + bean.getClass().getName());
  }

  public static IClassPath getClassPath() {
    final List<String> paths = Arrays.asList(System.getProperty("java.class.path", "").split(File.pathSeparator));
    return () -> paths;
  }

  public static IFeatureInfoRecordFactory getFeatureInfoRecordFactory() { return RECORD_FACTORY; }

  public static RuntimeException wrapInEvaluationException(Throwable t) { return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t); }

  public interface IClassPath {
    List<String> getPaths();
  }
}
