/*
 * Drives GenericServiceHandler against a local JDK HttpServer that echoes each request. GET, POST,
 * PUT and the assets read must deliver their bodies to onServiceResponse. A 404 or a refused
 * connection must reach onErrorResponse with a Throwable. The server's address becomes the Config
 * base URL before the MenuActivity is built. Every call resets the shared Recorder, and
 * waitForAnswer alternates idling the main looper with real sleeps until the recorder reports
 * done.
 */
package com.fenrino.tubemoviesmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrino.tubemoviesmate.activity.MenuActivity;
import com.fenrino.tubemoviesmate.listners.IServiceResponseHandler;
import com.fenrino.tubemoviesmate.listners.ServiceOperation;
import com.fenrino.tubemoviesmate.listners.ServiceResponse;
import com.fenrino.tubemoviesmate.services.GenericServiceHandler;
import com.fenrino.tubemoviesmate.util.Config;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ServiceLayerTest {

    private HttpServer server;
    private String baseUrl;
    private MenuActivity activity;
    private final Recorder recorder = new Recorder();

    /** Answers /missing with 404 and anything else with 200 and "METHOD path body". */
    @Before
    public void startServer() throws Exception {
        ShadowChoreographer.setPaused(true);
        // Port 0 lets the system pick a free port, which is read back below to form the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // The echo is "METHOD URI body". For example, a GET of /page?id=7 with no body gives
            // "GET /page?id=7 " with a trailing space.
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body).getBytes("UTF-8");
            // Only the exact path /missing gets 404. The length header is the answer's byte count.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Set on the Config singleton before the activity is built.
        Config.getInstance().setBaseURL(baseUrl);
        activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getDeliversTheBodyToOnServiceResponse() {
        run(ServiceOperation.MOVIE_DETAIL_DOWNLOAD, baseUrl + "page?id=7", IServiceResponseHandler.GET);
        assertEquals("GET /page?id=7 ", recorder.body);
        assertEquals(ServiceOperation.MOVIE_DETAIL_DOWNLOAD, recorder.operation);
        assertNull(recorder.error);
    }

    @Test
    public void failingStatusAndNoConnectionReachOnErrorResponse() {
        run(ServiceOperation.SEARCH_VIDEO_BY_NAME, baseUrl + "missing", IServiceResponseHandler.GET);
        // The 404 arrives as a Throwable whose message contains the status.
        assertTrue(recorder.error.getMessage().contains("404"));
        assertEquals(ServiceOperation.SEARCH_VIDEO_BY_NAME, recorder.operation);

        // With the server stopped, the same port refuses the connection, which gives a
        // ConnectException and no body.
        server.stop(0);
        run(ServiceOperation.SEARCH_VIDEO_BY_NAME, baseUrl + "page", IServiceResponseHandler.GET);
        assertTrue(recorder.error instanceof java.net.ConnectException);
        assertNull(recorder.body);
    }

    /** POST sends the Gson body to the base URL plus the endpoint; PUT goes to the URL given. */
    @Test
    public void postPutAndAssetsDeliverTheirBodies() {
        HashMap<String, String> body = new HashMap<>();
        body.put("name", "The Iron Protocol");
        recorder.reset();
        new GenericServiceHandler(activity, recorder, ServiceOperation.APP_CONFIG, (Object) body, "config/save",
                new HashMap<String, String>(), IServiceResponseHandler.POST, false, "", "").execute();
        waitForAnswer();
        // The echoed body shows the map serialized as one-key JSON.
        assertEquals("POST /config/save {\"name\":\"The Iron Protocol\"}", recorder.body);

        run(ServiceOperation.APP_CONFIG, baseUrl + "config?id=2", IServiceResponseHandler.PUT);
        assertEquals("PUT /config?id=2 ", recorder.body);

        recorder.reset();
        // READ_JSON_FROM_ASSETS reads service.txt without contacting the server, and the file's
        // trailing newline is part of the body.
        new GenericServiceHandler(activity, recorder, ServiceOperation.APP_CONFIG, null, "service.txt",
                new HashMap<String, String>(), IServiceResponseHandler.READ_JSON_FROM_ASSETS, false, "", "").execute();
        waitForAnswer();
        assertEquals("{\"from\": \"assets\"}\n", recorder.body);
    }

    /**
     * Serves the GET and PUT cases. The URL goes in the slot that the POST call fills with its
     * body, and the endpoint is left empty.
     */
    private void run(ServiceOperation operation, String url, int serviceOperation) {
        recorder.reset();
        new GenericServiceHandler(activity, recorder, operation, url, "", new HashMap<String, String>(),
                serviceOperation, false, "", "").execute();
        waitForAnswer();
    }

    private void waitForAnswer() {
        // Stops as soon as the recorder is done. Otherwise it gives up after 500 rounds, each
        // idling the main looper for 10 ms and sleeping 10 ms of real time.
        for (int i = 0; i < 500 && !recorder.done; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt turns into a test failure.
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer from the service layer", recorder.done);
    }

    /**
     * Keeps the last answer or error. reset must run before each call, so fields left from an
     * earlier call cannot pass a later check.
     */
    private static class Recorder implements IServiceResponseHandler {
        boolean done;
        String body;
        Throwable error;
        ServiceOperation operation;

        void reset() {
            done = false;
            body = null;
            error = null;
            operation = null;
        }

        @Override
        public void onServiceResponse(ServiceResponse serviceResponse, ServiceOperation serviceOperation) {
            body = serviceResponse.toString();
            operation = serviceOperation;
            done = true;
        }

        @Override
        public void onErrorResponse(String errorMessage, ServiceOperation serviceOperation) {
            // The string variant is not expected here, so reaching it fails the test.
            throw new AssertionError("the service layer reports a Throwable");
        }

        @Override
        public void onErrorResponse(Throwable e, ServiceOperation serviceOperation) {
            // An error also sets done, so waitForAnswer stops for failures as well as answers.
            error = e;
            operation = serviceOperation;
            done = true;
        }
    }
}
