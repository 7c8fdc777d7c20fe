/*
 * Keeps one current access token for every call, so a refresh makes all earlier tokens fail at
 * once with INVALID_SESSION_ID. A real org instead keeps an older access token valid until its
 * session ends.
 */
package com.ralnobex.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A stand-in Salesforce org on 127.0.0.1 for tests and the scan example. From a JSON data file
 * (see stand-in-org.json) it answers the partner (/services/Soap/u/52.0) and tooling
 * (/services/Soap/T/52.0) SOAP query and queryMore calls, the metadata API's listMetadata
 * (/services/Soap/m/52.0) and the OAuth refresh-token call (/services/oauth2/token). Query rows
 * are chosen by the query's FROM object only; no other SOQL is evaluated. A SOAP call whose
 * session id is not the current access token gets an INVALID_SESSION_ID fault.
 */
public class StandInOrg {

    private static final Pattern FROM = Pattern.compile("\\bFROM\\s+(\\w+)", Pattern.CASE_INSENSITIVE);
    private static final String METADATA_NS = "http://soap.sforce.com/2006/04/metadata";
    private static final String NAMESPACES = " xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"";
    private static final String INVALID_SESSION = "Invalid Session ID found in SessionHeader: Illegal Session";

    private final HttpServer server;
    private final JsonObject records;
    private final JsonArray metadata;
    private final String refreshToken;
    private final int batchSize;
    private String accessToken;
    private int tokensIssued;

    private StandInOrg(int port, JsonObject data) throws IOException {
        records = data.getAsJsonObject("records");
        metadata = data.has("metadata") ? data.getAsJsonArray("metadata") : new JsonArray();
        accessToken = data.get("accessToken").getAsString();
        refreshToken = data.get("refreshToken").getAsString();
        // With no batchSize in the data file, a query answers two rows per batch, far fewer than a
        // real org, whose default batch is 500 rows.
        batchSize = data.has("batchSize") ? data.get("batchSize").getAsInt() : 2;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/services/Soap/", this::soap);
        server.createContext("/services/oauth2/token", this::token);
        server.start();
    }

