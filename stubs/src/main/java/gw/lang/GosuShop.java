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

  /** Copies the template text, whose markup is not evaluated here. */
  public static void generateTemplate(Reader template, Writer out, ISymbolTable symbols) throws IOException {
    char[] buf = new char[4096];
    for (int n; (n = template.read(buf)) > 0; ) out.write(buf, 0, n);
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
