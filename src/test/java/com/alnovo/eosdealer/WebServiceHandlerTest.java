/*
 * Checks the two error paths of WebServiceHandler through a listener that records "api completed"
 * or "api failed" strings in heard, in arrival order. A request to a path the server refuses must
 * reach onRequestFailure with its api number. A request cancelled before a later one is issued
 * must produce no callback at all, while the later request completes.
 */
package com.alnovo.eosdealer;

import static org.junit.Assert.assertEquals;

import com.alnovo.eosdealer.controller.WebServiceHandler;
import com.alnovo.eosdealer.controller.WebServiceListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The error paths every request rests on: a refused request fails, and a cancelled one is
 * dropped.
 */
public class WebServiceHandlerTest extends AppTest {

    /**
     * Written by the listener callbacks and read by the assertions. JUnit creates a new test
     * instance for each test, so it starts empty every time.
     */
    private final List<String> heard = new ArrayList<>();

    private WebServiceHandler handler() {
        WebServiceHandler handler = new WebServiceHandler(RuntimeEnvironment.getApplication());
        handler.webServiceListener = new WebServiceListener() {
            @Override
            public void onRequestCompleted(String response, int api) {
                heard.add(api + " completed");
            }

            @Override
            public void onRequestFailure(IOException e, int api) {
                heard.add(api + " failed");
            }
        };
        return handler;
    }

    @Test
    public void aRefusedRequestFailsAndACancelledOneIsDropped() throws Exception {
        WebServiceHandler handler = handler();
        // Api 7 is sent with an empty parameter map.
        handler.requestToServer(BASE + "NoSuchPath", 7, new HashMap<String, String>(), false);
        waitFor("the failure", () -> !heard.isEmpty());
        assertEquals("7 failed", heard.get(0));

        handler.requestToServer(BASE + "Route", 13, false);
        // cancelRequest is called right after request 13 is issued, so 13 must never reach the
        // listener.
        handler.cancelRequest();
        handler.requestToServer(BASE + "Route", 14, false);
        waitFor("the later reply", () -> heard.size() > 1);
        // The sleep and idle give a late reply to request 13 time to arrive. The exact list then
        // proves that it was dropped, not merely slower than 14.
        Thread.sleep(200);
        idle();
        assertEquals(List.of("7 failed", "14 completed"), heard);
    }
}
