/*
 * Something that packages its current selection as a GXTransferable.
 */
package com.elnovio.studio.shell.gx;

interface GXTransferableSource {
  GXTransferable getTransferable();
}
