// Stand-in for the Tooling API's generated ToolingConnection, which no registry serves: only
// query and queryMore, sent as SOAP calls through force-wsc's own SoapConnection.
package com.sforce.soap.tooling;

import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;
import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.bind.XmlObject;
import com.sforce.ws.transport.SoapConnection;

import javax.xml.namespace.QName;

public class ToolingConnection {

    private static final String NAMESPACE = "urn:tooling.soap.sforce.com";

    private final ConnectorConfig config;
    private final TypeMapper typeMapper = new TypeMapper();

    /**
     * Never logs in, unlike the generated connection, which logs in here when the config has no
     * session id. The session id must therefore be set on the config beforehand.
     */
    public ToolingConnection(ConnectorConfig config) throws ConnectionException {
        this.config = config;
    }

    public QueryResult query(String queryString) throws ConnectionException {
        return call("query", "queryString", queryString);
    }

    public QueryResult queryMore(String queryLocator) throws ConnectionException {
        return call("queryMore", "queryLocator", queryLocator);
    }

    /**
     * Sends one call with the config's session id to the config's service endpoint. Records are
     * loaded as SObject or AggregateResult by their xsi:type, their fields typed the same way.
     */
    private QueryResult call(String operation, String argument, String value) throws ConnectionException {
        SoapConnection connection = new SoapConnection(config.getServiceEndpoint(), NAMESPACE, typeMapper, config);
        XmlObject header = new XmlObject(new QName(NAMESPACE, "SessionHeader"));
        header.addField("sessionId", config.getSessionId());
        connection.addHeader(header.getName(), header);
        XmlObject request = new XmlObject(new QName(NAMESPACE, operation));
        request.addField(argument, value);
        XmlObject response = (XmlObject) connection.send("", request.getName(), request,
                new QName(NAMESPACE, operation + "Response"), XmlObject.class);
        return new QueryResult(response.getChild("result"));
    }
}
