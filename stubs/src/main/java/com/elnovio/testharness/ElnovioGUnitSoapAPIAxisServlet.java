// Stand-in for the application platform's test SOAP servlet (not the real platform).
package com.elnovio.testharness;

import javax.servlet.http.HttpServlet;

public class ElnovioGUnitSoapAPIAxisServlet extends HttpServlet {
}
