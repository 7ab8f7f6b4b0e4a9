// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.impl;

import gw.lang.parser.IParseIssue;
import gw.lang.parser.IScriptPartId;
import gw.lang.parser.ISymbol;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.exceptions.ParseException;
import gw.lang.parser.expressions.IMemberAccessExpression;
import gw.lang.parser.impl.Ast.*;
import gw.lang.parser.impl.Lexer.Kind;
import gw.lang.parser.impl.Lexer.Token;
import gw.lang.parser.resources.Res;
import gw.lang.reflect.IErrorType;
import gw.lang.reflect.IFunctionType;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.MetadataType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.gs.SourceGosuClass;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parses expressions, programs and classes of the language into elements with their types. Where
 * the text is wrong, the error is recorded with its place (and the type expected there, if any)
 * and parsing goes on, so that the elements before and after the error are still there.
 */
public class Parser {
  private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(
    "var", "if", "else", "while", "for", "return", "function", "new", "true", "false", "null", "uses", "package",
    "class", "interface", "enhancement", "extends", "implements", "construct", "property", "get", "set", "this",
    "super", "and", "or", "not", "as", "in", "index", "throw", "try", "catch", "finally", "break", "continue",
    "static", "private", "public", "protected", "internal", "override", "abstract", "final", "typeis", "readonly"));
  private static final Set<String> MODIFIERS = new HashSet<String>(Arrays.asList(
    "static", "private", "public", "protected", "internal", "override", "abstract", "final"));
  /** The functions every program may call. */
  public static final Set<String> BUILT_INS = new HashSet<String>(Arrays.asList("print", "templateOut", "assertEquals", "assertTrue", "assertFalse", "assertNotNull", "assertNull", "fail"));
  /** Whether the word is a keyword of the language. */
  public static boolean isKeyword(String word) { return KEYWORDS.contains(word); }

  private final String _src;
  private final List<Token> _toks;
  private int _pos;
  private final ISymbolTable _symTable;
  private IScriptPartId _partId;
  private final List<IParseIssue> _errors = new ArrayList<IParseIssue>();
  private final Deque<Map<String, VarStmt>> _scopes = new ArrayDeque<Map<String, VarStmt>>();
  private final List<String> _uses = new ArrayList<String>();
  private String _package;
  private ClassStmt _class;
  private IGosuClass _classType;
  private final Map<String, List<Func>> _programFuncs = new LinkedHashMap<String, List<Func>>();
  private Func _func;
  private boolean _static;
  private IType _expected;

  public Parser(String src, ISymbolTable symTable, IScriptPartId partId) {
    _src = src == null ? "" : src;
    _toks = Lexer.tokenize(_src);
    _symTable = symTable;
    _partId = partId;
  }

  public List<IParseIssue> getErrors() { return _errors; }

  public void addUses(List<String> uses) { if (uses != null) _uses.addAll(uses); }

  /** The type the text must give, where it is known from outside (an error type names one the type system does not know). */
  public void setExpectedType(IType expected) { _expected = expected; }

  // Entry points
  //--------------------------------------------------------------------------

  /** A single expression that spans the text. */
  public Expr parseExpression() {
    lexErrors();
    Expr e = expr(_expected);
    if (peek().kind != Kind.EOF) error("Unexpected text: " + peek(), peek(), null);
    e.partId = _partId;
    return e;
  }

  /** Statements and functions; a program may end with an expression that gives its value. */
  public Program parseProgram() {
    lexErrors();
    Program p = new Program();
    p.partId = _partId;
    p.start = 0;
    p.end = _src.length();
    p.line = 1;
    pushScope();
    declareProgramFunctions(p);
    p.add(p.main);
    p.main.start = 0;
    p.main.end = _src.length();
    p.main.line = 1;
    statements(p.main, true);
    popScope();
    for (Func f : p.functions) functionBody(f);
    p.type = lastValueType(p.main);
    return p;
  }

  /** Parses as an expression when the whole text is one, else as a program. */
  public Expr parseExpressionOrProgram() {
    Parser trial = new Parser(_src, _symTable, _partId);
    trial._uses.addAll(_uses);
    trial._programFuncs.putAll(_programFuncs);
    trial._scopes.addAll(_scopes);
    trial._expected = _expected;
    Expr e = trial.parseExpression();
    if (trial._errors.isEmpty()) {
      _errors.addAll(trial._errors);
      return e;
    }
    return parseProgram();
  }

  /** Makes the functions and top-level variables (by name and property name) of an enclosing program known to the text. */
  public void addParent(Program parent) {
    for (Func f : parent.functions) _programFuncs.computeIfAbsent(f.name, k -> new ArrayList<Func>()).add(f);
    Map<String, VarStmt> vars = new HashMap<String, VarStmt>();
    for (Stmt s : parent.main.stmts) {
      if (!(s instanceof VarStmt)) continue;
      vars.put(((VarStmt) s).name, (VarStmt) s);
      if (((VarStmt) s).propertyName != null) vars.put(((VarStmt) s).propertyName, (VarStmt) s);
    }
    _scopes.addLast(vars);
  }

  /** A class, interface or enhancement of the given name; its members go to the given class. */
  public ClassStmt parseClass(SourceGosuClass gosuClass) {
    lexErrors();
    _classType = gosuClass;
    ClassStmt c = new ClassStmt();
    _class = c;
    c.gosuClass = gosuClass;
    c.partId = _partId;
    c.start = 0;
    c.end = _src.length();
    c.line = 1;
    if (peek().is("package")) {
      Token t = next();
      c.packageName = qualifiedName();
      NoOp n = c.add(new NoOp("package " + c.packageName));
      span(n, t);
    }
    _package = c.packageName;
    while (peek().is("uses")) {
      Token t = next();
      String use = usesName();
      _uses.add(use);
      c.uses.add(use);
      span(c.add(new NoOp("uses " + use)), t);
    }
    annotations(c);
    Set<String> mods = modifiers();
    Token kw = peek();
    if (kw.is("class") || kw.is("interface") || kw.is("enhancement")) {
      next();
      c.kind = kw.text;
    } else {
      error("Expecting class, interface or enhancement", kw, null);
    }
    Token nameTok = peek();
    String name = nameTok.kind == Kind.IDENT ? next().text : gosuClass.getRelativeName();
    c.decl = c.add(new ClassDecl(name));
    span(c.decl, kw);
    if ("enhancement".equals(c.kind) && accept(":")) {
      c.enhanced = typeRef();
    }
    if (accept("extends")) {
      IType sup = typeRef();
      if ("interface".equals(c.kind)) c.interfaces.add(sup);
      else c.supertype = sup;
      while (accept(",")) c.interfaces.add(typeRef());
    }
    if (accept("implements")) {
      do {
        c.interfaces.add(typeRef());
      } while (accept(","));
    }
    gosuClass.setHeader(c, mods.contains("abstract") || "interface".equals(c.kind));
    expect("{");
    pushScope();
    List<Func> bodies = new ArrayList<Func>();
    while (peek().kind != Kind.EOF && !peek().is("}")) {
      int before = _pos;
      member(c, bodies);
      if (_pos == before) skip();
    }
    expect("}");
    gosuClass.setMembers(c);
    for (Func f : bodies) functionBody(f);
    for (VarStmt v : c.fields) {
      if (v.init == null && v.initStart >= 0) fieldInitializer(v);
    }
    popScope();
    if (peek().kind != Kind.EOF) error("Unexpected text after the class: " + peek(), peek(), null);
    return c;
  }

  private void lexErrors() {
    for (Token t : _toks) if (t.kind == Kind.ERROR) error(t.text, t, null);
  }

  // Class members
  //--------------------------------------------------------------------------

  private void member(ClassStmt c, List<Func> bodies) {
    Token first = peek();
    annotations(c);
    Set<String> mods = modifiers();
    Token t = peek();
    if (t.is("var")) {
      next();
      Token nameTok = ident("Expecting a field name");
      VarStmt v = c.add(new VarStmt(nameTok == null ? "?" : nameTok.text));
      v.nameStart = nameTok == null ? t.start : nameTok.start;
      v.isField = true;
      v.isStatic = mods.contains("static");
      if (accept(":")) v.declType = typeRef();
      if (peek().is("=")) {
        next();
        v.initStart = _pos;
        skipExpression();
      }
      if (accept("as")) {
        accept("readonly");
        Token prop = ident("Expecting a property name");
        v.propertyName = prop == null ? null : prop.text;
      }
      span(v, first);
      c.fields.add(v);
    } else if (t.is("function") || t.is("construct") || t.is("property")) {
      next();
      Func f;
      if (t.is("property")) {
        boolean getter = peek().is("get");
        if (!accept("get") && !accept("set")) error("Expecting get or set", peek(), null);
        Token nameTok = ident("Expecting a property name");
        f = new PropertyFunc(nameTok == null ? "?" : nameTok.text, getter);
        f.nameStart = nameTok == null ? t.start : nameTok.start;
      } else if (t.is("construct")) {
        f = new Func("construct");
        f.isConstructor = true;
        f.nameStart = t.start;
      } else {
        Token nameTok = ident("Expecting a function name");
        f = new Func(nameTok == null ? "?" : nameTok.text);
        f.nameStart = nameTok == null ? t.start : nameTok.start;
      }
      c.add(f);
      f.owner = _classType;
      f.isStatic = mods.contains("static");
      f.isOverride = mods.contains("override");
      f.isPrivate = mods.contains("private");
      f.isAbstract = mods.contains("abstract") || "interface".equals(c.kind);
      params(f);
      if (accept(":")) f.returnType = typeRef();
      if (f.returnType == null) f.returnType = f instanceof PropertyFunc && ((PropertyFunc) f).isGetter ? Types.OBJECT : Types.VOID;
      if (peek().is("{")) {
        f.bodyStart = _pos;
        skipBraces();
        bodies.add(f);
      }
      span(f, first);
      c.functions.add(f);
    } else if (t.is(";")) {
      next();
    } else {
      error("Expecting a var, function, construct or property declaration", t, null);
      skip();
    }
  }

  private void annotations(Node parent) {
    while (peek().is("@")) {
      Token at = next();
      String name = qualifiedName();
      if (peek().is("(")) skipParens();
      span(parent.add(new NoOp("@" + name)), at);
    }
  }

  private Set<String> modifiers() {
    Set<String> mods = new HashSet<String>();
    while (peek().kind == Kind.IDENT && MODIFIERS.contains(peek().text)) mods.add(next().text);
    return mods;
  }

  private void params(Func f) {
    expect("(");
    while (!peek().is(")") && peek().kind != Kind.EOF) {
      Token nameTok = ident("Expecting a parameter name");
      if (nameTok == null) break;
      VarStmt p = f.add(new VarStmt(nameTok.text));
      p.nameStart = nameTok.start;
      if (accept(":")) p.declType = typeRef();
      span(p, nameTok);
      f.params.add(p);
      if (!accept(",")) break;
    }
    expect(")");
  }

  private void functionBody(Func f) {
    if (f.bodyStart < 0) return;
    int save = _pos;
    Func saveFunc = _func;
    boolean saveStatic = _static;
    _pos = f.bodyStart;
    _func = f;
    _static = f.isStatic;
    pushScope();
    for (VarStmt p : f.params) declare(p);
    f.body = f.add(block());
    popScope();
    f.end = Math.max(f.end, f.body.end);
    _func = saveFunc;
    _static = saveStatic;
    _pos = save;
  }

  private void fieldInitializer(VarStmt v) {
    int save = _pos;
    boolean saveStatic = _static;
    _pos = v.initStart;
    _static = v.isStatic;
    v.init = v.add(expr(v.declType));
    if (v.declType == null) v.declType = v.init.type;
    else checkAssignable(v.declType, v.init);
    v.end = Math.max(v.end, v.init.end);
    _static = saveStatic;
    _pos = save;
  }

  private void declareProgramFunctions(Program p) {
    int depth = 0;
    for (int i = 0; i < _toks.size(); i++) {
      Token t = _toks.get(i);
      if (t.is("{")) depth++;
      else if (t.is("}")) depth--;
      else if (depth == 0 && t.is("function") && i + 1 < _toks.size() && _toks.get(i + 1).kind == Kind.IDENT) {
        int save = _pos;
        _pos = i + 1;
        Token nameTok = next();
        Func f = p.add(new Func(nameTok.text));
        f.nameStart = nameTok.start;
        params(f);
        if (accept(":")) f.returnType = typeRef();
        if (f.returnType == null) f.returnType = Types.VOID;
        if (peek().is("{")) {
          f.bodyStart = _pos;
          skipBraces();
        }
        span(f, t);
        f.headerEnd = _pos;
        p.functions.add(f);
        _programFuncs.computeIfAbsent(f.name, k -> new ArrayList<Func>()).add(f);
        i = _pos - 1;
        _pos = save;
      }
    }
  }

  // Statements
  //--------------------------------------------------------------------------

  private void statements(Block block, boolean topLevel) {
    while (peek().kind != Kind.EOF && !(peek().is("}") && !topLevel)) {
      int before = _pos;
      if (topLevel && peek().is("}")) {
        error("Unexpected '}'", next(), null);
        continue;
      }
      if (topLevel && peek().is("function")) {
        Func f = programFunctionAt(_pos);
        if (f != null) {
          _pos = f.headerEnd;
          continue;
        }
      }
      Stmt s = statement();
      if (s != null) block.stmts.add(block.add(s));
      if (_pos == before) skip();
    }
  }

  private Func programFunctionAt(int tokenIndex) {
    Token nameTok = tokenIndex + 1 < _toks.size() ? _toks.get(tokenIndex + 1) : null;
    if (nameTok == null) return null;
    List<Func> funcs = _programFuncs.get(nameTok.text);
    if (funcs != null) for (Func f : funcs) if (f.nameStart == nameTok.start) return f;
    return null;
  }

  private Block block() {
    Block b = new Block();
    Token open = peek();
    expect("{");
    pushScope();
    statements(b, false);
    popScope();
    expect("}");
    span(b, open);
    return b;
  }

  private Stmt body() {
    if (peek().is("{")) return block();
    pushScope();
    Stmt s = statement();
    popScope();
    return s;
  }

  private Stmt statement() {
    Token t = peek();
    if (t.is(";")) {
      next();
      return null;
    }
    if (t.is("{")) return block();
    if (t.is("var")) return varStatement();
    if (t.is("uses")) {
      next();
      String use = usesName();
      _uses.add(use);
      return span(new NoOp("uses " + use), t);
    }
    if (t.is("@")) {
      next();
      qualifiedName();
      if (peek().is("(")) skipParens();
      return null;
    }
    if (t.is("if")) {
      next();
      If s = new If();
      expect("(");
      s.cond = s.add(expr(Types.BOOLEAN));
      checkBoolean(s.cond);
      expect(")");
      s.then = s.add(body());
      if (accept("else")) s.otherwise = s.add(body());
      return span(s, t);
    }
    if (t.is("while")) {
      next();
      While s = new While();
      expect("(");
      s.cond = s.add(expr(Types.BOOLEAN));
      checkBoolean(s.cond);
      expect(")");
      s.body = s.add(body());
      return span(s, t);
    }
    if (t.is("for")) {
      next();
      For s = new For();
      expect("(");
      accept("var");
      Token nameTok = ident("Expecting a loop variable");
      if (!accept("in")) error("Expecting 'in'", peek(), null);
      s.iterable = s.add(expr(null));
      pushScope();
      s.var = s.add(new VarStmt(nameTok == null ? "?" : nameTok.text));
      s.var.nameStart = nameTok == null ? t.start : nameTok.start;
      s.var.declType = s.iterable.elementType != null ? s.iterable.elementType : elementType(s.iterable.type);
      if (nameTok != null) span(s.var, nameTok);
      declare(s.var);
      if (accept("index")) {
        Token idx = ident("Expecting an index variable");
        if (idx != null) {
          s.index = s.add(new VarStmt(idx.text));
          s.index.nameStart = idx.start;
          s.index.declType = Types.INT;
          span(s.index, idx);
          declare(s.index);
        }
      }
      expect(")");
      s.body = s.add(body());
      popScope();
      return span(s, t);
    }
    if (t.is("return")) {
      next();
      Return s = new Return();
      if (peek().line == t.line && !peek().is("}") && peek().kind != Kind.EOF && !peek().is(";")) {
        IType expected = _func == null ? null : _func.returnType;
        s.value = s.add(expr(expected == Types.VOID ? null : expected));
        if (expected != null && expected != Types.VOID) checkAssignable(expected, s.value);
      }
      return span(s, t);
    }
    if (t.is("throw")) {
      next();
      Throw s = new Throw();
      s.value = s.add(expr(null));
      return span(s, t);
    }
    if (t.is("break") || t.is("continue")) {
      next();
      return span(new Jump(t.is("break")), t);
    }
    if (t.is("try")) {
      next();
      Try s = new Try();
      s.body = s.add(block());
      if (accept("catch")) {
        expect("(");
        Token nameTok = ident("Expecting an exception variable");
        pushScope();
        s.catchVar = s.add(new VarStmt(nameTok == null ? "?" : nameTok.text));
        s.catchVar.nameStart = nameTok == null ? t.start : nameTok.start;
        s.catchVar.declType = accept(":") ? typeRef() : Types.byFullName("java.lang.Throwable");
        declare(s.catchVar);
        expect(")");
        s.handler = s.add(block());
        popScope();
      }
      if (accept("finally")) s.fin = s.add(block());
      return span(s, t);
    }
    Expr e = expr(null);
    Token op = peek();
    if (op.is("=") || op.is("+=") || op.is("-=") || op.is("*=") || op.is("/=") || op.is("%=")) {
      next();
      if (e instanceof Ident) {
        Ident id = (Ident) e;
        Expr value = expr(id.type);
        checkAssignable(id.type, value);
        if (id.decl == null && id.symbol == null && id.property == null && id.type == null) {
          // error reported where the name was read
        } else if (id.property != null && !id.property.isWritable(null) && !(id.property instanceof SourceGosuClass.FieldInfo)) {
          error("Property " + id.name + " is read-only", e, null);
        }
        return span(new Assign(id, op.text, value), t);
      }
      if (e instanceof Member) {
        Member m = (Member) e;
        Expr value = expr(m.type);
        checkAssignable(m.type, value);
        if (m.property != null && !m.property.isWritable(null) && !(m.property instanceof SourceGosuClass.FieldInfo)) {
          error("Property " + m.name + " is read-only", m, null);
        }
        return span(new MemberAssign(m, op.text, value), t);
      }
      if (e instanceof Index) {
        Expr value = expr(e.type);
        return span(new IndexAssign((Index) e, value), t);
      }
      error("The left side of an assignment must be a variable or property", e, null);
      expr(null);
      return span(new ExprStmt(e), t);
    }
    if (op.is("++") || op.is("--")) {
      next();
      Literal one = new Literal(1);
      one.type = Types.INT;
      if (e instanceof Ident) return span(new Assign((Ident) e, op.is("++") ? "+=" : "-=", one), t);
      if (e instanceof Member) return span(new MemberAssign((Member) e, op.is("++") ? "+=" : "-=", one), t);
    }
    return span(new ExprStmt(e), t);
  }

  private VarStmt varStatement() {
    Token t = next();
    Token nameTok = ident("Expecting a variable name");
    VarStmt v = new VarStmt(nameTok == null ? "?" : nameTok.text);
    v.nameStart = nameTok == null ? t.start : nameTok.start;
    if (accept(":")) v.declType = typeRef();
    if (accept("as")) {
      accept("readonly");
      Token prop = ident("Expecting a property name");
      v.propertyName = prop == null ? null : prop.text;
    }
    if (accept("=")) {
      v.init = v.add(expr(v.declType));
      if (v.declType == null) v.declType = v.init.type;
      else checkAssignable(v.declType, v.init);
    } else if (v.declType == null) {
      error("A variable needs a type or an initial value", nameTok == null ? t : nameTok, null);
    }
    if (nameTok != null && lookupLocalHere(nameTok.text) != null) {
      error("Variable " + nameTok.text + " is already defined", nameTok, null);
    }
    declare(v);
    if (v.propertyName != null && !_scopes.isEmpty()) _scopes.peek().put(v.propertyName, v);
    return span(v, t);
  }

  // Expressions
  //--------------------------------------------------------------------------

  /** An expression; where none is written, the error names the expected type. */
  private Expr expr(IType expected) {
    return ternary(expected);
  }

  private Expr ternary(IType expected) {
    Token t = peek();
    Expr cond = or(expected);
    if (peek().is("?")) {
      next();
      Expr a = expr(expected);
      expect(":");
      Expr b = expr(expected);
      Ternary e = new Ternary(cond, a, b);
      e.type = a.type != null ? a.type : b.type;
      return span(e, t);
    }
    if (peek().is("?:")) {
      next();
      Expr b = expr(cond.type);
      Ternary e = new Ternary(cond, cond, b);
      e.type = cond.type;
      return span(e, t);
    }
    return cond;
  }

  private Expr or(IType expected) {
    Token t = peek();
    Expr lhs = and(expected);
    while (peek().is("||") || peek().is("or")) {
      next();
      Expr rhs = and(Types.BOOLEAN);
      checkBoolean(lhs);
      checkBoolean(rhs);
      lhs = span(new Conditional("||", lhs, rhs), t);
      lhs.type = Types.BOOLEAN;
    }
    return lhs;
  }

  private Expr and(IType expected) {
    Token t = peek();
    Expr lhs = equality(expected);
    while (peek().is("&&") || peek().is("and")) {
      next();
      Expr rhs = equality(Types.BOOLEAN);
      checkBoolean(lhs);
      checkBoolean(rhs);
      lhs = span(new Conditional("&&", lhs, rhs), t);
      lhs.type = Types.BOOLEAN;
    }
    return lhs;
  }

  private Expr equality(IType expected) {
    Token t = peek();
    Expr lhs = relational(expected);
    while (peek().is("==") || peek().is("!=")) {
      String op = next().text;
      Expr rhs = relational(lhs.type);
      if (lhs.type != null && rhs.type != null && !Types.isAssignable(lhs.type, rhs.type) && !Types.isAssignable(rhs.type, lhs.type)) {
        error("Type mismatch: " + name(lhs.type) + " cannot be compared with " + name(rhs.type), rhs, lhs.type);
      }
      lhs = span(new Conditional(op, lhs, rhs), t);
      lhs.type = Types.BOOLEAN;
    }
    return lhs;
  }

  private Expr relational(IType expected) {
    Token t = peek();
    Expr lhs = additive(expected);
    if (peek().is("..")) {
      next();
      Expr rhs = additive(Types.INT);
      checkNumeric("..", lhs);
      checkNumeric("..", rhs);
      Binary range = span(new Binary("..", lhs, rhs), t);
      range.type = TypeSystem.get(java.util.List.class);
      range.elementType = TypeSystem.get(Integer.class);
      lhs = range;
    }
    while (peek().is("<") || peek().is(">") || peek().is("<=") || peek().is(">=")) {
      String op = next().text;
      Expr rhs = additive(lhs.type);
      if (!comparable(lhs.type) || !comparable(rhs.type)) error("Operator " + op + " needs numbers or comparable values", rhs, lhs.type);
      lhs = span(new Conditional(op, lhs, rhs), t);
      lhs.type = Types.BOOLEAN;
    }
    if (peek().is("typeis")) {
      next();
      IType type = typeRef();
      Conditional c = span(new Conditional("typeis", lhs, null), t);
      c.type = Types.BOOLEAN;
      c.testType = type;
      return c;
    }
    return lhs;
  }

  private boolean comparable(IType type) {
    if (type == null || Types.isNumeric(type)) return true;
    Class<?> c = Types.javaClass(type);
    return c != null && (c.isPrimitive() || Comparable.class.isAssignableFrom(c));
  }

  private Expr additive(IType expected) {
    Token t = peek();
    Expr lhs = multiplicative(expected);
    while (peek().is("+") || peek().is("-")) {
      String op = next().text;
      Expr rhs = multiplicative(Types.isString(lhs.type) ? null : lhs.type);
      Binary b = span(new Binary(op, lhs, rhs), t);
      if (op.equals("+") && (Types.isString(lhs.type) || Types.isString(rhs.type))) {
        b.type = Types.STRING;
      } else {
        checkNumeric(op, lhs);
        checkNumeric(op, rhs);
        b.type = Types.numericResult(lhs.type, rhs.type);
      }
      lhs = b;
    }
    return lhs;
  }

  private Expr multiplicative(IType expected) {
    Token t = peek();
    Expr lhs = unary(expected);
    while (peek().is("*") || peek().is("/") || peek().is("%")) {
      String op = next().text;
      Expr rhs = unary(lhs.type);
      checkNumeric(op, lhs);
      checkNumeric(op, rhs);
      Binary b = span(new Binary(op, lhs, rhs), t);
      b.type = Types.numericResult(lhs.type, rhs.type);
      lhs = b;
    }
    return lhs;
  }

  private Expr unary(IType expected) {
    Token t = peek();
    if (t.is("-") || t.is("!") || t.is("not")) {
      next();
      Expr operand = unary(t.is("-") ? expected : Types.BOOLEAN);
      Unary u = span(new Unary(t.is("-") ? "-" : "!", operand), t);
      if (t.is("-")) {
        checkNumeric("-", operand);
        u.type = operand.type;
      } else {
        checkBoolean(operand);
        u.type = Types.BOOLEAN;
      }
      return u;
    }
    Expr e = postfix(expected);
    while (peek().is("as")) {
      next();
      As as = new As(e);
      as.type = typeRef();
      e = span(as, t);
    }
    return e;
  }

  private Expr postfix(IType expected) {
    Token first = peek();
    Expr e = primary(expected);
    while (true) {
      Token t = peek();
      if (t.is(".") || t.is("?.")) {
        next();
        Token nameTok = peek();
        if (nameTok.kind != Kind.IDENT) {
          error("Expecting a member name after '.'", nameTok.kind == Kind.EOF ? t : nameTok, null, e instanceof IMemberAccessExpression ? (IMemberAccessExpression) e : null);
          return e;
        }
        next();
        e = memberOrCall(e, nameTok, first);
      } else if (t.is("[") && t.line == _toks.get(_pos - 1).line) {
        next();
        Expr index = expr(Types.INT);
        expect("]");
        Index ix = span(new Index(e, index), first);
        ix.type = elementType(e.type);
        e = ix;
      } else {
        return e;
      }
    }
  }

  private Expr memberOrCall(Expr root, Token nameTok, Token first) {
    String name = nameTok.text;
    IType rootType = root instanceof TypeLit ? ((TypeLit) root).named : root.type;
    if (rootType instanceof IErrorType) rootType = null;
    boolean isStatic = root instanceof TypeLit;
    if (peek().is("(") && peek().start == nameTok.end) {
      Call c = new Call(root, name);
      c.nameStart = nameTok.start;
      List<IMethodInfo> candidates = rootType == null ? new ArrayList<IMethodInfo>() : Types.methods(rootType, name, null);
      args(c.args, c, candidates);
      span(c, first);
      if (rootType != null) {
        List<IMethodInfo> methods = Types.methods(rootType, name, argTypes(c.args));
        if (methods.isEmpty() || methods.get(0).getParameters().length != c.args.size()) {
          if (methods.isEmpty() && !enhancementMethod(c, rootType)) {
            error("No function " + name + " with " + c.args.size() + " argument(s) on " + name(rootType), nameTok, null);
          } else if (!methods.isEmpty()) {
            error("Function " + name + " of " + name(rootType) + " takes " + methods.get(0).getParameters().length + " argument(s)", nameTok, null);
          }
        } else {
          c.method = methods.get(0);
          if (isStatic && !c.method.isStatic()) error("Function " + name + " is not static", nameTok, null);
          checkArgs(c.method.getParameters(), c.args);
        }
        c.type = c.method != null ? returnType(c.method) : c.decl != null ? c.decl.returnType : null;
      }
      return c;
    }
    Member m = new Member(root, name);
    m.nameStart = nameTok.start;
    span(m, first);
    if (rootType != null) {
      IPropertyInfo pi = Types.property(rootType, name);
      if (pi == null && isStatic) {
        IType nested = Types.byFullName(rootType.getName() + "." + name);
        if (nested != null) {
          return span(new TypeLit(nested), first);
        }
      }
      if (pi == null) {
        error("No property " + name + " on " + name(rootType), nameTok, null, m);
      } else {
        m.property = pi;
        m.type = pi.getFeatureType();
        if (isStatic && !pi.isStatic()) error("Property " + name + " is not static", nameTok, null, m);
      }
    }
    return m;
  }

  private boolean enhancementMethod(Call c, IType rootType) {
    for (IGosuClass enh : gw.lang.reflect.gs.GosuClassTypeLoader.enhancementsOf(rootType)) {
      for (IMethodInfo mi : enh.getTypeInfo().getMethods()) {
        if (Types.bareName(mi.getName()).equals(c.name) && mi.getParameters().length == c.args.size()) {
          c.method = mi;
          return true;
        }
      }
    }
    return false;
  }

  private static IType returnType(IMethodInfo mi) {
    IType t = mi.getReturnType();
    return t == null ? Types.OBJECT : t;
  }

  private void args(List<Expr> args, Node owner, List<IMethodInfo> candidates) {
    expect("(");
    int i = 0;
    while (!peek().is(")") && peek().kind != Kind.EOF) {
      IType expected = null;
      for (IMethodInfo mi : candidates) {
        IParameterInfo[] ps = mi.getParameters();
        if (i < ps.length) {
          expected = ps[i].getFeatureType();
          break;
        }
      }
      args.add(owner.add(expr(expected)));
      i++;
      if (!accept(",")) break;
    }
    expect(")");
  }

  private IType[] argTypes(List<Expr> args) {
    IType[] types = new IType[args.size()];
    for (int i = 0; i < types.length; i++) types[i] = args.get(i).type;
    return types;
  }

  private void checkArgs(IParameterInfo[] params, List<Expr> args) {
    for (int i = 0; i < params.length && i < args.size(); i++) checkAssignable(params[i].getFeatureType(), args.get(i));
  }

  private Expr primary(IType expected) {
    Token t = peek();
    switch (t.kind) {
      case NUMBER:
        next();
        return span(number(t), t);
      case STRING: {
        next();
        Literal l = new Literal(t.text);
        l.type = Types.STRING;
        return span(l, t);
      }
      case IDENT:
        break;
      case OP:
        if (t.is("(")) {
          next();
          Expr inner = expr(expected);
          expect(")");
          Unary paren = span(new Unary("()", inner), t);
          paren.type = inner.type;
          return paren;
        }
        if (t.is("\\")) return blockLiteral(expected);
        if (t.is("{")) {
          next();
          ListLit list = new ListLit();
          while (!peek().is("}") && peek().kind != Kind.EOF) {
            list.items.add(list.add(expr(null)));
            if (!accept(",")) break;
          }
          expect("}");
          list.type = TypeSystem.get(java.util.List.class);
          for (Expr item : list.items) {
            IType boxed = item.type == null || Types.javaClass(item.type) == null ? item.type : TypeSystem.get(Types.box(Types.javaClass(item.type)));
            list.elementType = list.elementType == null || list.elementType.equals(boxed) ? boxed : Types.OBJECT;
          }
          return span(list, t);
        }
        return missing(expected, t);
      default:
        return missing(expected, t);
    }
    String word = t.text;
    if (word.equals("true") || word.equals("false")) {
      next();
      Literal l = new Literal(Boolean.valueOf(word));
      l.type = Types.BOOLEAN;
      return span(l, t);
    }
    if (word.equals("null")) {
      next();
      return span(new Literal(null), t);
    }
    if (word.equals("new")) return newExpr(t);
    if (word.equals("this") || word.equals("super")) {
      next();
      if (peek().is("(") && peek().start == t.end && _func != null && _func.isConstructor) return constructorCall(t);
      Ident id = span(new Ident(word), t);
      if (_classType == null || _static) error("'" + word + "' is only available in instance members of a class", t, null);
      else id.type = word.equals("this") ? ("enhancement".equals(_class.kind) ? _class.enhanced : _classType) : _class.supertype;
      return id;
    }
    if (KEYWORDS.contains(word)) return missing(expected, t);
    next();
    if (peek().is("(") && peek().start == t.end) return functionCall(t);
    VarStmt local = lookupLocal(word);
    if (local != null) {
      Ident id = span(new Ident(word), t);
      id.decl = local;
      id.symbol = local.getSymbol();
      id.type = local.declType;
      return id;
    }
    ISymbol sym = _symTable == null ? null : _symTable.getSymbol(word);
    if (sym != null) {
      Ident id = span(new Ident(word), t);
      id.symbol = sym;
      id.type = sym.getType();
      return id;
    }
    if (_class != null) {
      Node field = classField(word);
      if (field != null) {
        Ident id = span(new Ident(word), t);
        id.decl = field;
        id.type = ((VarStmt) field).declType;
        return id;
      }
      IPropertyInfo pi = _classType == null ? null : Types.property(_classType, word);
      if (pi == null && _class.supertype != null) pi = Types.property(_class.supertype, word);
      if (pi != null) {
        Ident id = span(new Ident(word), t);
        id.property = pi;
        id.type = pi.getFeatureType();
        return id;
      }
    }
    Expr type = typeName(t);
    if (type != null) return type;
    Ident id = span(new Ident(word), t);
    // where the expected type is one the type system does not know, the name may be one of its values
    if (expected instanceof IErrorType) return id;
    error("Could not resolve symbol for : " + word, t, null);
    return id;
  }

  private Node classField(String name) {
    for (VarStmt v : _class.fields) {
      if (v.name.equals(name) && (!_static || v.isStatic)) return v;
    }
    return null;
  }

  /** A type named by the identifier (and the dotted identifiers after it): the longest name that is a type. */
  private Expr typeName(Token first) {
    List<Token> parts = new ArrayList<Token>();
    parts.add(first);
    int i = _pos;
    while (i + 1 < _toks.size() && _toks.get(i).is(".") && _toks.get(i + 1).kind == Kind.IDENT) {
      parts.add(_toks.get(i + 1));
      i += 2;
    }
    for (int n = parts.size(); n >= 1; n--) {
      StringBuilder sb = new StringBuilder();
      for (int k = 0; k < n; k++) sb.append(k == 0 ? "" : ".").append(parts.get(k).text);
      IType type = n == 1 ? Types.resolve(sb.toString(), _uses, _package) : Types.byFullName(sb.toString());
      if (type != null) {
        _pos += (n - 1) * 2;
        int end = parts.get(n - 1).end;
        if (peek().is("<") && _pos + 1 < _toks.size() && _toks.get(_pos + 1).kind == Kind.IDENT) {
          skipAngles();
          end = _toks.get(_pos - 1).end;
        }
        TypeLit lit = new TypeLit(type);
        lit.start = first.start;
        lit.end = end;
        lit.line = first.line;
        return lit;
      }
    }
    return null;
  }

  private Expr functionCall(Token nameTok) {
    String name = nameTok.text;
    Node var = lookupLocal(name);
    if (var == null && _class != null) var = classField(name);
    if (var instanceof VarStmt && ((VarStmt) var).declType instanceof BlockType) return blockCall(nameTok, (VarStmt) var);
    Call c = new Call(null, name);
    c.nameStart = nameTok.start;
    List<Func> funcs = new ArrayList<Func>();
    if (_programFuncs.containsKey(name)) funcs.addAll(_programFuncs.get(name));
    if (_class != null) for (Func f : _class.functions) if (f.name.equals(name) && !f.isConstructor) funcs.add(f);
    List<IMethodInfo> candidates = new ArrayList<IMethodInfo>();
    if (funcs.isEmpty() && _class != null && _class.supertype != null) candidates = Types.methods(_class.supertype, name, null, _classType);
    if (funcs.isEmpty() && candidates.isEmpty() && _classType != null) candidates = Types.methods(_classType, name, null);
    args(c.args, c, candidates);
    span(c, nameTok);
    for (Func f : funcs) {
      if (f.params.size() == c.args.size()) {
        c.decl = f;
        c.type = f.returnType;
        for (int i = 0; i < f.params.size(); i++) checkAssignable(f.params.get(i).declType, c.args.get(i));
        if (_static && !f.isStatic && f.owner != null) error("Function " + name + " is not static", nameTok, null);
        return c;
      }
    }
    if (!candidates.isEmpty()) {
      List<IMethodInfo> methods = Types.methods(_class.supertype != null ? _class.supertype : _classType, name, argTypes(c.args), _classType);
      if (!methods.isEmpty() && methods.get(0).getParameters().length == c.args.size()) {
        c.method = methods.get(0);
        c.type = returnType(c.method);
        return c;
      }
    }
    if (BUILT_INS.contains(name)) {
      c.type = Types.VOID;
      return c;
    }
    error(funcs.isEmpty() ? "Could not resolve function " + name : "Function " + name + " takes " + funcs.get(0).params.size() + " argument(s)", nameTok, null);
    return c;
  }

  /** A call of the block that the variable holds, with the block's return type. */
  private Expr blockCall(Token nameTok, VarStmt var) {
    Ident block = span(new Ident(nameTok.text), nameTok);
    block.decl = var;
    block.type = var.declType;
    BlockCall c = new BlockCall(block);
    IType[] params = ((BlockType) var.declType).getParameterTypes();
    args(c.args, c, new ArrayList<IMethodInfo>());
    span(c, nameTok);
    c.type = ((BlockType) var.declType).getReturnType();
    if (c.args.size() != params.length) error("Block " + nameTok.text + " takes " + params.length + " argument(s)", nameTok, null);
    else for (int i = 0; i < params.length; i++) checkAssignable(params[i], c.args.get(i));
    return c;
  }

  /** A block: \ parameters (typed, or of the expected block's types) -> an expression or a statement block. */
  private Expr blockLiteral(IType expected) {
    Token t = next();
    BlockLit b = new BlockLit();
    IType[] expectedParams = expected instanceof BlockType ? ((BlockType) expected).getParameterTypes() : new IType[0];
    IType expectedReturn = expected instanceof BlockType ? ((BlockType) expected).getReturnType() : null;
    List<IType> params = new ArrayList<IType>();
    pushScope();
    while (peek().kind == Kind.IDENT) {
      Token nameTok = next();
      VarStmt p = b.add(new VarStmt(nameTok.text));
      p.nameStart = nameTok.start;
      p.declType = accept(":") ? typeRef() : params.size() < expectedParams.length ? expectedParams[params.size()] : Types.OBJECT;
      span(p, nameTok);
      declare(p);
      b.params.add(p);
      params.add(p.declType);
      if (!accept(",")) break;
    }
    expect("->");
    IType returnType = Types.VOID;
    if (peek().is("{")) {
      Func saveFunc = _func;
      _func = null;
      b.body = b.add(block());
      _func = saveFunc;
    } else {
      Expr body = b.add(expr(expectedReturn == Types.VOID ? null : expectedReturn));
      b.body = body;
      returnType = body.type;
    }
    popScope();
    b.type = new BlockType(params.toArray(new IType[0]), returnType);
    return span(b, t);
  }

  /** this(...) or super(...) at the start of a constructor: another constructor of the class or its superclass. */
  private Expr constructorCall(Token t) {
    Call c = new Call(null, t.text);
    c.nameStart = t.start;
    args(c.args, c, new ArrayList<IMethodInfo>());
    span(c, t);
    c.type = Types.VOID;
    IType owner = t.is("this") ? _classType : _class.supertype;
    if (owner instanceof SourceGosuClass) {
      Ast.ClassStmt cs = owner == _classType ? _class : (Ast.ClassStmt) ((SourceGosuClass) owner).getClassStatement();
      for (Func f : cs == null ? new ArrayList<Func>() : cs.functions) {
        if (f.isConstructor && f.params.size() == c.args.size()) c.decl = f;
      }
      if (c.decl == null && !c.args.isEmpty()) error("No constructor of " + owner.getName() + " takes " + c.args.size() + " argument(s)", t, null);
    }
    return c;
  }

  private Expr newExpr(Token t) {
    next();
    New n = new New();
    Token typeTok = peek();
    IType type = typeRef();
    n.type = type;
    if (peek().is("(")) {
      args(n.args, n, new ArrayList<IMethodInfo>());
      if (type != null && !(type instanceof MetadataType) && !(type instanceof IGosuClass)) {
        n.ctor = Types.constructor(type, argTypes(n.args));
        if (n.ctor == null) error("No constructor of " + name(type) + " takes " + n.args.size() + " argument(s)", typeTok, null);
        else if (type.isAbstract() || type.isInterface()) error(name(type) + " is abstract and cannot be made", typeTok, null);
      } else if (type instanceof IGosuClass) {
        n.ctor = Types.constructor(type, argTypes(n.args));
        if (n.ctor == null && !n.args.isEmpty()) error("No constructor of " + name(type) + " takes " + n.args.size() + " argument(s)", typeTok, null);
      }
    } else {
      error("Expecting '(' after the type", peek(), null);
    }
    return span(n, t);
  }

  private Literal number(Token t) {
    String s = t.text;
    Literal l;
    try {
      if (s.endsWith("bd") || s.endsWith("BD")) {
        l = new Literal(new java.math.BigDecimal(s.substring(0, s.length() - 2)));
        l.type = Types.DECIMAL;
      } else if (s.endsWith("L") || s.endsWith("l")) {
        l = new Literal(Long.valueOf(s.substring(0, s.length() - 1)));
        l.type = Types.LONG;
      } else if (s.contains(".") || s.contains("e") || s.contains("E")) {
        l = new Literal(Double.valueOf(s));
        l.type = Types.DOUBLE;
      } else {
        // A hexadecimal literal such as 0xFF comes from the lexer as the single token 0xFF, and
        // Long.parseLong rejects it. This stub then records Not a number and gives the int 0,
        // unlike the language, which reads hexadecimal integer literals.
        long v = Long.parseLong(s);
        if (v > Integer.MAX_VALUE) {
          l = new Literal(v);
          l.type = Types.LONG;
        } else {
          l = new Literal((int) v);
          l.type = Types.INT;
        }
      }
    } catch (NumberFormatException e) {
      error("Not a number: " + s, t, null);
      l = new Literal(0);
      l.type = Types.INT;
    }
    return l;
  }

  private Missing missing(IType expected, Token t) {
    Missing m = new Missing();
    Token prev = _pos > 0 ? _toks.get(_pos - 1) : null;
    int start = prev == null ? t.start : prev.end;
    m.start = start;
    m.end = start;
    m.line = prev == null ? t.line : prev.line;
    m.type = expected;
    String what = t.kind == Kind.EOF ? "the end of the text" : "'" + t.text + "'";
    int gapEnd = Math.max(start, t.start - 1);
    if (prev != null && t.line != prev.line) gapEnd = lineEnd(start);
    _errors.add(new ParseException(Res.MSG_UNEXPECTED_TOKEN, "Expecting an expression" + (expected == null ? "" : " of type " + name(expected)) + ", found " + what,
                                   m.line, column(start), start, gapEnd, expected, null));
    if (t.kind != Kind.EOF && !t.is(")") && !t.is("}") && !t.is("]") && !t.is(",") && t.line == m.line && !(t.kind == Kind.IDENT && KEYWORDS.contains(t.text))) next();
    return m;
  }

  private int lineEnd(int offset) {
    int nl = _src.indexOf('\n', offset);
    return nl < 0 ? _src.length() : nl;
  }

  // Types
  //--------------------------------------------------------------------------

  /** A type written in a declaration: a qualified name with optional type arguments and brackets. */
  private IType typeRef() {
    Token t = peek();
    if (t.is("block")) return blockType();
    if (t.kind != Kind.IDENT) {
      error("Expecting a type name", t, null);
      return null;
    }
    String name = qualifiedName();
    int end = _toks.get(_pos - 1).end;
    if (peek().is("<")) skipAngles();
    IType type = Types.resolve(name, _uses, _package);
    if (type == null) {
      error("Could not resolve type for : " + name, t.start, _toks.get(_pos - 1).end, t.line, null, null);
      type = new ErrorType(name);
    } else if (_class != null) {
      _class.typeRefs.add(new TypeRefAt(t.start, end, type));
    }
    while (peek().is("[") && _pos + 1 < _toks.size() && _toks.get(_pos + 1).is("]")) {
      next();
      next();
      if (type != null) type = type.getArrayType();
    }
    return type;
  }

  /** A block type: block(the parameters' types, each may be named) : the return type, void where none is written. */
  private IType blockType() {
    next();
    expect("(");
    List<IType> params = new ArrayList<IType>();
    while (!peek().is(")") && peek().kind != Kind.EOF) {
      if (peek().kind == Kind.IDENT && _pos + 1 < _toks.size() && _toks.get(_pos + 1).is(":")) _pos += 2;
      params.add(typeRef());
      if (!accept(",")) break;
    }
    expect(")");
    return new BlockType(params.toArray(new IType[0]), accept(":") ? typeRef() : Types.VOID);
  }

  private String qualifiedName() {
    StringBuilder sb = new StringBuilder();
    Token t = ident("Expecting a name");
    if (t == null) return "";
    sb.append(t.text);
    while (peek().is(".") && _pos + 1 < _toks.size() && _toks.get(_pos + 1).kind == Kind.IDENT) {
      next();
      sb.append('.').append(next().text);
    }
    return sb.toString();
  }

  private String usesName() {
    Token t = peek();
    String name = qualifiedName();
    if (peek().is(".") && _pos + 1 < _toks.size() && _toks.get(_pos + 1).is("*")) {
      next();
      next();
      name += ".*";
    } else if (!name.isEmpty()) {
      IType type = Types.resolve(name, new ArrayList<String>(), null);
      if (type == null) error("Could not resolve type for : " + name, _toks.get(_pos - 1), null);
      else if (_class != null) _class.typeRefs.add(new TypeRefAt(t.start, _toks.get(_pos - 1).end, type));
    }
    return name;
  }

  static IType elementType(IType type) {
    if (type == null) return null;
    if (type.isArray()) return type.getComponentType();
    return Types.OBJECT;
  }

  static String name(IType type) { return type == null ? "null" : type.getName(); }

  /** A type that was written but is not known: its name is kept, it has no members. */
  public static class ErrorType implements IErrorType {
    private final String _name;

    public ErrorType(String name) { _name = name; }

    public String getName() { return _name; }
    public ITypeInfo getTypeInfo() { return null; }
    public boolean isValid() { return false; }
  }

  /** The type of a block: its parameters' types and its return type. */
  public static class BlockType implements IFunctionType {
    private final IType[] _params;
    private final IType _returnType;

    public BlockType(IType[] params, IType returnType) {
      _params = params;
      _returnType = returnType;
    }

    public String getName() {
      StringBuilder sb = new StringBuilder("block(");
      for (int i = 0; i < _params.length; i++) sb.append(i == 0 ? "" : ", ").append(name(_params[i]));
      return sb.append("):").append(name(_returnType)).toString();
    }

    public ITypeInfo getTypeInfo() { return null; }
    public IType[] getParameterTypes() { return _params; }
    public IType getReturnType() { return _returnType; }

    /** A block of as many parameters whose return type fits this one's. */
    public boolean isAssignableFrom(IType type) {
      return type instanceof BlockType && ((BlockType) type)._params.length == _params.length
             && (_returnType == Types.VOID || Types.isAssignable(_returnType, ((BlockType) type)._returnType));
    }
  }

  // Checks
  //--------------------------------------------------------------------------

  private void checkAssignable(IType to, Expr value) {
    if (to == null || value == null || value.type == null || value instanceof Missing) return;
    if (!Types.isAssignable(to, value.type)) {
      error("Type mismatch: expected " + name(to) + ", found " + name(value.type), value, to);
    }
  }

  private void checkBoolean(Expr e) {
    if (e.type != null && !(e instanceof Missing) && !Types.isBoolean(e.type)) error("Expecting a boolean, found " + name(e.type), e, Types.BOOLEAN);
  }

  private void checkNumeric(String op, Expr e) {
    if (e.type != null && !(e instanceof Missing) && !Types.isNumeric(e.type)) error("Operator " + op + " cannot be applied to " + name(e.type), e, null);
  }

  private static IType lastValueType(Block main) {
    if (main.stmts.isEmpty()) return null;
    Stmt last = main.stmts.get(main.stmts.size() - 1);
    return last instanceof ExprStmt ? ((ExprStmt) last).expr.type : last instanceof Return && ((Return) last).value != null ? ((Return) last).value.type : null;
  }

  // Tokens
  //--------------------------------------------------------------------------

  private Token peek() { return _toks.get(Math.min(_pos, _toks.size() - 1)); }

  private Token next() {
    Token t = peek();
    if (_pos < _toks.size() - 1) _pos++;
    else _pos = _toks.size();
    return t;
  }

  private void skip() {
    if (peek().kind != Kind.EOF) next();
    else _pos = _toks.size();
  }

  private boolean accept(String s) {
    if (peek().is(s)) {
      next();
      return true;
    }
    return false;
  }

  private void expect(String s) {
    if (!accept(s)) {
      Token t = peek();
      error("Expecting '" + s + "', found " + (t.kind == Kind.EOF ? "the end of the text" : "'" + t.text + "'"), t.kind == Kind.EOF && _pos > 0 ? _toks.get(_pos - 1) : t, null);
    }
  }

  private Token ident(String message) {
    Token t = peek();
    if (t.kind == Kind.IDENT) return next();
    error(message, t, null);
    return null;
  }

  private void skipBraces() {
    int depth = 0;
    do {
      Token t = next();
      if (t.is("{")) depth++;
      else if (t.is("}")) depth--;
      if (t.kind == Kind.EOF) return;
    } while (depth > 0);
  }

  private void skipParens() {
    int depth = 0;
    do {
      Token t = next();
      if (t.is("(")) depth++;
      else if (t.is(")")) depth--;
      if (t.kind == Kind.EOF) return;
    } while (depth > 0);
  }

  private void skipAngles() {
    int depth = 0;
    do {
      Token t = next();
      if (t.is("<")) depth++;
      else if (t.is(">")) depth--;
      if (t.kind == Kind.EOF) return;
    } while (depth > 0);
  }

  /** Skips a field initializer: up to the next member at this brace depth. */
  private void skipExpression() {
    int depth = 0;
    while (peek().kind != Kind.EOF) {
      Token t = peek();
      if (depth == 0 && (t.is("}") || t.is("as") || (t.kind == Kind.IDENT && (t.is("var") || t.is("function") || t.is("property") || t.is("construct") || MODIFIERS.contains(t.text))) || t.is("@"))) return;
      if (t.is("(") || t.is("{") || t.is("[")) depth++;
      if (t.is(")") || t.is("}") || t.is("]")) depth--;
      next();
    }
  }

  private <N extends Node> N span(N node, Token first) {
    node.start = first.start;
    node.line = first.line;
    Token last = _pos > 0 ? _toks.get(Math.min(_pos, _toks.size()) - 1) : first;
    node.end = Math.max(first.end, last.end);
    for (Node kid : node.kids) node.end = Math.max(node.end, kid.end);
    return node;
  }

  // Scopes
  //--------------------------------------------------------------------------

  private void pushScope() { _scopes.push(new HashMap<String, VarStmt>()); }

  private void popScope() { _scopes.pop(); }

  private void declare(VarStmt v) { if (!_scopes.isEmpty()) _scopes.peek().put(v.name, v); }

  private VarStmt lookupLocal(String name) {
    for (Map<String, VarStmt> scope : _scopes) {
      VarStmt v = scope.get(name);
      if (v != null && !v.isField) return v;
    }
    return null;
  }

  private VarStmt lookupLocalHere(String name) { return _scopes.isEmpty() ? null : _scopes.peek().get(name); }

  // Errors
  //--------------------------------------------------------------------------

  private void error(String message, Token t, IType expected) { error(message, t, expected, null); }

  private void error(String message, Token t, IType expected, IMemberAccessExpression member) {
    error(message, t.start, t.end, t.line, expected, member);
  }

  private void error(String message, Node n, IType expected) {
    error(message, n.start, n.end, n.line, expected, null);
  }

  private void error(String message, Node n, IType expected, IMemberAccessExpression member) {
    error(message, n.start, n.end, n.line, expected, member);
  }

  private void error(String message, int start, int end, int line, IType expected, IMemberAccessExpression member) {
    _errors.add(new ParseException(expected == null ? Res.MSG_UNEXPECTED_TOKEN : Res.MSG_TYPE_MISMATCH, message, line, column(start), start, Math.max(start, end - 1), expected, member));
  }

  private int column(int offset) {
    int nl = _src.lastIndexOf('\n', Math.max(0, offset - 1));
    return offset - nl;
  }
}
