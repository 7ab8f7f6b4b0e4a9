// Stand-in for the language runtime's evaluator (not the real runtime).
package gw.lang.parser.impl;

import gw.entity.TypeKey;
import gw.lang.parser.ISymbol;
import gw.lang.parser.impl.Ast.*;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyAccessor;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.MetadataType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.gs.IGosuObject;
import gw.lang.reflect.gs.SourceGosuClass;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Runs parsed programs statement by statement: literals, arithmetic, text, variables, conditions,
 * loops, calls of the program's functions, of classes of the language (whose files it parses when
 * first used) and of Java classes. A hook, if set, is told before each statement runs, with the
 * call stack at that point; it may hold the thread there (a debugger stopping at a line).
 */
public class Interpreter {
  /** Told before each statement runs. */
  public interface Hook {
    void beforeStatement(Interpreter interpreter, Stmt stmt);
  }

  /** A call of a function: its locals, its object and where it is. */
  public static class Frame {
    public final String typeName;
    public final String function;
    public final Object self;
    public final Map<Node, Object> locals = new IdentityHashMap<Node, Object>();
    public Stmt current;

    Frame(String typeName, String function, Object self) {
      this.typeName = typeName;
      this.function = function;
      this.self = self;
    }

    /** The local variables by name, the innermost declaration of a name winning. */
    public Map<String, Object> namedLocals() {
      Map<String, Object> named = new LinkedHashMap<String, Object>();
      for (Map.Entry<Node, Object> e : locals.entrySet()) {
        if (e.getKey() instanceof VarStmt) named.put(((VarStmt) e.getKey()).name, e.getValue());
      }
      return named;
    }

    public Map<String, IType> namedTypes() {
      Map<String, IType> named = new LinkedHashMap<String, IType>();
      for (Node n : locals.keySet()) {
        if (n instanceof VarStmt) named.put(((VarStmt) n).name, ((VarStmt) n).declType);
      }
      return named;
    }
  }

  /** An object of a class of the language: its fields by name. */
  public static class Instance implements IGosuObject {
    public final SourceGosuClass type;
    public final Map<String, Object> fields = new LinkedHashMap<String, Object>();
    /** An object of the Java class the class extends, for the members it inherits from there. */
    public Object delegate;

    Instance(SourceGosuClass type) { this.type = type; }

    public IType getIntrinsicType() { return type; }

    @Override
    public String toString() { return type.getName() + fields; }
  }

  /** An entity made by a program: its property values by name. */
  public static class EntityInstance {
    public final MetadataType type;
    public final Map<String, Object> values = new LinkedHashMap<String, Object>();

    EntityInstance(MetadataType type) { this.type = type; }

    @Override
    public String toString() { return type.getRelativeName() + values; }
  }

  private static final Map<SourceGosuClass, Map<String, Object>> STATICS = new HashMap<SourceGosuClass, Map<String, Object>>();

  private final StringBuilder _out;
  private final Deque<Frame> _stack = new ArrayDeque<Frame>();
  private Hook _hook;

  public Interpreter(StringBuilder out) { _out = out; }

  public void setHook(Hook hook) { _hook = hook; }

  /** The frames of the calls under way, the innermost first. */
  public List<Frame> getStack() { return new ArrayList<Frame>(_stack); }

  public StringBuilder getOutput() { return _out; }

  // Entry points
  //--------------------------------------------------------------------------

  /** Runs a program; its value is what it returns or its last expression statement's value. */
  public Object run(Program program) {
    Frame frame = new Frame(null, null, null);
    _stack.push(frame);
    try {
      Object last = null;
      for (Stmt s : program.main.stmts) {
        if (s instanceof ExprStmt) {
          before(s);
          last = eval(((ExprStmt) s).expr);
        } else {
          last = null;
          exec(s);
        }
      }
      return last;
    } catch (ReturnSignal r) {
      return r.value;
    } finally {
      _stack.pop();
    }
  }

  /** Evaluates an expression in a new frame whose locals hold the given values. */
  public Object evaluate(Expr e, Frame context) {
    _stack.push(context == null ? new Frame(null, null, null) : context);
    try {
      return eval(e);
    } finally {
      _stack.pop();
    }
  }

  /** Calls a function of an object of a class of the language with the given arguments. */
  public Object call(Instance self, String name, Object... args) {
    Func f = findFunction(self.type, name, args.length);
    if (f == null) throw new EvaluationException("No function " + name + " on " + self.type.getName());
    return invoke(f, self, args);
  }

