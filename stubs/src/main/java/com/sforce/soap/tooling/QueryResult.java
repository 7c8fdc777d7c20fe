// Stand-in for the Tooling API's generated QueryResult, which no registry serves: the records,
// done flag and locator of one batch of a query answer.
package com.sforce.soap.tooling;

import com.sforce.soap.tooling.sobject.SObject;
import com.sforce.ws.bind.XmlObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the generated tooling QueryResult, this one has no getSize, no setters and no public
 * constructor.
 */
public class QueryResult {

    private final XmlObject result;

    QueryResult(XmlObject result) {
        this.result = result;
    }

    public SObject[] getRecords() {
        List<SObject> records = new ArrayList<>();
        result.getChildren("records").forEachRemaining(r -> records.add((SObject) r));
        return records.toArray(new SObject[0]);
    }

    public boolean isDone() {
        return Boolean.parseBoolean(String.valueOf(result.getField("done")));
    }

    public String getQueryLocator() {
        Object locator = result.getField("queryLocator");
        return locator == null ? null : locator.toString();
    }
}
