/*
 * Tests two paths: decoding an HLS playlist into timed video frames, and playing a downloaded
 * binary stream into an ImageView. openPlaylist writes three two-second segments and a playlist
 * into a temporary folder and sets the player's ThreadisTrue flag before HlsDecode is initialised.
 * tearDown clears that flag after each test. stream builds framed PNG video and short audio frames
 * followed by an end marker, and serve publishes them over loopback HTTP with Range support. Every
 * server a test starts is stopped in tearDown.
 */
package com.obrarix;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.Player.Core.PlayerCore;
import com.Player.Source.TSourceFrame;
import com.stream.FileDownloadParser;
import com.sun.net.httpserver.HttpServer;
import com.video.hls.HlsDecode;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The native stand-ins: HLS playlists through HlsDecode, a downloaded stream through FileDownloadParser. */
@RunWith(RobolectricTestRunner.class)
public class NativeParsersTest {
	/**
	 * JUnit creates and deletes the folder around each test.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	PlayerCore player = new PlayerCore();
	HttpServer server;

	@After
	public void tearDown() {
		// Clears the flag that openPlaylist sets before initialising the decoder.
		player.ThreadisTrue = false;
		if (server != null) {
			server.stop(0);
		}
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Allows at most 500 rounds of 10 ms, about five seconds, idling the looper each round.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			Ui.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	HlsDecode openPlaylist() throws IOException {
		// TARGETDURATION 2 with three segments of 2.0 s each gives 6 s in total. Each segment file
		// holds just the text "segment i".
		StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:2\n");
		for (int i = 0; i < 3; i++) {
			Files.write(dir.getRoot().toPath().resolve("seg" + i + ".ts"), ("segment " + i).getBytes(StandardCharsets.UTF_8));
			playlist.append("#EXTINF:2.0,\nseg").append(i).append(".ts\n");
		}
		File file = dir.newFile("list.m3u8");
		Files.write(file.toPath(), playlist.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8));
		// The flag is set before Initiaze receives the player.
		player.ThreadisTrue = true;
		return HlsDecode.Initiaze(player, file.getPath());
	}

	/** The video frames up to and with the end frame, as "pts:data" ("end" for the end). */
	static List<String> framesToEnd(HlsDecode decode) throws InterruptedException {
		List<String> frames = new ArrayList<String>();
		// Loops until the end frame arrives, sleeping 5 ms while no frame is ready yet. An
		// iFrameFlag of 2 marks the end.
		while (frames.isEmpty() || !frames.get(frames.size() - 1).equals("end")) {
			TSourceFrame frame = decode.GetNextVideoFrame();
			if (frame == null) {
				Thread.sleep(5);
			} else {
				frames.add(frame.iFrameFlag == 2 ? "end" : frame.iPTS + ":" + new String(frame.pBuffer, StandardCharsets.UTF_8));
			}
		}
		return frames;
	}

	@Test
	public void hlsPlaylistYieldsEachSegmentThenTheEnd() throws Exception {
		HlsDecode decode = openPlaylist();
		assertNotEquals(0, decode.GetHandle());
		assertEquals(1, decode.GetMediaInfo().iVideoCodecId);
		// PTS values are the cumulative segment starts in milliseconds: 0, then 2.0 s gives 2000,
		// then 4.0 s gives 4000.
		assertEquals(Arrays.asList("0:segment 0", "2000:segment 1", "4000:segment 2", "end"), framesToEnd(decode));
		// After the end frame, the position is the whole 6 s, which is 6000 ms.
		assertEquals(6000, decode.GetiPTS());
	}

	@Test
	public void hlsSeekRestartsFromTheSegmentHoldingThatSecond() throws Exception {
		HlsDecode decode = openPlaylist();
		framesToEnd(decode);
		// Second 3 lies in segment 1, which spans 2 to 4 s. The position reads 3000 ms at once,
		// but frames restart from segment 1's start at 2000.
		decode.Seek(3);
		assertEquals(3000, decode.GetiPTS());
		assertEquals(Arrays.asList("2000:segment 1", "4000:segment 2", "end"), framesToEnd(decode));
	}

