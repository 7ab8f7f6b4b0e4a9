package com.elnovio.studio.util;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.application.ApplicationManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class CustomProcessHandler extends ProcessHandler {

  public final OutputStream out = new ByteArrayOutputStream() {
    @Override
    public synchronized void write(int b) {
      super.write(b);
      textAvailable(new String(new byte[]{(byte) b}));
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
      super.write(b, off, len);
      byte[] strBytes = new byte[len];
      System.arraycopy(b, off, strBytes, 0, len);
      textAvailable(new String(strBytes));
    }

    private void textAvailable(final String text) {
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