  /** Makes an object of the class with the constructor that takes the given arguments. */
  public Instance instantiate(SourceGosuClass type, Object... args) {
    Instance obj = new Instance(type);
    initFields(obj, type);
    Func ctor = null;
    for (Func f : ((ClassStmt) type.getClassStatement()).functions) {
      if (f.isConstructor && f.params.size() == args.length) ctor = f;
    }
    if (ctor != null) invoke(ctor, obj, args);
    else if (args.length > 0) throw new EvaluationException("No constructor of " + type.getName() + " takes " + args.length + " argument(s)");
    return obj;
  }

  private void initFields(Instance obj, SourceGosuClass type) {
    IType sup = type.getSupertype();
    if (sup instanceof SourceGosuClass) {
      initFields(obj, (SourceGosuClass) sup);
    } else if (sup != null && obj.delegate == null) {
      Class<?> c = Types.javaClass(sup);
      if (c != null && !Modifier.isAbstract(c.getModifiers())) {
        try {
          obj.delegate = c.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
          // the inherited Java members are not available then
        }
      }
    }
    for (VarStmt v : ((ClassStmt) type.getClassStatement()).fields) {
      if (v.isStatic) continue;
      Frame frame = new Frame(type.getName(), v.name, obj);
      _stack.push(frame);
      try {
        obj.fields.put(v.name, v.init == null ? defaultValue(v.declType) : coerce(eval(v.init), v.declType));
      } finally {
        _stack.pop();
      }
    }
  }

  private Map<String, Object> statics(SourceGosuClass type) {
    synchronized (STATICS) {
      Map<String, Object> values = STATICS.get(type);
      if (values != null) return values;
      values = new LinkedHashMap<String, Object>();
      STATICS.put(type, values);
      for (VarStmt v : ((ClassStmt) type.getClassStatement()).fields) {
        if (v.isStatic) values.put(v.name, v.init == null ? defaultValue(v.declType) : coerce(evaluate(v.init, new Frame(type.getName(), v.name, null)), v.declType));
      }
      return values;
    }
  }

  // Statements
  //--------------------------------------------------------------------------

  private void before(Stmt s) {
    Frame f = _stack.peek();
    if (f != null) f.current = s;
    if (_hook != null) _hook.beforeStatement(this, s);
  }

  private void exec(Stmt s) {
    if (s == null) return;
    if (s instanceof Block) {
      for (Stmt kid : ((Block) s).stmts) exec(kid);
      return;
    }
    if (s instanceof NoOp || s instanceof Func) return;
    before(s);
    Frame frame = _stack.peek();
    if (s instanceof VarStmt) {
      VarStmt v = (VarStmt) s;
      frame.locals.put(v, v.init == null ? defaultValue(v.declType) : coerce(eval(v.init), v.declType));
    } else if (s instanceof ExprStmt) {
      eval(((ExprStmt) s).expr);
    } else if (s instanceof Assign) {
      Assign a = (Assign) s;
      Object value = compound(a.op, a.op.equals("=") ? null : eval(a.target), eval(a.value));
      assign(a.target, coerce(value, a.target.type));
    } else if (s instanceof MemberAssign) {
      MemberAssign a = (MemberAssign) s;
      Object root = eval(a.target.root);
      Object value = compound(a.op, a.op.equals("=") ? null : getMember(root, a.target), eval(a.value));
      setMember(root, a.target, coerce(value, a.target.type));
    } else if (s instanceof IndexAssign) {
      IndexAssign a = (IndexAssign) s;
      setIndex(eval(a.target.root), eval(a.target.index), eval(a.value));
    } else if (s instanceof If) {
      If i = (If) s;
      if (truth(eval(i.cond))) exec(i.then);
      else exec(i.otherwise);
    } else if (s instanceof While) {
      While w = (While) s;
      while (truth(eval(w.cond))) {
        try {
          exec(w.body);
        } catch (JumpSignal j) {
          if (j.isBreak) break;
        }
      }
    } else if (s instanceof For) {
      For f = (For) s;
      int i = 0;
      for (Object item : iterate(eval(f.iterable))) {
        frame.locals.put(f.var, item);
        if (f.index != null) frame.locals.put(f.index, i);
        i++;
        try {
          exec(f.body);
        } catch (JumpSignal j) {
          if (j.isBreak) break;
        }
      }
    } else if (s instanceof Return) {
      Return r = (Return) s;
      throw new ReturnSignal(r.value == null ? null : eval(r.value));
    } else if (s instanceof Throw) {
      Object value = eval(((Throw) s).value);
      if (value instanceof RuntimeException) throw (RuntimeException) value;
      if (value instanceof Error) throw (Error) value;
      throw new EvaluationException(String.valueOf(value));
    } else if (s instanceof Jump) {
      throw new JumpSignal(((Jump) s).isBreak);
    } else if (s instanceof Try) {
      Try t = (Try) s;
      try {
        exec(t.body);
      } catch (ReturnSignal | JumpSignal signal) {
        throw signal;
      } catch (RuntimeException | AssertionError e) {
        if (t.handler == null) throw e;
        frame.locals.put(t.catchVar, e instanceof EvaluationException && e.getCause() != null ? e.getCause() : e);
        exec(t.handler);
      } finally {
        if (t.fin != null) exec(t.fin);
      }
    } else {
      throw new EvaluationException("Cannot run " + s);
    }
  }

