package com.alnovo.eosdealer.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request per call on a background thread: a form POST when form data is given, a GET
 * otherwise. The reply body, or the IOException that stopped it, reaches webServiceListener on the
 * main thread together with the api number of the request. With showProgress the handler shows
 * its own progress dialog until the reply arrives, so its context must then be an Activity.
 */
public class WebServiceHandler {

    public WebServiceListener webServiceListener;

    private Context context;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;
    /**
     * Bumped by cancelRequest; a reply is handed on only while it still equals the value its
     * request started with.
     */
    private int requestGeneration = 0;

    public WebServiceHandler(Context context) {
        this.context = context;
    }

    public void requestToServer(String url, int api, HashMap<String, String> formData, boolean showProgress) {
        send(url, api, encodeForm(formData), showProgress);
    }

    public void requestToServer(String url, int api, boolean showProgress) {
        send(url, api, null, showProgress);
    }

    /**
     * Replies of the requests sent so far are dropped; later requests are answered as usual.
     */
    public void cancelRequest() {
        requestGeneration++;
        dismissProgress();
    }

    private void send(final String url, final int api, final String form, boolean showProgress) {
        final int generation = requestGeneration;
        if (showProgress) {
            dismissProgress();
            progressDialog = ProgressDialog.show(context, null, "Please wait...");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = readResponse(url, form);
                    deliver(generation, new Runnable() {
                        @Override
                        public void run() {
                            webServiceListener.onRequestCompleted(response, api);
                        }
                    });
                } catch (final IOException e) {
                    deliver(generation, new Runnable() {
                        @Override
                        public void run() {
                            webServiceListener.onRequestFailure(e, api);
                        }
                    });
                }
            }
        }).start();
    }

    private void deliver(final int generation, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != requestGeneration) {
                    return;
                }
                dismissProgress();
                if (webServiceListener != null) {
                    callback.run();
                }
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    private static String readResponse(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A null value is sent as an empty field.
     */
    private static String encodeForm(HashMap<String, String> formData) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : formData.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                String value = field.getValue() == null ? "" : field.getValue();
                form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }
}
