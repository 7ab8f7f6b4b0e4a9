/*
 * A ProcessHandler with no real process behind it. Bytes written to out are kept in the byte
 * buffer and also turned into text, which is posted on the application thread as STDOUT output.
 * Destroy and detach do nothing.
 */
package com.elnovio.studio.util;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.application.ApplicationManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class CustomProcessHandler extends ProcessHandler {

  public final OutputStream out = new ByteArrayOutputStream() {
    private final CharsetDecoder decoder = Charset.defaultCharset().newDecoder()
      .onMalformedInput(CodingErrorAction.REPLACE)
      .onUnmappableCharacter(CodingErrorAction.REPLACE);
    // Holds the bytes of a partly written multi-byte character between single-byte writes.
    private final ByteBuffer pending = ByteBuffer.allocate(16);

    @Override
    public synchronized void write(int b) {
      super.write(b);
      pending.put((byte) b);
      pending.flip();
      CharBuffer chars = CharBuffer.allocate(16);
      // With endOfInput set to false, an incomplete sequence stays in pending, and compact keeps
      // it for the next write; for example, the first byte of a two-byte UTF-8 character gives no
      // text until the second arrives.
      decoder.decode(pending, chars, false);
      pending.compact();
      chars.flip();
      if (chars.hasRemaining()) {
        textAvailable(chars.toString());
      }
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
      super.write(b, off, len);
      byte[] strBytes = new byte[len];
      System.arraycopy(b, off, strBytes, 0, len);
      // Bulk writes are decoded on their own with the default charset and do not go through
      // pending.
      textAvailable(new String(strBytes));
    }

    private void textAvailable(final String text) {
      // invokeLater defers the notification, so writers never call listeners directly.
      ApplicationManager.getApplication().invokeLater(() -> {
              notifyTextAvailable(text, ProcessOutputTypes.STDOUT);
      });
    }
  };

  public OutputStream getProcessInput() {
    return out;
  }


  @Override
  protected void destroyProcessImpl() {
    // do nothing
  }

  @Override
  protected void detachProcessImpl() {
    // do nothing
  }

  @Override
  public boolean detachIsDefault() {
    return false;
  }
}