  private Object compound(String op, Object current, Object value) {
    switch (op) {
      case "+=": return binary("+", current, value);
      case "-=": return binary("-", current, value);
      case "*=": return binary("*", current, value);
      case "/=": return binary("/", current, value);
      case "%=": return binary("%", current, value);
      default: return value;
    }
  }

  private void assign(Ident target, Object value) {
    Frame frame = _stack.peek();
    if (target.decl instanceof VarStmt && ((VarStmt) target.decl).isField) {
      VarStmt field = (VarStmt) target.decl;
      SourceGosuClass owner = (SourceGosuClass) field.enclosingClass().gosuClass;
      if (field.isStatic) statics(owner).put(field.name, value);
      else ((Instance) frame.self).fields.put(field.name, value);
    } else if (target.decl != null) {
      Frame declaring = frameOf(target.decl);
      declaring.locals.put(target.decl, value);
    } else if (target.symbol != null) {
      target.symbol.setValue(value);
    } else if (target.property != null) {
      setMember(frame.self, target.property, value);
    } else {
      throw new EvaluationException("Cannot assign " + target.name);
    }
  }

  private Frame frameOf(Node decl) {
    for (Frame f : _stack) if (f.locals.containsKey(decl)) return f;
    return _stack.peek();
  }

  // Expressions
  //--------------------------------------------------------------------------

  public Object eval(Expr e) {
    if (e instanceof Literal) return ((Literal) e).value;
    if (e instanceof Missing) throw new EvaluationException("Missing expression at offset " + e.start);
    if (e instanceof Ident) return ident((Ident) e);
    if (e instanceof TypeLit) return ((TypeLit) e).named;
    if (e instanceof Member) {
      Member m = (Member) e;
      if (m.root instanceof TypeLit) return getStatic(((TypeLit) m.root).named, m.name);
      Object root = eval(m.root);
      // Reading a property of null gives null.
      return root == null ? null : getMember(root, m);
    }
    if (e instanceof Call) return call((Call) e);
    if (e instanceof New) return newObject((New) e);
    if (e instanceof Binary) {
      Binary b = (Binary) e;
      return binary(b.op, eval(b.lhs), eval(b.rhs));
    }
    if (e instanceof Conditional) return conditional((Conditional) e);
    if (e instanceof Unary) {
      Unary u = (Unary) e;
      Object v = eval(u.operand);
      if (u.op.equals("()")) return v;
      if (u.op.equals("!")) return !truth(v);
      return negate(v);
    }
    if (e instanceof As) {
      As a = (As) e;
      return cast(eval(a.lhs), a.type);
    }
    if (e instanceof Ternary) {
      Ternary t = (Ternary) e;
      if (t.cond == t.a) {
        Object v = eval(t.cond);
        return v != null ? v : eval(t.b);
      }
      return truth(eval(t.cond)) ? eval(t.a) : eval(t.b);
    }
    if (e instanceof Index) {
      Index ix = (Index) e;
      return getIndex(eval(ix.root), eval(ix.index));
    }
    if (e instanceof ListLit) {
      List<Object> list = new ArrayList<Object>();
      for (Expr item : ((ListLit) e).items) list.add(eval(item));
      return list;
    }
    if (e instanceof Program) return run((Program) e);
    throw new EvaluationException("Cannot evaluate " + e);
  }

  private Object ident(Ident id) {
    Frame frame = _stack.peek();
    if (id.name.equals("this")) return frame.self;
    if (id.name.equals("super")) return frame.self;
    if (id.decl instanceof VarStmt && ((VarStmt) id.decl).isField) {
      VarStmt field = (VarStmt) id.decl;
      SourceGosuClass owner = (SourceGosuClass) field.enclosingClass().gosuClass;
      if (field.isStatic) return statics(owner).get(field.name);
      Object self = frame.self;
      if (!(self instanceof Instance)) throw new EvaluationException("No object for field " + field.name);
      return ((Instance) self).fields.get(field.name);
    }
    if (id.decl != null) {
      for (Frame f : _stack) {
        if (f.locals.containsKey(id.decl)) return f.locals.get(id.decl);
      }
      throw new EvaluationException("Variable " + id.name + " has no value yet");
    }
    if (id.symbol != null) return id.symbol.getValue();
    if (id.property != null) return getProperty(frame.self, id.property.getName());
    throw new EvaluationException("Could not resolve symbol for : " + id.name);
  }

