// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

import gw.lang.parser.IGosuParser;
import gw.lang.parser.IParseIssue;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.parser.exceptions.ParseIssue;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.parser.impl.Parser;
import gw.lang.parser.template.TemplateParseException;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.ITypeRef;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads templates (.gst) from the source roots of the class loader. A template's code, its
 * &lt;%@ params(...) %&gt; directive, &lt;% statements %&gt;, &lt;%= expression %&gt; and
 * ${expression}, is checked by the language's parser as one function over the parameters.
 */
public class GosuTemplateTypeLoader implements ITypeLoader {
  private static final GosuTemplateTypeLoader DEFAULT = new GosuTemplateTypeLoader();

  public static GosuTemplateTypeLoader getDefaultTypeLoader() { return DEFAULT; }

  /** The template of the name among the classes of the class loader, which reads templates too. */
  public IType getType(String fullyQualifiedName) {
    IGosuClass type = GosuClassTypeLoader.getDefaultClassLoader().getType(fullyQualifiedName);
    return type instanceof ITemplateType ? type : null;
  }

  /** The template of the name that the file holds, or null without one. */
  static ITemplateType read(String fullyQualifiedName, File file) {
    try {
      return file == null ? null : new TemplateType(fullyQualifiedName, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    } catch (IOException e) {
      return null;
    }
  }

  /** The template of the name that the source holds; its parse errors are its code's. */
  public static ITemplateType parse(String fullyQualifiedName, String source) { return new TemplateType(fullyQualifiedName, source); }

  private static class TemplateType implements ITemplateType, ITemplateType.ITemplateGenerator, ITypeRef {
    private final String _name;
    private final String _source;
    private final List<TemplateParseException> _problems = new ArrayList<TemplateParseException>();
    private final StringBuilder _program = new StringBuilder();
    /** Pairs of offsets: where a piece of the template's code starts in the program and in the template. */
    private final List<int[]> _map = new ArrayList<int[]>();

    TemplateType(String name, String source) {
      _name = name;
      _source = source;
      StringBuilder body = new StringBuilder();
      List<int[]> bodyMap = new ArrayList<int[]>();
      _program.append("function render(");
      for (int i = 0; ; ) {
        int tag = source.indexOf("<%", i);
        int dollar = source.indexOf("${", i);
        int open = tag < 0 || (dollar >= 0 && dollar < tag) ? dollar : tag;
        if (open < 0) break;
        boolean expr = open == dollar;
        int close = source.indexOf(expr ? "}" : "%>", open + 2);
        if (close < 0) {
          _problems.add(problem("Unclosed " + source.substring(open, open + 2), open));
          break;
        }
        char kind = expr ? '=' : open + 2 < close ? source.charAt(open + 2) : ' ';
        int start = open + 2 + (!expr && (kind == '=' || kind == '@') ? 1 : 0);
        String code = source.substring(start, close);
        if (kind == '@') {
          int paren = code.indexOf('(');
          if (code.trim().startsWith("params") && paren >= 0 && code.lastIndexOf(')') > paren) {
            piece(_program, _map, code.substring(paren + 1, code.lastIndexOf(')')), start + paren + 1);
          }
        } else if (kind == '=') {
          body.append("templateOut(");
          piece(body, bodyMap, code, start);
          body.append(")\n");
        } else {
          piece(body, bodyMap, code, start);
          body.append('\n');
        }
        i = close + (expr ? 1 : 2);
      }
      _program.append(") {\n");
      for (int[] m : bodyMap) _map.add(new int[]{m[0] + _program.length(), m[1]});
      _program.append(body).append("}\n");
    }

    private static void piece(StringBuilder to, List<int[]> map, String code, int templateOffset) {
      map.add(new int[]{to.length(), templateOffset});
      to.append(code);
    }

    private TemplateParseException problem(String message, final int offset) {
      final int line = line(offset);
      final int column = offset - _source.lastIndexOf('\n', offset - 1);
      return new TemplateParseException(message) {
        public int getLineNumber() { return line; }
        public int getColumn() { return column; }
        public int getOffset() { return offset; }
      };
    }

    private int line(int offset) {
      int line = 1;
      for (int i = _source.indexOf('\n'); i >= 0 && i < offset; i = _source.indexOf('\n', i + 1)) line++;
      return line;
    }

    /** The template's offset of an offset of the program. */
    private int toTemplate(int programOffset) {
      int offset = 0;
      for (int[] m : _map) {
        if (m[0] <= programOffset) offset = m[1] + programOffset - m[0];
      }
      return Math.min(offset, _source.length());
    }

    public String getName() { return _name; }

    public IGosuClassTypeInfo getTypeInfo() { return null; }

    public ITemplateGenerator getTemplateGenerator() { return this; }

    public List<TemplateParseException> getTemplateSyntaxProblems() { return _problems; }

    public ParseResultsException getParseResultsException() {
      try {
        verify(null);
        return null;
      } catch (ParseResultsException e) {
        return e;
      }
    }

    public void verify(IGosuParser parser) throws ParseResultsException {
      Parser templateParser = new Parser(_program.toString(), new StandardSymbolTable(true), null);
      templateParser.parseProgram();
      List<IParseIssue> errors = new ArrayList<IParseIssue>();
      for (IParseIssue issue : templateParser.getErrors()) {
        int start = toTemplate(issue.getTokenStart());
        errors.add(new ParseIssue(issue.getMessageKey(), issue.getUIMessage(), line(start), start - _source.lastIndexOf('\n', start - 1),
                                  start, toTemplate(issue.getTokenEnd())));
      }
      if (!errors.isEmpty()) throw new ParseResultsException(errors, new ArrayList<IParseIssue>());
    }
  }
}
