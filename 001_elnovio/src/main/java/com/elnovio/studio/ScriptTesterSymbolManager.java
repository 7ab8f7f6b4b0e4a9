/*
 * Keeps a Gosu symbol table in step with the debugger, so scripts typed in the tester can use the
 * variables of a suspended process. It syncs once at construction and again on each change event.
 * A suspended process gets its symbols pushed in a new scope; a later call pops that scope.
 */
package com.elnovio.studio;

import com.elnovio.pl.system.util.TaskQueue;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.editor.GosuEditor;

import gw.lang.GosuShop;
import gw.lang.debugger.DebugExpression;
import gw.lang.parser.ISymbol;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ScriptPartId;
import gw.lang.parser.ThreadSafeSymbolTable;

import java.awt.EventQueue;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ScriptTesterSymbolManager implements ChangeListener
{
  private ISymbolTable _symTable;
  /**
   * True while this class has a scope pushed on _symTable, so each push is matched by exactly one
   * pop.
   */
  private boolean _bDebugSymbolsPushed;
  private GosuEditor _gsEditor;

  public ScriptTesterSymbolManager( ISymbolTable symTable, GosuEditor gosuEditor )
  {
    _symTable = symTable;
    _gsEditor = gosuEditor;
    // Syncs with whatever state the debugger is in when the manager is created, before any change
    // event arrives.
    handleDebuggerSymbols();
  }

  public void stateChanged( ChangeEvent e )
  {
    handleDebuggerSymbols();
  }

  private void handleDebuggerSymbols()
  {
    // Callers must be on the Swing dispatch thread.
    assert EventQueue.isDispatchThread();

    // For a ThreadSafeSymbolTable the update runs only on the "_intellisenseParser" task queue;
    // otherwise it runs now on the dispatch thread.
    if( _symTable instanceof ThreadSafeSymbolTable )
    {
      TaskQueue tq = TaskQueue.getInstance( "_intellisenseParser" );
      // The task runs later on the queue's thread, so _bDebugSymbolsPushed and the table are then
      // changed off the dispatch thread.
      tq.postTask( new Runnable() {
        public void run() {
          handleDebuggerSymbolsNow();
        }
      } );
    }
    else
    {
      handleDebuggerSymbolsNow();
    }
  }

  private void handleDebuggerSymbolsNow()
  {
    // Suspended means a debug session exists and is not currently running, e.g. stopped at a
    // breakpoint.
    boolean bProcessSuspended = ServiceFactory.instance().getDebuggerManager().isDebugging() &&
                                !ServiceFactory.instance().getDebuggerManager().isInProgress();
    if( bProcessSuspended && !_bDebugSymbolsPushed )
    {
      // The scope is pushed before any symbol is put, so the single popScope below removes all of
      // them at once.
      _symTable.pushScope();
      _bDebugSymbolsPushed = true;
      DebugExpression[] debugExpressions =
          ServiceFactory.instance().getDebuggerManager().getActiveDebugger().getDebugService().getEstablishedSymbols();
      if( debugExpressions != null )
      {
        for( int i = 0; i < debugExpressions.length; i++ )
        {
          DebugExpression rde = debugExpressions[i];
          ISymbol sym = GosuShop.createSymbol( rde.getExpression(), rde.getType(), null );
          _symTable.putSymbol( sym );
          // The debugger's "this" symbol also sets the editor's part id to that symbol's type, so
          // the script is handled as if written inside that type.
          if( "this".equals( sym.getName() ) )
          {
            _gsEditor.setPartId( new ScriptPartId( sym.getType(), null ) );
          }
        }
      }
    }
    else if( _bDebugSymbolsPushed )
    {
      // Reached whenever a scope is pushed, whatever the debugger state, so a second call while
      // still suspended removes the symbols.
      _symTable.popScope();
      _bDebugSymbolsPushed = false;
    }
  }

}
