package com.alnovo.eosdealer.controller;

import java.io.IOException;

/**
 * Receives the replies of the requests a {@link WebServiceHandler} sends, on the main thread.
 * The api number is the one the caller passed with the request.
 */
public interface WebServiceListener {

    void onRequestCompleted(String response, int api);

    void onRequestFailure(IOException e, int api);
}
