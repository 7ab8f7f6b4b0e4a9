/*
 * Callback asked, word by word, whether a replacement should happen.
 */
package com.elnovio.studio.util;

public interface IReplaceWordCallback {
	public boolean shouldReplace( String strReplaceWord );
}
