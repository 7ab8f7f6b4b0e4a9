// Stand-in for the application platform's script host and its debug service (not the real platform).
package com.elnovio.pl.system.service;

import gw.lang.debugger.BreakPoint;
import gw.lang.debugger.DebugExpression;
import gw.lang.debugger.DebugLocationContext;
import gw.lang.debugger.GosuClassDebugContextProperties;
import gw.lang.debugger.IDebugDriver;
import gw.lang.debugger.RemoteActivationContext;
import gw.lang.parser.IActivationContext;
import gw.lang.parser.IParseIssue;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.parser.impl.Ast;
import gw.lang.parser.impl.Interpreter;
import gw.lang.parser.impl.Parser;
import gw.lang.reflect.IType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs scripts of the language and debugs them. A script is parsed and run statement by
 * statement; its value and what it printed come back, or the parse errors or the failure that
 * stopped it. While a debug session is on, a run stops before a statement of a class on a line
 * that has a breakpoint (or, stepping, before the next statement) and the waiting debug command
 * learns where; the next command resumes it. While stopped, expressions are evaluated in the
 * stopped frame.
 */
public class ScriptHost implements RemoteScriptHostService, ScriptHostDebugService, Interpreter.Hook {
  private enum Mode { RUN, STEP_INTO, STEP_OVER }

  private final Set<BreakPoint> _breakPoints = new LinkedHashSet<BreakPoint>();
  private String _userName;
  private boolean _muted;
  private boolean _session;
  private Mode _mode = Mode.RUN;
  private int _stepDepth;
  /** The place and frames of the stopped run, or null while nothing is stopped. */
  private Stop _stop;
  /** Counts stops, so a waiting command can tell a new stop from the one it resumed. */
  private int _stopCount;
  private DebugExpression[] _established;

  // Script host
  //--------------------------------------------------------------------------

  /** The value's text (null for none) and the output: what the script printed, then its errors. */
  public String[] evaluate(String strScript) {
    Stop stop = currentStop();
    return run(strScript, stop == null ? null : stop.frame(0), stop == null);
  }

  private String[] run(String strScript, Interpreter.Frame context, boolean bDebuggable) {
    StringBuilder out = new StringBuilder();
    StandardSymbolTable symbols = new StandardSymbolTable(true);
    if (context != null) addSymbols(symbols, context);
    Parser parser = new Parser(strScript, symbols, null);
    // Blank text is no program to run: it is read as the expression it lacks.
    Ast.Expr root = strScript.trim().isEmpty() ? parser.parseExpression() : parser.parseExpressionOrProgram();
    if (!parser.getErrors().isEmpty()) return new String[]{null, feedback(parser.getErrors())};
    Interpreter interpreter = new Interpreter(out);
    if (bDebuggable) interpreter.setHook(this);
    try {
      Object value = interpreter.eval(root);
      boolean bVoid = root.getType() != null && "void".equals(root.getType().getName());
      return new String[]{bVoid || value == null ? null : Interpreter.toText(value), out.toString()};
    } catch (RuntimeException | AssertionError e) {
      out.append(e.getClass() == Interpreter.EvaluationException.class ? e.getMessage() : e.toString()).append('\n');
      return new String[]{null, out.toString()};
    }
  }

  private static String feedback(List<IParseIssue> errors) {
    StringBuilder sb = new StringBuilder();
    for (IParseIssue issue : errors) sb.append("line ").append(issue.getLine()).append(", column ").append(issue.getColumn()).append(": ").append(issue.getUIMessage()).append('\n');
    return sb.toString();
  }

  /** The frame's variables, the fields of its object among them, as symbols holding their values. */
  private static void addSymbols(StandardSymbolTable symbols, Interpreter.Frame frame) {
    if (frame.self instanceof Interpreter.Instance) {
      Interpreter.Instance self = (Interpreter.Instance) frame.self;
      symbols.putSymbol(Interpreter.symbol("this", self.type, self));
      for (Map.Entry<String, Object> f : self.fields.entrySet()) {
        symbols.putSymbol(Interpreter.symbol(f.getKey(), Interpreter.typeOf(f.getValue()), f.getValue()));
      }
    }
    Map<String, IType> types = frame.namedTypes();
    for (Map.Entry<String, Object> local : frame.namedLocals().entrySet()) {
      IType type = types.get(local.getKey());
      symbols.putSymbol(Interpreter.symbol(local.getKey(), type != null ? type : Interpreter.typeOf(local.getValue()), local.getValue()));
    }
  }