  private Object conditional(Conditional c) {
    switch (c.op) {
      case "&&": return truth(eval(c.lhs)) && truth(eval(c.rhs));
      case "||": return truth(eval(c.lhs)) || truth(eval(c.rhs));
      case "typeis": {
        Object v = eval(c.lhs);
        return v != null && c.testType != null && Types.isAssignable(c.testType, typeOf(v)) && !(Types.javaClass(c.testType) == Object.class && v == null);
      }
      default:
        break;
    }
    Object a = eval(c.lhs);
    Object b = eval(c.rhs);
    switch (c.op) {
      case "==": return equal(a, b);
      case "!=": return !equal(a, b);
      default: {
        int cmp = compare(a, b);
        switch (c.op) {
          case "<": return cmp < 0;
          case ">": return cmp > 0;
          case "<=": return cmp <= 0;
          default: return cmp >= 0;
        }
      }
    }
  }

  // Calls
  //--------------------------------------------------------------------------

  private Object call(Call c) {
    Object[] args = new Object[c.args.size()];
    for (int i = 0; i < args.length; i++) args[i] = eval(c.args.get(i));
    if (c.root == null && (c.name.equals("super") || c.name.equals("this")) && c.type == Types.VOID) {
      Object self = _stack.peek().self;
      if (c.decl != null) invoke(c.decl, self, args);
      return null;
    }
    if (c.root instanceof Ident && ((Ident) c.root).name.equals("super") && ((Ident) c.root).type instanceof SourceGosuClass) {
      Func f = findFunction((SourceGosuClass) ((Ident) c.root).type, c.name, args.length);
      if (f != null) return invoke(f, _stack.peek().self, args);
    }
    if (c.root == null) {
      if (c.decl != null) {
        Frame frame = _stack.peek();
        Object self = c.decl.isStatic ? null : frame.self;
        if (self instanceof Instance) {
          Func override = findFunction(((Instance) self).type, c.name, args.length);
          if (override != null) return invoke(override, self, args);
        }
        return invoke(c.decl, self, args);
      }
      if (c.method != null) {
        Object self = _stack.peek().self;
        return callMethod(self instanceof Instance && ((Instance) self).delegate != null ? ((Instance) self).delegate : self, c.method.getOwnersType(), c.name, args, c.method.isStatic());
      }
      return builtIn(c.name, args);
    }
    if (c.root instanceof TypeLit) {
      IType type = ((TypeLit) c.root).named;
      if (type instanceof SourceGosuClass) {
        Func f = findFunction((SourceGosuClass) type, c.name, args.length);
        if (f != null) return invoke(f, null, args);
      }
      return callMethod(null, type, c.name, args, true);
    }
    Object root = eval(c.root);
    if (root == null) throw new EvaluationException("Cannot call " + c.name + " on null");
    if (root instanceof Instance) {
      Instance obj = (Instance) root;
      Func f = findFunction(obj.type, c.name, args.length);
      if (f != null) return invoke(f, obj, args);
      if (obj.delegate != null) return callMethod(obj.delegate, typeOf(obj.delegate), c.name, args, false);
    }
    Func enh = enhancementFunction(typeOf(root), c.name, args.length);
    if (enh != null) return invoke(enh, root, args);
    return callMethod(root, typeOf(root), c.name, args, false);
  }

  private Func enhancementFunction(IType type, String name, int arity) {
    for (IType t = type; t != null; t = t.getSupertype()) {
      for (IGosuClass enh : GosuClassTypeLoader.enhancementsOf(t)) {
        Func f = findFunction((SourceGosuClass) enh, name, arity);
        if (f != null) return f;
      }
    }
    return null;
  }

  /** The function of the class or its superclasses of the language with that name and arity. */
  public static Func findFunction(SourceGosuClass type, String name, int arity) {
    for (IType t = type; t instanceof SourceGosuClass; t = t.getSupertype()) {
      ClassStmt c = (ClassStmt) ((SourceGosuClass) t).getClassStatement();
      if (c == null) continue;
      for (Func f : c.functions) {
        if (f.name.equals(name) && f.params.size() == arity && !f.isConstructor && !(f instanceof PropertyFunc)) return f;
      }
    }
    return null;
  }

  private Object invoke(Func f, Object self, Object[] args) {
    if (f.body == null) throw new EvaluationException("Function " + f.name + " has no body");
    Frame frame = new Frame(f.owner == null ? null : f.owner.getName(), f.name, self);
    for (int i = 0; i < f.params.size(); i++) frame.locals.put(f.params.get(i), coerce(args[i], f.params.get(i).declType));
    _stack.push(frame);
    try {
      exec(f.body);
      return null;
    } catch (ReturnSignal r) {
      return coerce(r.value, f.returnType);
    } finally {
      _stack.pop();
    }
  }

