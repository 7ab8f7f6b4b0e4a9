/*
 * Receives messages through a local datagram client, which starts when the singleton is first
 * created. A "GOTO:<type>" message opens that resource in the shell editor and brings the main
 * frame to the front. refreshPCFInServers sends "REFRESH-PCF", and stop shuts the client down.
 */
package com.elnovio.studio.shell;

import com.elnovio.studio.pcf.server.LocalDatagramClient;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class StudioCommunticationServer {

  /**
   * This anonymous subclass passes each received message to the static handleMessage.
   */
  private LocalDatagramClient _dm = new LocalDatagramClient(11170) {
    public void receiveMessage(String msg) {
      handleMessage(msg);
    }
  };

  private static StudioCommunticationServer _instance;

  private StudioCommunticationServer() {
    _dm.start();
  }

  public static StudioCommunticationServer instance() {
    // The first call creates the instance, which also starts the client; later calls return that
    // same object.
    return _instance == null ? _instance = new StudioCommunticationServer() : _instance;
  }

  public static void refreshPCFInServers() {
    // This reads _instance directly, so instance() must have been called before this.
    _instance._dm.sendMessage("REFRESH-PCF");
  }

  private static void handleMessage(String msg) {
    if (msg.startsWith("GOTO:")) {
      // "GOTO:Foo" splits into ["GOTO","Foo"] and only "Foo" is used, so any text after a further
      // colon is dropped.
      String[] strings = msg.split(":");
      if (strings.length > 1) {
        final String typeName = strings[1];
        // Opening the editor and changing the frame are Swing calls, so they are queued on the
        // event thread.
        SwingUtilities.invokeLater( new Runnable() {
          public void run() {
            IView view = IShell.GET.instance().editResource(typeName, null);
            if (view != null) {
              JFrame jFrame = IShell.GET.instance().getFrame();
              // Setting always-on-top on and then off, followed by toFront, lifts the frame above
              // other windows.
              jFrame.setAlwaysOnTop(true);
              jFrame.setAlwaysOnTop(false);
              jFrame.toFront();
            }
          }
        } );
      }
    }
  }

  public void stop() {
    _dm.stop();
  }
}