  /** Text with <%= expression %> and <% statements %> parts; the text around them is copied. */
  public String executeTemplate(String strTemplate) {
    StringBuilder program = new StringBuilder();
    int i = 0;
    while (i < strTemplate.length()) {
      int open = strTemplate.indexOf("<%", i);
      String text = strTemplate.substring(i, open < 0 ? strTemplate.length() : open);
      if (!text.isEmpty()) program.append("templateOut(\"").append(escape(text)).append("\")\n");
      if (open < 0) break;
      int close = strTemplate.indexOf("%>", open + 2);
      if (close < 0) return "Unclosed <% in the template at offset " + open;
      String code = strTemplate.substring(open + 2, close);
      if (code.startsWith("=")) program.append("templateOut(").append(code.substring(1).trim()).append(")\n");
      else program.append(code).append('\n');
      i = close + 2;
    }
    Stop stop = currentStop();
    String[] result = run(program.toString(), stop == null ? null : stop.frame(0), stop == null);
    return result[1];
  }

  private static String escape(String text) {
    return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\t", "\\t").replace("\r", "\\r");
  }

  // Debug service
  //--------------------------------------------------------------------------

  public synchronized String getUserName() { return _userName; }

  public synchronized void setUserName(String userName) { _userName = userName; }

  public synchronized void addBreakPoint(BreakPoint bp) { _breakPoints.add(bp); }

  public synchronized void removeBreakPoint(BreakPoint bp) { _breakPoints.remove(bp); }

  /** The breakpoints the service holds. */
  public synchronized List<BreakPoint> getBreakPoints() { return new ArrayList<BreakPoint>(_breakPoints); }

  public synchronized boolean areBreakpointsMuted() { return _muted; }

  public synchronized void setBreakpointsMuted(boolean muted) { _muted = muted; }

  /**
   * Starts or continues a debug session with the command and waits for the next stop, whose place
   * it returns; null when the session is stopped meanwhile.
   */
  public DebugLocationContext debug(IDebugDriver.DebugCommands cmd, List<BreakPoint> breakPoints, boolean bCustomerMode) {
    synchronized (this) {
      if (breakPoints != null) _breakPoints.addAll(breakPoints);
      _session = true;
      GUnitDebugServiceImpl.debugStarted();
      _mode = cmd == IDebugDriver.DebugCommands.CMD_STEP_INTO ? Mode.STEP_INTO : cmd == IDebugDriver.DebugCommands.CMD_STEP_OVER ? Mode.STEP_OVER : Mode.RUN;
      _stepDepth = _stop == null ? Integer.MAX_VALUE : _stop._stack.size();
      int seen = _stopCount;
      _stop = null;
      notifyAll();
      while (_session && (_stop == null || _stopCount == seen)) {
        try {
          wait();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          return null;
        }
      }
      return _session ? _stop._location : null;
    }
  }

  public synchronized void stopDebugging() {
    _session = false;
    _stop = null;
    _established = null;
    notifyAll();
  }

  /** Whether a run is stopped in the debugger. */
  public synchronized boolean isSuspended() { return _stop != null; }

  private synchronized Stop currentStop() { return _stop; }

  public void beforeStatement(Interpreter interpreter, Ast.Stmt stmt) {
    List<Interpreter.Frame> stack = interpreter.getStack();
    String typeName = stack.isEmpty() ? null : stack.get(0).typeName;
    synchronized (this) {
      if (!_session || typeName == null) return;
      BreakPoint bp = _muted ? null : breakPointAt(typeName, stmt.line);
      boolean bStop = bp != null || _mode == Mode.STEP_INTO || (_mode == Mode.STEP_OVER && stack.size() <= _stepDepth);
      if (!bStop) return;
      String module = bp == null ? moduleOf(typeName) : (String) bp.getContext().getContext().getContextProperty("_strModule");
      _stop = new Stop(stack, new DebugLocationContext(new GosuClassDebugContextProperties(typeName, module), stmt.line, stmt.start));
      _stopCount++;
      Stop mine = _stop;
      notifyAll();
      while (_session && _stop == mine) {
        try {
          wait();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          return;
        }
      }
    }
  }

  private BreakPoint breakPointAt(String typeName, int line) {
    for (BreakPoint bp : _breakPoints) {
      DebugLocationContext ctx = bp.getContext();
      if (ctx != null && ctx.getLineNum() == line && typeName.equalsIgnoreCase(ctx.getEnclosingType())) return bp;
    }
    return null;
  }

