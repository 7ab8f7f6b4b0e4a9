// Stand-in for the application platform (not the real platform).
package com.elnovio.commons.metadata.i18n;

public class LocaleFactory {
}
