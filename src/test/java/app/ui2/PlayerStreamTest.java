/*
 * Plays channels with the player ApiClient.createPlayer builds, against a local HttpServer. It
 * checks the headers the stream request carries, and the texts ApiClient.errorMessage gives for an
 * HTTP 404, for random bytes and for a refused connection. serve starts one server and keeps the
 * last request's headers. stop shuts it down after each test, and it is also called between cases
 * so only one server runs at a time.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayerStreamTest {
    private HttpServer server;
    /**
     * volatile because the server's handler thread writes the headers and the test thread reads
     * them.
     */
    private volatile Headers request;

    private String serve(int status, byte[] body) throws IOException {
        // Port 0 lets the system pick a free port, which the returned address then reports.
        server=HttpServer.create(new InetSocketAddress("127.0.0.1",0),0);
        server.createContext("/",exchange -> {
            request=exchange.getRequestHeaders();
            exchange.sendResponseHeaders(status,body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:"+server.getAddress().getPort()+"/live/1";
    }

    @After public void stop() { if(server!=null) server.stop(0); }

    /** Plays the channel with the player ApiClient builds and returns the error message it ends in. */
    private static String play(Channel channel) throws InterruptedException {
        ExoPlayer player=ApiClient.createPlayer(RuntimeEnvironment.getApplication(),channel).build();
        // A one-element array lets the anonymous listener store the error that play reads
        // afterwards.
        PlaybackException[] error=new PlaybackException[1];
        player.addListener(new Player.Listener() { @Override public void onPlayerError(PlaybackException e) { error[0]=e; } });
        player.setMediaItem(MediaItem.fromUri(channel.url));
        player.prepare();
        player.play();
        // The player's own thread needs real time as well as Robolectric's clock.
        for(int i=0;i<300 && error[0]==null;i++) { Thread.sleep(20); ShadowLooper.idleMainLooper(100,TimeUnit.MILLISECONDS); }
        player.release();
        return ApiClient.errorMessage(error[0]);
    }

    @Test public void streamIsRequestedWithTheChannelsUserAgentAndReferrer() throws Exception {
        // A 404 ends playback quickly, but the handler has already recorded the request headers.
        Channel channel=new Channel("News",serve(404,new byte[0]),"","","live");
        channel.userAgent="TestAgent/1.0";
        channel.referrer="http://portal.example/";
        play(channel);
        assertEquals("TestAgent/1.0",request.getFirst("User-Agent"));
        assertEquals("http://portal.example/",request.getFirst("Referer"));
    }

    @Test public void failedStreamsEndInTheirMessages() throws Exception {
        assertEquals("Provider returned HTTP 404. Check account, connection limit and channel availability.\nCode: ERROR_CODE_IO_BAD_HTTP_STATUS",
                play(new Channel("News",serve(404,new byte[0]),"","","live")));
        // serve overwrites the server field, so the first server has to be stopped here or it
        // would keep running.
        stop();
        byte[] noise=new byte[8192];
        // A fixed seed of 7 gives the same 8,192 bytes on every run.
        new Random(7).nextBytes(noise);
        assertTrue(play(new Channel("News",serve(200,noise),"","","live")).startsWith("The stream format could not be read."));
        int port;
        // The socket only borrows a free port and closes, so nothing listens there and the
        // connection is refused.
        try(ServerSocket socket=new ServerSocket(0)) { port=socket.getLocalPort(); }
        assertTrue(play(new Channel("News","http://127.0.0.1:"+port+"/live/1","","","live")).startsWith("The TV could not reach the stream."));
    }
}