  private Object builtIn(String name, Object[] args) {
    switch (name) {
      case "print":
        _out.append(args.length == 0 ? "" : toText(args[0])).append('\n');
        return null;
      case "templateOut":
        _out.append(args.length == 0 ? "" : toText(args[0]));
        return null;
      case "assertEquals": {
        Object expected = args.length == 3 ? args[1] : args[0];
        Object actual = args.length == 3 ? args[2] : args[1];
        if (!equal(expected, actual)) fail((args.length == 3 ? args[0] + " " : "") + "expected:<" + toText(expected) + "> but was:<" + toText(actual) + ">");
        return null;
      }
      case "assertTrue":
        if (!truth(args[args.length - 1])) fail(args.length == 2 ? String.valueOf(args[0]) : "expected true");
        return null;
      case "assertFalse":
        if (truth(args[args.length - 1])) fail(args.length == 2 ? String.valueOf(args[0]) : "expected false");
        return null;
      case "assertNull":
        if (args[args.length - 1] != null) fail("expected null, was " + toText(args[args.length - 1]));
        return null;
      case "assertNotNull":
        if (args[args.length - 1] == null) fail("expected a value, was null");
        return null;
      case "fail":
        fail(args.length == 0 ? null : String.valueOf(args[0]));
        return null;
      default:
        throw new EvaluationException("Could not resolve function " + name);
    }
  }

  private static void fail(String message) {
    throw new junit.framework.AssertionFailedError(message);
  }

