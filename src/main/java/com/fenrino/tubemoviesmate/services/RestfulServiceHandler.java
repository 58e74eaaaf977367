package com.fenrino.tubemoviesmate.services;

import android.content.Context;

import com.fenrino.tubemoviesmate.util.Config;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Performs one web-service call for GenericServiceHandler and returns the body text. A status
 * outside 2xx throws, so the caller reports it through onErrorResponse.
 */
public class RestfulServiceHandler {

    /**
     * Relative part of the endpoint, appended to the base URL for POST, or the asset name.
     */
    private String mOperation;

    private HashMap<String, String> mHeaderMap;

    public RestfulServiceHandler(String pOperation, HashMap<String, String> pHeaderMap) {
        mOperation = pOperation;
        mHeaderMap = pHeaderMap;
    }

    /**
     * Posts the object as a Gson JSON body to the base URL plus the endpoint.
     */
    public String doPostOperation(Object pPOJOGson) throws IOException {
        HttpURLConnection connection = open(Config.getInstance().getBaseURL() + mOperation, "POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(new Gson().toJson(pPOJOGson).getBytes("UTF-8"));
        outputStream.close();
        return readBody(connection);
    }

    public String doGetOperation(String pUrl) throws IOException {
        return readBody(open(pUrl, "GET"));
    }

    public String doPutOperation(String pUrl) throws IOException {
        return readBody(open(pUrl, "PUT"));
    }

    public String doReadFromAssets(Context pContext, String pFileName) throws IOException {
        return readText(pContext.getAssets().open(pFileName));
    }

    /**
     * Relative URLs, such as the hrefs scraped from the site's pages, resolve against the base URL.
     * Spaces are sent as %20.
     */
    private HttpURLConnection open(String pUrl, String pMethod) throws IOException {
        String baseUrl = Config.getInstance().getBaseURL();
        URL url = new URL(baseUrl == null ? null : new URL(baseUrl), pUrl.replace(" ", "%20"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(pMethod);
        if (mHeaderMap != null) {
            for (Map.Entry<String, String> header : mHeaderMap.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    private String readBody(HttpURLConnection pConnection) throws IOException {
        try {
            int status = pConnection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " from " + pConnection.getURL());
            }
            return readText(pConnection.getInputStream());
        } finally {
            pConnection.disconnect();
        }
    }

    private String readText(InputStream pInputStream) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = pInputStream.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
        } finally {
            pInputStream.close();
        }
        return body.toString("UTF-8");
    }
}
