/*
 * Writes a LOB tree as comma-separated text by filling the output hooks of LOBTreePrinter. Only
 * rows, indentation and cells produce output; every other start or end hook writes nothing. Each
 * cell is quoted and followed by a comma, and each row ends with the platform line separator.
 */
package com.elnovio.studio.cc.lob.actions;

import com.elnovio.studio.cc.lob.tree.LOBTreeNode;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

/**
 * Prints a LOB tree as a CSV table.
 */
public class LOBTreeCSVPrinter extends LOBTreePrinter {

  public LOBTreeCSVPrinter(final File file, final LOBTreeNode tree) {
    super(file, tree);
  }

  protected void startFile(final Writer out) throws IOException {
    // nothing needed
  }

  protected void endFile(final Writer out) throws IOException {
    // nothing needed
  }

  protected void startTableBody(final Writer out) {
    // nothing needed
  }

  protected void endTableBody(final Writer out) throws IOException {
    // nothing needed
  }

  protected void startTable(final Writer out) {
    // nothing needed
  }

  protected void endTable(final Writer out) throws IOException {
    // nothing needed
  }

  protected void startHeader(final Writer out) {
    // nothing needed
  }

  protected void endHeader(final Writer out) {
    // nothing needed
  }

  protected void startRow(final Writer out) {
    // nothing needed
  }

  /**
   * Hooks without a throws clause wrap an IOException in a RuntimeException.
   */
  protected void endRow(final Writer out) {
    try {
      out.write(System.getProperty("line.separator"));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  protected void printIndent(final Writer out, final int indent) {
    try {
      // An indent of 2 writes two commas, which moves the row's first cell two columns to the
      // right.
      for (int i = 0; i < indent; i++) {
        out.write(",");
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  protected void printHeaderCell(final Writer out, final String message) {
    // Header cells use the same quoting as data cells.
    printCell(0, out, message);
  }

  protected void printCell(final int mergeCount, final Writer out, final String message) {
    // Quotes are doubled and the whole value is wrapped in quotes; for example, say "hi" becomes
    // "say ""hi""". Each cell ends with a comma, so every row ends with a trailing one. mergeCount
    // is not used, and message must not be null.
    String escapedString = '"' + message.replace("\"", "\"\"") + '"';
    try {
      out.write(escapedString + ",");
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
