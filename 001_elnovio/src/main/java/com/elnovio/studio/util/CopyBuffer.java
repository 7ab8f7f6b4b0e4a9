package com.elnovio.studio.util;

import com.elnovio.studio.shell.StudioFrame;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Keeps the last thing the studio copied or cut. When the studio window comes back to the front
 * and the clipboard has lost that content to nothing (another program emptied it), the content is
 * put back.
 */
public class CopyBuffer implements ClipboardOwner
{
  private static final CopyBuffer INSTANCE = new CopyBuffer();

  private Transferable _contents;

  public static CopyBuffer instance()
  {
    return INSTANCE;
  }

  private CopyBuffer()
  {
  }

  /**
   * Remembers what the studio clipboard holds now.
   */
  public void captureState()
  {
    _contents = StudioFrame.instance().getClipboard().getContents( this );
  }

  public WindowAdapter getWindowAdapter()
  {
    return new WindowAdapter()
    {
      public void windowActivated( WindowEvent e )
      {
        if( _contents == null || !StudioFrame.exists() )
        {
          return;
        }
        Clipboard clipboard = StudioFrame.instance().getClipboard();
        if( clipboard.getContents( CopyBuffer.this ) == null )
        {
          clipboard.setContents( _contents, CopyBuffer.this );
        }
      }
    };
  }

  public void lostOwnership( Clipboard clipboard, Transferable contents )
  {
  }
}
