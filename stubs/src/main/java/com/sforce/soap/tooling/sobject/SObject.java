// Stand-in for the Tooling API's generated sobject.SObject, which no registry serves: a record of
// a query answer; getField (from force-wsc's XmlObject) gives its values typed by xsi:type.
package com.sforce.soap.tooling.sobject;

import com.sforce.ws.bind.XmlObject;

/**
 * Lacks the generated class's own getId, so the Id is read through getField.
 */
public class SObject extends XmlObject {
}
