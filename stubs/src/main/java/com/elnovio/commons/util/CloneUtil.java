// Stand-in for the application platform's object copy (not the real platform).
package com.elnovio.commons.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

public class CloneUtil {
  public static String serializeAsBase64String(Object o) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(o);
      out.close();
      return Base64.getEncoder().encodeToString(bytes.toByteArray());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public static Object deserializeFromBase64String(String s) {
    if (s == null) {
      return null;
    }
    try {
      return new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(s))).readObject();
    } catch (IOException | ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
  }

  @SuppressWarnings("unchecked")
  public static <T> T clone(T o) {
    return (T) deserializeFromBase64String(serializeAsBase64String(o));
  }
}