  private Object callMethod(Object target, IType type, String name, Object[] args, boolean isStatic) {
    Class<?> c = target != null && !isStatic ? target.getClass() : Types.javaClass(type);
    if (c == null && type instanceof MetadataType && target == null) throw new EvaluationException("No function " + name + " on " + type.getName());
    if (c == null) c = target.getClass();
    Method best = null;
    Object[] converted = null;
    for (Method m : c.getMethods()) {
      if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
      if (isStatic && !Modifier.isStatic(m.getModifiers())) continue;
      Object[] conv = convertArgs(m.getParameterTypes(), args);
      if (conv != null) {
        best = m;
        converted = conv;
        break;
      }
    }
    if (best == null) throw new EvaluationException("No function " + name + " with " + args.length + " argument(s) on " + c.getName());
    try {
      best.setAccessible(true);
      return best.invoke(Modifier.isStatic(best.getModifiers()) ? null : target, converted);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) throw (RuntimeException) cause;
      if (cause instanceof Error) throw (Error) cause;
      throw new EvaluationException(cause.toString(), cause);
    } catch (IllegalAccessException | RuntimeException e) {
      throw new EvaluationException(name + ": " + e, e);
    }
  }

  private static Object[] convertArgs(Class<?>[] params, Object[] args) {
    Object[] out = new Object[args.length];
    for (int i = 0; i < args.length; i++) {
      Object a = args[i];
      Class<?> p = Types.box(params[i]);
      if (a == null) {
        if (params[i].isPrimitive()) return null;
        out[i] = null;
      } else if (p.isInstance(a)) {
        out[i] = a;
      } else if (a instanceof Number && Number.class.isAssignableFrom(p)) {
        Object n = toNumber((Number) a, p);
        if (n == null) return null;
        out[i] = n;
      } else if (p == String.class && a instanceof Character) {
        out[i] = a.toString();
      } else {
        return null;
      }
    }
    return out;
  }

  private static Object toNumber(Number n, Class<?> p) {
    if (p == Integer.class) return n.intValue();
    if (p == Long.class) return n.longValue();
    if (p == Double.class) return n.doubleValue();
    if (p == Float.class) return n.floatValue();
    if (p == Short.class) return n.shortValue();
    if (p == Byte.class) return n.byteValue();
    if (p == BigDecimal.class) return n instanceof BigDecimal ? n : new BigDecimal(n.toString());
    if (p == BigInteger.class) return new BigInteger(n.toString().replaceAll("\\..*", ""));
    if (p == Number.class || p == Object.class) return n;
    return null;
  }

  private Object newObject(New n) {
    Object[] args = new Object[n.args.size()];
    for (int i = 0; i < args.length; i++) args[i] = eval(n.args.get(i));
    IType type = n.type;
    if (type instanceof SourceGosuClass) return instantiate((SourceGosuClass) type, args);
    if (type instanceof MetadataType) return new EntityInstance((MetadataType) type);
    Class<?> c = Types.javaClass(type);
    if (c == null) throw new EvaluationException("Cannot make an object of " + (type == null ? "an unknown type" : type.getName()));
    for (java.lang.reflect.Constructor<?> ctor : c.getConstructors()) {
      if (ctor.getParameterCount() != args.length) continue;
      Object[] conv = convertArgs(ctor.getParameterTypes(), args);
      if (conv == null) continue;
      try {
        return ctor.newInstance(conv);
      } catch (InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof RuntimeException) throw (RuntimeException) cause;
        throw new EvaluationException(cause.toString(), cause);
      } catch (ReflectiveOperationException e) {
        throw new EvaluationException(e.toString(), e);
      }
    }
    throw new EvaluationException("No constructor of " + c.getName() + " takes " + args.length + " argument(s)");
  }

  // Members
  //--------------------------------------------------------------------------

  private Object getStatic(IType type, String name) {
    if (type instanceof SourceGosuClass) {
      Map<String, Object> statics = statics((SourceGosuClass) type);
      if (statics.containsKey(name)) return statics.get(name);
      IPropertyInfo pi = Types.property(type, name);
      if (pi instanceof SourceGosuClass.AccessorInfo && ((SourceGosuClass.AccessorInfo) pi).getGetter() != null) {
        return invoke(((SourceGosuClass.AccessorInfo) pi).getGetter(), null, new Object[0]);
      }
    }
    IPropertyInfo pi = Types.property(type, name);
    if (pi != null && pi.getAccessor() != null) return pi.getAccessor().getValue(null);
    Class<?> c = Types.javaClass(type);
    if (c != null) {
      try {
        Field f = c.getField(name);
        if (Modifier.isStatic(f.getModifiers())) return f.get(null);
      } catch (ReflectiveOperationException e) {
        // not a field
      }
    }
    throw new EvaluationException("No static property " + name + " on " + type.getName());
  }

  private Object getMember(Object root, Member m) { return getProperty(root, m.name); }

  /** The value of the named property of the object. */
  public Object getProperty(Object root, String name) {
    if (root instanceof Instance) {
      Instance obj = (Instance) root;
      IPropertyInfo pi = Types.property(obj.type, name);
      if (pi instanceof SourceGosuClass.FieldInfo) return obj.fields.get(((SourceGosuClass.FieldInfo) pi).getFieldName());
      if (pi instanceof SourceGosuClass.AccessorInfo && ((SourceGosuClass.AccessorInfo) pi).getGetter() != null) {
        return invoke(((SourceGosuClass.AccessorInfo) pi).getGetter(), obj, new Object[0]);
      }
      if (obj.fields.containsKey(name)) return obj.fields.get(name);
      if (obj.delegate != null) return getProperty(obj.delegate, name);
      throw new EvaluationException("No property " + name + " on " + obj.type.getName());
    }
    if (root instanceof EntityInstance) {
      EntityInstance ent = (EntityInstance) root;
      if (ent.type.getProperty(name) == null) throw new EvaluationException("No property " + name + " on " + ent.type.getName());
      return ent.values.get(name);
    }
    if (root instanceof IType && !(root instanceof Instance)) {
      IType t = (IType) root;
      if (name.equals("Name")) return t.getName();
      if (name.equals("RelativeName")) return t.getRelativeName();
    }
    IPropertyInfo pi = Types.property(typeOf(root), name);
    if (pi != null && pi.getAccessor() != null) return pi.getAccessor().getValue(root);
    Method getter = getter(root.getClass(), name);
    if (getter != null) {
      try {
        getter.setAccessible(true);
        return getter.invoke(root);
      } catch (ReflectiveOperationException e) {
        throw new EvaluationException(name + ": " + e, e);
      }
    }
    if (root.getClass().isArray() && name.equals("length")) return Array.getLength(root);
    if (root instanceof Collection && (name.equals("Count") || name.equals("size"))) return ((Collection<?>) root).size();
    throw new EvaluationException("No property " + name + " on " + root.getClass().getName());
  }

  private static Method getter(Class<?> c, String name) {
    for (String prefix : new String[]{"get", "is"}) {
      try {
        return c.getMethod(prefix + name);
      } catch (NoSuchMethodException e) {
        // next
      }
    }
    return null;
  }

  private void setMember(Object root, Member m, Object value) {
    if (root == null) throw new EvaluationException("Cannot set " + m.name + " of null");
    setProperty(root, m.name, value);
  }

  private void setMember(Object root, IPropertyInfo pi, Object value) { setProperty(root, pi.getName(), value); }

  private void setProperty(Object root, String name, Object value) {
    if (root instanceof Instance) {
      Instance obj = (Instance) root;
      IPropertyInfo pi = Types.property(obj.type, name);
      if (pi instanceof SourceGosuClass.FieldInfo) {
        obj.fields.put(((SourceGosuClass.FieldInfo) pi).getFieldName(), value);
        return;
      }
      if (pi instanceof SourceGosuClass.AccessorInfo && ((SourceGosuClass.AccessorInfo) pi).getSetter() != null) {
        invoke(((SourceGosuClass.AccessorInfo) pi).getSetter(), obj, new Object[]{value});
        return;
      }
      if (obj.delegate != null) {
        setProperty(obj.delegate, name, value);
        return;
      }
      throw new EvaluationException("No writable property " + name + " on " + obj.type.getName());
    }
    if (root instanceof EntityInstance) {
      EntityInstance ent = (EntityInstance) root;
      if (ent.type.getProperty(name) == null) throw new EvaluationException("No property " + name + " on " + ent.type.getName());
      ent.values.put(name, value);
      return;
    }
    IPropertyInfo pi = Types.property(typeOf(root), name);
    IPropertyAccessor accessor = pi == null ? null : pi.getAccessor();
    if (accessor == null || !pi.isWritable(null)) throw new EvaluationException("Property " + name + " of " + root.getClass().getName() + " is read-only");
    accessor.setValue(root, coerce(value, pi.getFeatureType()));
  }

  private static Object getIndex(Object root, Object index) {
    if (root == null) throw new EvaluationException("Cannot index null");
    int i = ((Number) index).intValue();
    if (root.getClass().isArray()) return Array.get(root, i);
    if (root instanceof List) return ((List<?>) root).get(i);
    if (root instanceof String) return String.valueOf(((String) root).charAt(i));
    if (root instanceof Map) return ((Map<?, ?>) root).get(index);
    throw new EvaluationException("Cannot index " + root.getClass().getName());
  }

  @SuppressWarnings("unchecked")
  private static void setIndex(Object root, Object index, Object value) {
    if (root == null) throw new EvaluationException("Cannot index null");
    if (root.getClass().isArray()) Array.set(root, ((Number) index).intValue(), value);
    else if (root instanceof List) ((List<Object>) root).set(((Number) index).intValue(), value);
    else if (root instanceof Map) ((Map<Object, Object>) root).put(index, value);
    else throw new EvaluationException("Cannot index " + root.getClass().getName());
  }

  private static Iterable<?> iterate(Object v) {
    if (v == null) return new ArrayList<Object>();
    if (v instanceof Iterable) return (Iterable<?>) v;
    if (v.getClass().isArray()) {
      List<Object> list = new ArrayList<Object>();
      for (int i = 0; i < Array.getLength(v); i++) list.add(Array.get(v, i));
      return list;
    }
    if (v instanceof Iterator) {
      final Iterator<?> it = (Iterator<?>) v;
      return () -> (Iterator<Object>) it;
    }
    if (v instanceof Number) {
      List<Object> list = new ArrayList<Object>();
      for (int i = 0; i < ((Number) v).intValue(); i++) list.add(i);
      return list;
    }
    throw new EvaluationException("Cannot loop over " + v.getClass().getName());
  }

  // Values
  //--------------------------------------------------------------------------

  /** The type of a value as the language sees it. */
  public static IType typeOf(Object v) {
    if (v instanceof Instance) return ((Instance) v).type;
    if (v instanceof EntityInstance) return ((EntityInstance) v).type;
    if (v instanceof TypeKey && ((TypeKey) v).getIntrinsicType() != null) return ((TypeKey) v).getIntrinsicType();
    return v == null ? null : TypeSystem.get(v.getClass());
  }

  public static boolean truth(Object v) {
    if (v instanceof Boolean) return (Boolean) v;
    if (v == null) return false;
    throw new EvaluationException("Expecting a boolean, found " + toText(v));
  }

  private static Object defaultValue(IType type) {
    Class<?> c = Types.javaClass(type);
    if (c == null || !c.isPrimitive()) return null;
    if (c == boolean.class) return Boolean.FALSE;
    if (c == double.class || c == float.class) return 0.0;
    if (c == long.class) return 0L;
    return 0;
  }

  private static Object coerce(Object v, IType type) {
    Class<?> c = Types.javaClass(type);
    if (v instanceof Number && c != null && (c.isPrimitive() || Number.class.isAssignableFrom(c)) && c != Number.class) {
      Object n = toNumber((Number) v, Types.box(c));
      return n == null ? v : n;
    }
    return v;
  }

  private static Object cast(Object v, IType type) {
    if (v == null || type == null) return v;
    Class<?> c = Types.javaClass(type);
    if (c == String.class) return toText(v);
    if (v instanceof Number && c != null) {
      Object n = toNumber((Number) v, Types.box(c));
      if (n != null) return n;
    }
    if (v instanceof String && c != null && Number.class.isAssignableFrom(Types.box(c))) {
      Object n = toNumber(new BigDecimal(((String) v).trim()), Types.box(c));
      if (n != null) return n;
    }
    if (!Types.isAssignable(type, typeOf(v))) throw new EvaluationException("Cannot convert " + toText(v) + " to " + type.getName());
    return v;
  }

  static Object binary(String op, Object a, Object b) {
    if (op.equals("..") && a instanceof Number && b instanceof Number) {
      List<Object> range = new ArrayList<Object>();
      for (int i = ((Number) a).intValue(); i <= ((Number) b).intValue(); i++) range.add(i);
      return range;
    }
    if (op.equals("+") && (a instanceof String || b instanceof String)) return toText(a) + toText(b);
    if (!(a instanceof Number) || !(b instanceof Number)) {
      throw new EvaluationException("Operator " + op + " cannot be applied to " + toText(a) + " and " + toText(b));
    }
    Number x = (Number) a;
    Number y = (Number) b;
    if (x instanceof BigDecimal || y instanceof BigDecimal) {
      BigDecimal p = new BigDecimal(x.toString());
      BigDecimal q = new BigDecimal(y.toString());
      switch (op) {
        case "+": return p.add(q);
        case "-": return p.subtract(q);
        case "*": return p.multiply(q);
        case "/": return p.divide(q, java.math.MathContext.DECIMAL64);
        default: return p.remainder(q);
      }
    }
    if (isFloating(x) || isFloating(y)) {
      double p = x.doubleValue();
      double q = y.doubleValue();
      switch (op) {
        case "+": return p + q;
        case "-": return p - q;
        case "*": return p * q;
        case "/": return p / q;
        default: return p % q;
      }
    }
    long p = x.longValue();
    long q = y.longValue();
    // Integer division or remainder by zero throws this stub's EvaluationException here, unlike
    // compiled Gosu code, where the JVM's integer division throws ArithmeticException.
    if ((op.equals("/") || op.equals("%")) && q == 0) throw new EvaluationException("Division by zero");
    long r;
    switch (op) {
      case "+": r = p + q; break;
      case "-": r = p - q; break;
      case "*": r = p * q; break;
      case "/": r = p / q; break;
      default: r = p % q; break;
    }
    boolean longs = x instanceof Long || y instanceof Long;
    // An int result outside the int range comes back as a long here, for example Integer.MAX_VALUE
    // + 1 gives 2147483648L, whereas int arithmetic in compiled Gosu code wraps around as in Java
    // and gives Integer.MIN_VALUE.
    return longs || r > Integer.MAX_VALUE || r < Integer.MIN_VALUE ? (Object) r : (Object) (int) r;
  }

  private static boolean isFloating(Number n) { return n instanceof Double || n instanceof Float; }

  private static Object negate(Object v) {
    if (v instanceof Integer) return -(Integer) v;
    if (v instanceof Long) return -(Long) v;
    if (v instanceof Double) return -(Double) v;
    if (v instanceof BigDecimal) return ((BigDecimal) v).negate();
    if (v instanceof Number) return -((Number) v).doubleValue();
    throw new EvaluationException("Operator - cannot be applied to " + toText(v));
  }

  static boolean equal(Object a, Object b) {
    if (a instanceof Number && b instanceof Number) return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
    return Objects.equals(a, b);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static int compare(Object a, Object b) {
    if (a instanceof Number && b instanceof Number) return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
    if (a instanceof Comparable && b != null) return ((Comparable) a).compareTo(b);
    throw new EvaluationException("Cannot compare " + toText(a) + " and " + toText(b));
  }

  /** The text the language shows for a value. */
  public static String toText(Object v) {
    if (v == null) return "null";
    if (v instanceof TypeKey) return ((TypeKey) v).getCode();
    if (v instanceof IType) return ((IType) v).getName();
    if (v instanceof Double && (Double) v == Math.rint((Double) v) && !Double.isInfinite((Double) v)) return String.valueOf(v);
    return String.valueOf(v);
  }

  // Signals
  //--------------------------------------------------------------------------

  /** A failure while running, with the message the user sees. */
  public static class EvaluationException extends RuntimeException {
    public EvaluationException(String message) { super(message); }

    public EvaluationException(String message, Throwable cause) { super(message, cause); }
  }

  private static class ReturnSignal extends RuntimeException {
    final Object value;

    ReturnSignal(Object value) {
      super(null, null, false, false);
      this.value = value;
    }
  }

  private static class JumpSignal extends RuntimeException {
    final boolean isBreak;

    JumpSignal(boolean isBreak) {
      super(null, null, false, false);
      this.isBreak = isBreak;
    }
  }

  /** Symbols holding values, for evaluating text where some names stand for given values. */
  public static ISymbol symbol(final String name, final IType type, final Object value) {
    return new gw.lang.parser.Symbol(name, type, value);
  }
}
