/*
 * Sends POST requests through Http_Send_Data to a local AppServer seeded with one user. The three
 * callbacks are turned into strings, "success …", "error …" or "noNet", so one comparison checks
 * both the path taken and the text. Each test gets a fresh server, which is stopped afterwards.
 */
package com.valvitix.fanggeaitetxl.mode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class Http_Send_DataTest {
    private static final String LOCAL = "http://chat.example/fgat/user/local.php";
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(new ByteArrayInputStream(
                "{\"users\":[{\"id\":\"1\",\"token\":\"t1\",\"nickname\":\"Tom\"}]}".getBytes("UTF-8")));
        server.pointJvmAt();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String send(String url, String body) throws InterruptedException {
        // The callbacks arrive on another thread, so a one-element array and a latch carry the
        // single outcome back. The 10-second wait fails the test if no callback fires.
        final String[] outcome = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        new Http_Send_Data() {
            void end(String s) {
                outcome[0] = s;
                done.countDown();
            }

            public void success(String s) {
                end("success " + s);
            }

            public void error(String s) {
                end("error " + s);
            }

            public void noNet() {
                end("noNet");
            }
        }.sendData(url, body, Http_Send_Data.POST);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return outcome[0];
    }

    @Test
    public void postReachesServerAndKeepsItsCookie() throws Exception {
        // The success text keeps the body's trailing newline. The server records the posted
        // coordinates for user 1.
        assertEquals("success {\"code\":200}\n", send(LOCAL, "{\"lat\":\"22.5\",\"lng\":\"114.1\",\"nickname\":\"Tom\"}"));
        assertArrayEquals(new double[]{22.5, 114.1}, server.location("1"), 0);
        String setCookie = server.requests().get(0).setCookie;
        send(LOCAL, "{\"lat\":\"1\",\"lng\":\"2\",\"nickname\":\"Tom\"}");
        // The second request must carry the cookie from the first response, meaning the part
        // before the first ';'.
        assertEquals(setCookie.split(";")[0], server.lastCookie());
    }

    @Test
    public void non200IsErrorAndNoServerIsNoNet() throws Exception {
        // A reachable URL that doesn't answer with 200 must produce the fixed error text. Once the
        // server is stopped, the call must report noNet.
        assertEquals("error 连接失败", send("http://chat.example/nothing.php", "{}"));
        server.stop();
        assertEquals("noNet", send(LOCAL, "{}"));
    }
}
