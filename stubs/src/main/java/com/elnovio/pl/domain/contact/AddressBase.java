// Stand-in for the application platform's address (not the real platform).
package com.elnovio.pl.domain.contact;

public interface AddressBase {
}
