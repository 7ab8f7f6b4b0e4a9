// Stand-in for the application platform's page-file scope and verification queries (not the real platform).
package com.elnovio.pcfgen.api;

import com.elnovio.pcf.api.IPCFCodegenAPI;
import com.elnovio.pcf.api.IPCFSourceMap;
import com.elnovio.pcf.api.IProgressIndicator;
import com.elnovio.pcf.api.IScopeSymbol;
import com.elnovio.pcf.api.IVerificationError;
import com.elnovio.pcf.api.IVerifyResults;
import com.elnovio.pcf.api.IssueSeverity;
import com.elnovio.pcf.api.VerifyResultsBase;
import com.elnovio.pcf.schema.pl.HasIterator;
import com.elnovio.simplexml.api.IXmlElement;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCFCodegenAPI implements IPCFCodegenAPI {
  private static final String SCHEMA_PACKAGE = "com.elnovio.pcf.schema.pl.elements.";

  /**
   * The symbols in scope at the element, the nearest first: the Variable and Require elements and
   * the arguments of the LocationEntryPoint signatures of the element and its ancestors, and (when
   * asked) the elementName of each iterator that holds the element, typed with the element type of
   * its valueType.
   */
  public List<IScopeSymbol> determineScopeSymbols(IXmlElement element, boolean includeIteratorSymbols) {
    List<IScopeSymbol> symbols = new ArrayList<>();
    for (IXmlElement e = element; e != null; e = e.getParent()) {
      if (includeIteratorSymbols && e != element && isIterator(e) && e.hasAttribute("elementName")) {
        symbols.add(new Symbol(e, "elementName", e.getAttribute("elementName"), elementType(e.getAttribute("valueType"))));
      }
      for (Object o : e.getChildren()) {
        IXmlElement child = (IXmlElement) o;
        if (("Variable".equals(child.getName()) || "Require".equals(child.getName())) && child.hasAttribute("name")) {
          symbols.add(new Symbol(child, "name", child.getAttribute("name"), child.hasAttribute("type") ? child.getAttribute("type") : "Object"));
        }
        else if ("LocationEntryPoint".equals(child.getName()) && child.hasAttribute("signature")) {
          for (String arg : arguments(child.getAttribute("signature"))) {
            int colon = arg.indexOf(':');
            symbols.add(new Symbol(child, "signature", (colon < 0 ? arg : arg.substring(0, colon)).trim(), colon < 0 ? "Object" : arg.substring(colon + 1).trim()));
          }
        }
      }
    }
    return symbols;
  }

  /**
   * Checks the element against the page-file schema (through the source map) and its ids: an id
   * used twice in the element, or a top-level id that another page file also defines, is an error.
   */
  public IVerifyResults verifyPCFConfig(IXmlElement element, IPCFSourceMap sourceMap, IProgressIndicator progress) {
    VerifyResultsBase results = new VerifyResultsBase();
    IVerifyResults schema = sourceMap.validateSchema(element);
    if (schema != null) results.addAll(schema);
    checkIds(element, new HashMap<>(), results, progress);
    if (element.hasAttribute("id")) {
      Collection<Path> files = sourceMap.findNodeFiles(element.getAttribute("id"));
      if (files.size() > 1) {
        results.addIssue(new Issue(element, "id", "Duplicate id " + element.getAttribute("id") + ": defined in " + files));
      }
    }
    return results;
  }

  private static void checkIds(IXmlElement element, Map<String, IXmlElement> ids, VerifyResultsBase results, IProgressIndicator progress) {
    progress.checkCanceled();
    String id = element.getAttribute("id");
    if (id != null && !id.isEmpty() && ids.putIfAbsent(id, element) != null) {
      results.addIssue(new Issue(element, "id", "Duplicate id " + id));
    }
    for (Object child : element.getChildren()) checkIds((IXmlElement) child, ids, results, progress);
  }

  private static boolean isIterator(IXmlElement element) {
    try {
      return HasIterator.class.isAssignableFrom(Class.forName(SCHEMA_PACKAGE + element.getName() + "Node", false, PCFCodegenAPI.class.getClassLoader()));
    }
    catch (ClassNotFoundException e) {
      return false;
    }
  }

  /** The type of one element of a value of the type: the type argument of a generic type, the component of an array. */
  public static String elementType(String valueType) {
    if (valueType == null || valueType.isEmpty()) return "Object";
    if (valueType.endsWith("[]")) return valueType.substring(0, valueType.length() - 2).trim();
    int lt = valueType.indexOf('<');
    if (lt < 0) return "Object";
    List<String> args = arguments(valueType.substring(0, lt) + "(" + valueType.substring(lt + 1, valueType.lastIndexOf('>')) + ")");
    return args.isEmpty() ? "Object" : args.get(args.size() - 1);
  }

  /** The arguments of "name(a : A, b : Map<K, V>)", split at the commas outside brackets. */
  private static List<String> arguments(String signature) {
    List<String> args = new ArrayList<>();
    int open = signature.indexOf('(');
    int close = signature.lastIndexOf(')');
    if (open < 0 || close < open) return args;
    int depth = 0;
    int start = open + 1;
    for (int i = open + 1; i <= close; i++) {
      char c = signature.charAt(i);
      if (c == '<' || c == '(') depth++;
      else if ((c == '>' || c == ')') && i < close) depth--;
      if ((c == ',' && depth == 0) || i == close) {
        String arg = signature.substring(start, i).trim();
        if (!arg.isEmpty()) args.add(arg);
        start = i + 1;
      }
    }
    return args;
  }

  private static class Symbol implements IScopeSymbol {
    private final IXmlElement _context;
    private final String _attribute;
    private final String _name;
    private final String _type;

    Symbol(IXmlElement context, String attribute, String name, String type) {
      _context = context;
      _attribute = attribute;
      _name = name;
      _type = type;
    }

    public IXmlElement getContext() { return _context; }
    public String getAttributeContextName() { return _attribute; }
    public String getName() { return _name; }
    public String getTypeName() { return _type; }
  }

  private static class Issue implements IVerificationError {
    private final IXmlElement _element;
    private final String _attribute;
    private final String _message;

    Issue(IXmlElement element, String attribute, String message) {
      _element = element;
      _attribute = attribute;
      _message = message;
    }

    public IXmlElement getElement() { return _element; }
    public String getAttribute() { return _attribute; }
    public String getFullMessage() { return _message; }
    public String getLocalizedMessage() { return _message; }
    public IssueSeverity getSeverity() { return IssueSeverity.Error; }
  }
}
