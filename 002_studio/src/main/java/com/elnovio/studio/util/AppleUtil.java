/*
 * Reaches the macOS application object through reflection only, so this class also loads where
 * those classes are absent. The object is looked up once when the class initializes; when it is
 * null, both setup methods do nothing.
 */
package com.elnovio.studio.util;

import com.google.common.reflect.AbstractInvocationHandler;
import com.google.common.reflect.Reflection;

import gw.gosu.ij.util.ExceptionHandling;

import java.awt.Image;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;

public class AppleUtil
{
  private static final Object _application = getApplication();

  public static void setupIcon( Image icon )
  {
    if( _application != null )
    {
      try
      {
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        // A non-native look and feel is replaced with the system one before the dock icon is set.
        if( !lookAndFeel.isNativeLookAndFeel() )
        {
          UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
        }
        _application.getClass().getMethod( "setDockIconImage", Image.class ).invoke( _application, icon );
      }
      catch( Exception ignore )
      {
        // Reflection failures are swallowed, except for those the helper rethrows.
        ExceptionHandling.rethrowUnignorableExceptions( ignore );
      }
    }
  }

  public static void setupQuitAction( Callable<Boolean> callback ) {
    if (_application != null) {
      try {
        Class<?> quitHandlerClass = Class.forName("com.apple.eawt.QuitHandler");

        // The proxy implements the quit-handler interface and acts only on handleQuitRequestWith,
        // whose second argument is the response object. A true result from the callback invokes
        // performQuit and false invokes cancelQuit; other methods return null.
        Object handler = Reflection.newProxy(quitHandlerClass, new AbstractInvocationHandler() {
          @Override
          protected Object handleInvocation(@NotNull Object proxy, @NotNull Method method, @NotNull Object[] args) throws Throwable {
            if ("handleQuitRequestWith".equals(method.getName())) {
              Object response = args[1];
              String m = callback.call() ? "performQuit" : "cancelQuit";
              response.getClass().getMethod(m).invoke(response);
            }
            return null;
          }
        });

        _application.getClass()
                .getMethod("setQuitHandler", quitHandlerClass)
                .invoke(_application, handler);
      } catch (Exception ignore) {
        ExceptionHandling.rethrowUnignorableExceptions(ignore);
      }
    }
  }

  private static Object getApplication()
  {
    Object application;
    try
    {
      application = Class.forName( "com.apple.eawt.Application" ).getMethod( "getApplication" ).invoke( null );
    }
    catch( Exception e )
    {
      ExceptionHandling.rethrowUnignorableExceptions( e );
      // Null here turns every later call in this class into a no-op.
      application = null;
    }
    return application;
  }
}
