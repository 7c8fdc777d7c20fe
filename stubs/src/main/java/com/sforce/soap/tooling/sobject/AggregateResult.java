// Stand-in for the Tooling API's generated sobject.AggregateResult, which no registry serves: a
// row of an aggregate query, whose counts getField gives as Integer (xsi:type xsd:int).
package com.sforce.soap.tooling.sobject;

public class AggregateResult extends SObject {
}