	/** The stand-in stream: frames of a 12-byte head (type, codec, channels, -, rate, length) and data, then the end. */
	static byte[] stream(int frames) throws IOException {
		// A 20 by 10 PNG, so the test can check the shown bitmap's width.
		BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < frames; i++) {
			// Video head: type 0, codec 1, a zero short, a zero int and the PNG length, then the
			// PNG bytes.
			out.write(ByteBuffer.allocate(12).put((byte) 0).put((byte) 1).putShort((short) 0).putInt(0).putInt(png.size()).array());
			out.write(png.toByteArray());
			// Audio head: type 1, codec 2, channels 1, a zero byte, rate 8000 and length 4. The
			// buffer's extra four zero bytes are that 4-byte payload.
			out.write(ByteBuffer.allocate(12 + 4).put((byte) 1).put((byte) 2).put((byte) 1).put((byte) 0).putInt(8000).putInt(4).array());
		}
		// Type 0xFF followed by eleven zero bytes ends the stream.
		out.write(ByteBuffer.allocate(12).put((byte) 0xFF).array());
		return out.toByteArray();
	}

	/** Serves the bytes on loopback, honouring Range as the parser's download asks. */
	String serve(byte[] data) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/rec.bin", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			// Takes N from "bytes=N-..." and answers 206 with the bytes from N on, or 200 with
			// everything when no Range is sent.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
			exchange.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
			try (OutputStream body = exchange.getResponseBody()) {
				// The client may close once it has read the length, so the write failing is
				// expected and swallowed.
				body.write(data, from, data.length - from);
			} catch (IOException e) {
				// the parser read only the length
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/rec.bin";
	}

	@Test
	public void fileDownloadPlaysIntoTheViewWithPauseResumeAndStop() throws Exception {
		FileDownloadParser parser = new FileDownloadParser();
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		List<FileDownloadParser.STATE> states = new ArrayList<FileDownloadParser.STATE>();
		// Every state change is appended, so the first and last entries can be checked.
		parser.SetGetPlayStateCallBack(states::add);
		parser.InitParam(serve(stream(100)), view);
		parser.Play();
		// Play reports REFRESH before any frame is shown.
		assertEquals(FileDownloadParser.STATE.REFRESH, states.get(0));
		waitFor(() -> view.getDrawable() != null);
		assertEquals(FileDownloadParser.STATE.PLAY, parser.GetPlayState());
		assertEquals(20, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

		parser.Pause();
		assertEquals(FileDownloadParser.STATE.PAUSE, parser.GetPlayState());
		parser.Resume();
		// After Resume the state is anything but PAUSE, either REFRESH or PLAY depending on
		// timing.
		assertNotEquals(FileDownloadParser.STATE.PAUSE, parser.GetPlayState());
		parser.Stop();
		assertEquals(FileDownloadParser.STATE.STOP, parser.GetPlayState());
		assertEquals(FileDownloadParser.STATE.STOP, states.get(states.size() - 1));
	}

	@Test
	public void aDownloadWithNoLengthIsRetriedASecondApartUntilStopped() throws Exception {
		AtomicInteger asked = new AtomicInteger();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/live.bin", exchange -> {
			asked.incrementAndGet();
			// Length 0 means chunked, and closing at once sends no body, so the parser never
			// learns a length.
			exchange.sendResponseHeaders(200, 0); // chunked: no length
			exchange.close();
		});
		server.start();
		FileDownloadParser parser = new FileDownloadParser();
		parser.InitParam("http://127.0.0.1:" + server.getAddress().getPort() + "/live.bin", new ImageView(RuntimeEnvironment.getApplication()));
		parser.Play();
		Thread.sleep(1500);
		// In 1.5 s at most two requests may arrive, which shows retries are about a second apart.
		assertTrue(asked.get() + " requests", asked.get() <= 2);
		parser.Stop();
		int stopped = asked.get();
		Thread.sleep(1200);
		// No request may arrive in the 1.2 s after Stop.
		assertEquals(stopped, asked.get());
	}

	@Test
	public void fileDownloadStopsByItselfAtTheEndOfTheFile() throws Exception {
		FileDownloadParser parser = new FileDownloadParser();
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		parser.InitParam(serve(stream(3)), view);
		parser.Play();
		// Three frames then the end marker: the parser must reach STOP without Stop being called,
		// having shown a frame first.
		waitFor(() -> parser.GetPlayState() == FileDownloadParser.STATE.STOP);
		assertNotNull(view.getDrawable());
	}
}
