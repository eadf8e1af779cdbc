/*
 * Reads header lines until an empty one and splits each into a name and value for an o builder.
 * One budget of 262144 is shared by every line: each read gets the remaining budget and then
 * subtracts the length of the line it returned.
 */
package http.headers;

import ca.f_2;

import java.io.IOException;

import na.o;

import okio.BufferedSource;

import w9.l_2;

/** Reads raw header lines from a BufferedSource into headers. */
public final class HeaderParser {

  private final BufferedSource source;
  private long limit;

  public HeaderParser(BufferedSource source) {
    l_2.g(source, "source");
    this.source = source;
    this.limit = 262144; //256 KiB
  }

  public final o readHeaders() throws IOException {
    o.a_2 headers =
            new o.a_2();
    while (true) {
      String  s = this.readLine();
      if ( s.length() == 0) {
        break;
      }

      // The search starts at index 1, so a leading colon is never the separator: ":authority: x"
      // gives name ":authority" and value " x", and "a:b" gives "a" and "b".
      int index = f_2.w( s, ':', 1, false, 4 );
      if ( index != -1 ) {
        String key= s.substring(0, index);
        l_2.b( key, "(this as java.lang.Strin…ing(startIndex, endIndex)");
        String value = s.substring(index + 1);
        l_2.b( value, "(this as java.lang.String).substring(startIndex)");
        headers.a(key, value);
      } else if ( s.charAt(0) == ':' ) {
        String value = s.substring(1);
        l_2.b(value, "(this as java.lang.String).substring(startIndex)");
        headers.a("", value);
      } else {
        // A line with no colon is kept whole as the value under an empty name.
        headers.a("", s);
      }
    }

    return  headers.b();
  }

  public final String readLine() throws IOException {
    String s =  this.source.I( this.limit );
    // After a 100-character line the budget falls from 262144 to 262044.
    this.limit -= (long) s.length();
    return s;
  }
}