    /**
     * Starts an org on the port (0 for any free one) with the records of the data file.
     */
    public static StandInOrg start(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile)) {
            return new StandInOrg(port, JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * args: port (0 for any free one), data file.
     */
    public static void main(String[] args) throws IOException {
        StandInOrg org = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Stand-in org at " + org.getUrl() + " with access token " + org.getAccessToken());
    }

    private synchronized void soap(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().split("/")[3];
        Document request;
        try (InputStream in = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            request = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (!accessToken.equals(text(request, "sessionId"))) {
            send(exchange, 500, "text/xml; charset=utf-8", fault(api));
            return;
        }
        String operation = ((Element) request.getElementsByTagNameNS("*", "Body").item(0))
                .getElementsByTagNameNS("*", "*").item(0).getLocalName();
        String result;
        if ("listMetadata".equals(operation)) {
            result = listMetadata(request);
        } else if ("queryMore".equals(operation)) {
            String locator = text(request, "queryLocator");
            int dash = locator.lastIndexOf('-');
            result = query(api, locator.substring(0, dash), Integer.parseInt(locator.substring(dash + 1)));
        } else {
            Matcher from = FROM.matcher(text(request, "queryString"));
            result = query(api, from.find() ? from.group(1) : "", 0);
        }
        String ns = "m".equals(api) ? METADATA_NS : "urn:" + apiName(api) + ".soap.sforce.com";
        String sobjectNs = "m".equals(api) ? METADATA_NS : "urn:sobject." + apiName(api) + ".soap.sforce.com";
        send(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope"
                + NAMESPACES + " xmlns=\"" + ns + "\" xmlns:sf=\"" + sobjectNs + "\"><soapenv:Body><" + operation
                + "Response>" + result + "</" + operation + "Response></soapenv:Body></soapenv:Envelope>");
    }

    /**
     * One batch of the rows of the object from the offset on; the locator of the next batch is
     * the object and the offset that batch starts at.
     */
    private String query(String api, String object, int offset) {
        JsonArray rows = records.has(object) ? records.getAsJsonArray(object) : new JsonArray();
        int end = Math.min(offset + batchSize, rows.size());
        StringBuilder out = new StringBuilder("<result xsi:type=\"QueryResult\"><done>").append(end == rows.size()).append("</done>");
        out.append(end == rows.size() ? "<queryLocator xsi:nil=\"true\"/>" : "<queryLocator>" + object + "-" + end + "</queryLocator>");
        for (int i = offset; i < end; i++) {
            JsonObject record = rows.get(i).getAsJsonObject();
            String type = record.has("type") ? record.get("type").getAsString() : object;
            // The tooling API types its aggregate rows; the partner API gives every row as sObject.
            String xsiType = "T".equals(api) && "AggregateResult".equals(type) ? type : "sObject";
            // Every field of the data row is sent whatever the SELECT list names, whereas a real
            // org returns only the selected fields.
            out.append("<records xsi:type=\"sf:").append(xsiType).append("\"><sf:type>").append(type).append("</sf:type>");
            out.append(field("sf:Id", record.get("Id")));
            for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                if (!"type".equals(entry.getKey()) && !"Id".equals(entry.getKey())) {
                    out.append(field("sf:" + entry.getKey(), entry.getValue()));
                }
            }
            out.append("</records>");
        }
        return out.append("<size>").append(rows.size()).append("</size></result>").toString();
    }

    /**
     * The components of the file whose type is one of the queried types.
     */
    private String listMetadata(Document request) {
        NodeList types = request.getElementsByTagNameNS("*", "type");
        StringBuilder out = new StringBuilder();
        for (JsonElement element : metadata) {
            JsonObject component = element.getAsJsonObject();
            for (int i = 0; i < types.getLength(); i++) {
                if (types.item(i).getTextContent().equals(component.get("type").getAsString())) {
                    // Only fullName, namespacePrefix and type are filled in, and any folder given
                    // in the query is ignored. A real listMetadata result also carries the file
                    // name, id and dates.
                    out.append("<result>").append(field("fullName", component.get("fullName")))
                            .append(field("namespacePrefix", component.get("namespacePrefix")))
                            .append(field("type", component.get("type"))).append("</result>");
                }
            }
        }
        return out.toString();
    }

    /**
     * The partner API details its fault as an UnexpectedErrorFault; the metadata and tooling
     * answers here carry the fault code and string only.
     */
    private String fault(String api) {
        String ns = "m".equals(api) ? METADATA_NS : "urn:fault." + apiName(api) + ".soap.sforce.com";
        String detail = !"u".equals(api) ? "" : "<detail><sf:UnexpectedErrorFault xsi:type=\"sf:UnexpectedErrorFault\">"
                + "<sf:exceptionCode>INVALID_SESSION_ID</sf:exceptionCode><sf:exceptionMessage>" + INVALID_SESSION
                + "</sf:exceptionMessage></sf:UnexpectedErrorFault></detail>";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope" + NAMESPACES + " xmlns:sf=\"" + ns
                + "\"><soapenv:Body><soapenv:Fault><faultcode>sf:INVALID_SESSION_ID</faultcode><faultstring>INVALID_SESSION_ID: "
                + INVALID_SESSION + "</faultstring>" + detail + "</soapenv:Fault></soapenv:Body></soapenv:Envelope>";
    }

    /**
     * A refresh_token grant with the known refresh token makes a new current access token.
     */
    private synchronized void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        JsonObject answer = new JsonObject();
        // Only grant_type and refresh_token are checked. The client_id, which the real token
        // endpoint requires, is ignored.
        if ("refresh_token".equals(form.get("grant_type")) && refreshToken.equals(form.get("refresh_token"))) {
            accessToken = "00Dstandin!refreshed" + (++tokensIssued);
            answer.addProperty("access_token", accessToken);
            answer.addProperty("instance_url", getUrl());
            answer.addProperty("issued_at", String.valueOf(System.currentTimeMillis()));
            answer.addProperty("token_type", "Bearer");
            send(exchange, 200, "application/json", answer.toString());
        } else {
            answer.addProperty("error", "invalid_grant");
            answer.addProperty("error_description", "expired access/refresh token");
            send(exchange, 400, "application/json", answer.toString());
        }
    }

    private static String apiName(String api) {
        return "u".equals(api) ? "partner" : "tooling";
    }

    private static String text(Document document, String name) {
        NodeList nodes = document.getElementsByTagNameNS("*", name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    /**
     * An element with the value as text, typed by xsi:type unless a string; absent values are nil.
     */
    private static String field(String name, JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "<" + name + " xsi:nil=\"true\"/>";
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        String text = primitive.getAsString();
        String type = primitive.isBoolean() ? " xsi:type=\"xsd:boolean\""
                : primitive.isNumber() ? (text.matches("-?\\d+") ? " xsi:type=\"xsd:int\"" : " xsi:type=\"xsd:double\"") : "";
        text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + type + ">" + text + "</" + name + ">";
    }

    /**
     * The answer is never compressed, even when the client accepts gzip, unlike a real org, which
     * can gzip its responses.
     */
    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