  private String moduleOf(String typeName) {
    for (BreakPoint bp : _breakPoints) {
      if (bp.getContext() != null && typeName.equalsIgnoreCase(bp.getContext().getEnclosingType())) {
        return (String) bp.getContext().getContext().getContextProperty("_strModule");
      }
    }
    return null;
  }

  /** The values of the expressions in the stopped frame (or without one when nothing is stopped). */
  public DebugExpression[] evaluate(String[] expressions) {
    Stop stop = currentStop();
    DebugExpression[] values = new DebugExpression[expressions == null ? 0 : expressions.length];
    for (int i = 0; i < values.length; i++) {
      StandardSymbolTable symbols = new StandardSymbolTable(true);
      if (stop != null) addSymbols(symbols, stop.frame(0));
      Parser parser = new Parser(expressions[i], symbols, null);
      Ast.Expr e = parser.parseExpression();
      if (!parser.getErrors().isEmpty()) {
        values[i] = new DebugExpression(expressions[i], null, parser.getErrors().get(0).getUIMessage());
        continue;
      }
      try {
        Object value = new Interpreter(new StringBuilder()).eval(e);
        IType type = value == null ? e.getType() : Interpreter.typeOf(value);
        values[i] = new DebugExpression(expressions[i], type == null ? null : type.getName(), Interpreter.toText(value));
      } catch (RuntimeException | AssertionError ex) {
        values[i] = new DebugExpression(expressions[i], null, ex.getMessage());
      }
    }
    return values;
  }

  /** The frames of the stopped run, the innermost first. */
  public IActivationContext[] getActivationContextStack() {
    Stop stop = currentStop();
    if (stop == null) return new IActivationContext[0];
    List<IActivationContext> frames = new ArrayList<IActivationContext>();
    for (int i = 0; i < stop._stack.size(); i++) {
      Interpreter.Frame f = stop._stack.get(i);
      int line = f.current == null ? -1 : f.current.line;
      String where = (f.typeName == null ? "Gosu Tester" : f.typeName) + (f.function == null ? "" : "." + f.function + "()") + (line < 0 ? "" : " line " + line);
      DebugLocationContext location = i == 0 ? stop._location
                                     : new DebugLocationContext(new GosuClassDebugContextProperties(f.typeName, moduleOf(String.valueOf(f.typeName))), line, f.current == null ? -1 : f.current.start);
      frames.add(new RemoteActivationContext(i, where, location));
    }
    return frames.toArray(new IActivationContext[frames.size()]);
  }

  /** The variables of the frame (the innermost one when none is given). */
  public DebugExpression[] establishSymbols(IActivationContext ctx) {
    Stop stop = currentStop();
    if (stop == null) return new DebugExpression[0];
    int depth = ctx instanceof RemoteActivationContext ? ((RemoteActivationContext) ctx).getDepth() : 0;
    Interpreter.Frame frame = stop.frame(Math.min(depth, stop._stack.size() - 1));
    List<DebugExpression> symbols = new ArrayList<DebugExpression>();
    if (frame.self != null) {
      IType type = Interpreter.typeOf(frame.self);
      symbols.add(new DebugExpression("this", type == null ? null : type.getName(), Interpreter.toText(frame.self)));
    }
    Map<String, IType> types = frame.namedTypes();
    for (Map.Entry<String, Object> local : frame.namedLocals().entrySet()) {
      IType type = local.getValue() != null ? Interpreter.typeOf(local.getValue()) : types.get(local.getKey());
      symbols.add(new DebugExpression(local.getKey(), type == null ? null : type.getName(), Interpreter.toText(local.getValue())));
    }
    synchronized (this) {
      _established = symbols.toArray(new DebugExpression[symbols.size()]);
      return _established;
    }
  }

  public synchronized DebugExpression[] getEstablishedSymbols() {
    return _established == null ? new DebugExpression[0] : _established;
  }

  /** A stopped run: its frames (innermost first) and the place it stopped. */
  private static class Stop {
    final List<Interpreter.Frame> _stack;
    final DebugLocationContext _location;

    Stop(List<Interpreter.Frame> stack, DebugLocationContext location) {
      _stack = Collections.unmodifiableList(stack);
      _location = location;
    }

    Interpreter.Frame frame(int depth) { return _stack.get(depth); }
  }
}
