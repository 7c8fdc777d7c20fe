/*
 * Holds one shared OAuth session for a Salesforce org and turns it into connector configurations
 * for the metadata, partner and tooling SOAP APIs. createSalesforceHandler must run first with a
 * config map, and getInstance returns null until a call has supplied both the instance URL and the
 * access token. Each connection getter builds a fresh ConnectorConfig through getCredentials.
 * getCredentials first calls refreshToken, so a key older than ten minutes is exchanged for a new
 * access token when a refresh token is present. The token fields are mutable state on the single
 * instance, and each successful refresh overwrites them.
 */
package com.ralnobex.pmd.integration;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sforce.soap.metadata.MetadataConnection;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.tooling.ToolingConnection;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;
import com.ralnobex.pmd.util.CommonUtils;
import com.ralnobex.pmd.util.FileUtil;
import com.ralnobex.pmd.util.HttpException;
import com.ralnobex.pmd.util.HttpUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class SalesforceHandler {
	
	//These enable or override in code
	public static final String PROP_INSTANCE_URL = "sf.auth.instanceUrl";
	/**
	 * Together with PROP_INSTANCE_URL, these are keys read from the map given to
	 * createSalesforceHandler; the instance URL and access token are required, while the refresh
	 * token and issue time may be absent.
	 */
	public static final String PROP_ACCESS_TOKEN = "sf.auth.accessToken";
	public static final String PROP_REFRESH_TOKEN = "sf.auth.refreshToken";
	public static final String PROP_KEY_ISSUED_AT = "sf.auth.keyIssuedAt";
	
	/**
	 * API version appended to every SOAP endpoint path built in getCredentials.
	 */
	private static final String SALESFORCE_VERSION = "52.0";
	
	/**
	 * Form field names sent in the refresh request, and JSON field names read from its reply.
	 */
	private static final String KEY_GRANT_TYPE = "grant_type";
	private static final String KEY_CLIENT_ID = "client_id";
	private static final String KEY_CLIENT_SECRET = "client_secret";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_REFRESH_TOKEN = "refresh_token";
	private static final String KEY_ISSUED_AT = "issued_at";

	/**
	 * Static finals, so the environment is read once, when the class is loaded.
	 */
	private static final String CONSUMER_KEY = CommonUtils.getEnv("SALESFORCE_KEY", "YOUR_CONSUMER_KEY");
	private static final String CONSUMER_SECRET = CommonUtils.getEnv("SALESFORCE_SECRET", "YOUR_CONSUMER_SECRET");
	/**
	 * Path appended to instanceUrl for the refresh-token POST.
	 */
	private static final String TOKEN_URL = "/services/oauth2/token"; 
	
	private static final String ERROR_DESCRIPTION = "error_description";
	
	private String instanceUrl;
	private String accessToken;
	private String refreshToken;
	/**
	 * Compared with System.currentTimeMillis, so it is expected in epoch milliseconds; null leaves
	 * the age unknown, and refreshToken then refreshes whenever a refresh token exists.
	 */
	private Long keyIssuedAt;

	/**
	 * The one shared handler, assigned only by createSalesforceHandler.
	 */
	private static SalesforceHandler instance;
	
	private SalesforceHandler() { }

	/**
	 * Replaces the shared instance only when both required keys are present; otherwise the
	 * previous instance, or null, stays. A non-numeric issue time makes Long.parseLong throw
	 * NumberFormatException before the instance is replaced.
	 */
	public static void createSalesforceHandler(Map<String, String> config) {
		if (config.containsKey(PROP_INSTANCE_URL) && config.containsKey(PROP_ACCESS_TOKEN)) {
			SalesforceHandler handler = new SalesforceHandler();
			handler.instanceUrl = config.get(PROP_INSTANCE_URL);
			handler.accessToken = config.get(PROP_ACCESS_TOKEN);
			handler.refreshToken = config.get(PROP_REFRESH_TOKEN);
			handler.keyIssuedAt = config.containsKey(PROP_KEY_ISSUED_AT) ? Long.parseLong(config.get(PROP_KEY_ISSUED_AT)) : null;
			instance = handler;
		}
	}

	/**
	 * Returns null until createSalesforceHandler has succeeded at least once.
	 */
	public static SalesforceHandler getInstance() {
		return instance;
	}
	
	/**
	 * Each getter builds a new connection from a fresh config, which may trigger a token refresh
	 * first.
	 */
	public MetadataConnection getMetadataConnection() throws ConnectionException {
		return new MetadataConnection(getConnectorConfig("m"));
	}

	public PartnerConnection getPartnerConnection() throws ConnectionException {
		return new PartnerConnection(getConnectorConfig("u"));
	}
	
	public ToolingConnection getToolingConnection() throws ConnectionException {
		return new ToolingConnection(getConnectorConfig("T"));
	}
	
	/**
	 * Create config object to initiate the correct connection based on the type passed
	 * @param salesforceApiName m for metadata, T for tooling, u for partner
	 * @return config pointing at the SOAP endpoint of the given API, using the current access token
	 */
    public ConnectorConfig getConnectorConfig(String salesforceApiName) {
        return getCredentials(salesforceApiName).getConfig();
    }
    
    /**
     * The session is filled in as a side effect of the overloaded method, which stores the config
     * in it.
     */
    private OAuthCredentialsSession getCredentials(String salesforceApiType) {
        OAuthCredentialsSession session = new OAuthCredentialsSession();
        getCredentials(session, salesforceApiType);
        return session;
    }
    
    private ConnectorConfig getCredentials(OAuthCredentialsSession session, String salesforceApiType) {
        // With manual login the session id is set directly instead of being obtained by a SOAP
        // login call.
        ConnectorConfig ret = new ConnectorConfig();
        ret.setManualLogin(true);
        // With type "m" the path is instanceUrl + "/services/Soap/m/52.0". An expired key is
        // refreshed first, so the config carries the current access token.
        refreshToken();
        ret.setServiceEndpoint(instanceUrl + "/services/Soap/" + salesforceApiType + "/" + SALESFORCE_VERSION);
        ret.setSessionId(accessToken);
        session.config = ret;
        return ret;
    }

    /**
     * Requests a new access token with the refresh token, unless there is no refresh token
     * or the current key was issued less than ten minutes ago.
     * @return true if a new access token was obtained
     */
    private boolean refreshToken() {
    	// Example: a key issued five minutes ago has an age of 300000 ms, below 600000, so no
    	// request is made; after eleven minutes the age is 660000 and the token is refreshed.
    	if (refreshToken == null || keyIssuedAt != null && 
    				System.currentTimeMillis() - keyIssuedAt < TimeUnit.MINUTES.toMillis(10)) {
    		return false;
    	}
        // OAuth refresh_token grant, sent as a form-encoded body with the client credentials.
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair(KEY_GRANT_TYPE, "refresh_token"));
        nameValuePairs.add(new BasicNameValuePair(KEY_CLIENT_ID, CONSUMER_KEY));
        nameValuePairs.add(new BasicNameValuePair(KEY_CLIENT_SECRET, CONSUMER_SECRET));
        nameValuePairs.add(new BasicNameValuePair(KEY_REFRESH_TOKEN, refreshToken));
        HttpPost post = new HttpPost(instanceUrl + TOKEN_URL);
        try {
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // The body is parsed whatever the HTTP status, so error replies are recognised by
            // their JSON content.
            HttpResponse response = HttpUtils.callApiWithRetry(post);
            String authString = FileUtil.toString(response.getEntity().getContent(), StandardCharsets.ISO_8859_1);
            JsonObject result;
            // A body that is not JSON becomes an HttpException with a generic message.
            try {
	            result = CommonUtils.parseJson(authString).getAsJsonObject();
            } catch (JsonSyntaxException e) {
            	throw new HttpException("Salesforce returned an unexpected result");
			}
            // An error reply carries an error field; error_description is used as the message when
            // it is present.
            if (result.has("error")) {
            	throw new HttpException(result.has(ERROR_DESCRIPTION) ? result.get(ERROR_DESCRIPTION).getAsString() : result.get("error").getAsString());
            }
            // Only the access token and the issue time change; the stored refresh token is kept as
            // it is.
            accessToken = result.get(KEY_ACCESS_TOKEN).getAsString();
            keyIssuedAt = result.get(KEY_ISSUED_AT).getAsLong();
            return true;
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /**
     * Carries the ConnectorConfig produced by getCredentials; it has no setter, so only the
     * handler fills it.
     */
    public static class OAuthCredentialsSession {
        private ConnectorConfig config;

        public ConnectorConfig getConfig() {
            return config;
        }
    }
}
