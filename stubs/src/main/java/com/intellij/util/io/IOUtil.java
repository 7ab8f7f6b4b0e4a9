// Stand-in for the IDE platform's index storage (not the real platform).
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class IOUtil {
  public static void writeUTF(DataOutput out, String value) throws IOException { out.writeUTF(value); }
  public static String readUTF(DataInput in) throws IOException { return in.readUTF(); }
  public static void writeString(String s, DataOutput out) throws IOException { out.writeUTF(s); }
  public static String readString(DataInput in) throws IOException { return in.readUTF(); }
}
