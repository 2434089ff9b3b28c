package com.galtafen.trackermodule;

import com.galtafen.trackermodule.model.TrackerMessage;
import com.galtafen.trackermodule.util.MsgEncrypt;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test-side device: a socket to the tracker server that writes frames encoded by MsgEncrypt and
 * queues every frame it receives, decoded ("$SCT,group,tracker,address,data,").
 */
public class TestDevice implements AutoCloseable {
	private final MsgEncrypt enc = new MsgEncrypt();
	private final Socket socket;
	private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
	public volatile boolean closedByServer;

	public TestDevice() throws IOException {
		socket = new Socket("127.0.0.1", Integer.getInteger("tracker.server.port"));
		Thread reader = new Thread(this::read);
		reader.setDaemon(true);
		reader.start();
	}

	/** Connects and answers the server's info request with group, tracker and inverter. */
	public static TestDevice identified(String group, String tracker, String inverter) throws Exception {
		TestDevice d = new TestDevice();
		d.await("$SCT,0,0,0,0,");
		d.send(group, tracker, "0", inverter);
		return d;
	}

	public void send(String group, String tracker, String address, String data) throws IOException {
		TrackerMessage m = new TrackerMessage();
		m.setTrackerGroupId(group);
		m.setTrackerId(tracker);
		m.setAddress(address);
		m.setData(data);
		sendRaw(enc.encode(m.toRawString(",")));
	}

	public void sendRaw(String encoded) throws IOException {
		socket.getOutputStream().write(encoded.getBytes());
		socket.getOutputStream().flush();
	}

	/** Waits up to 5 s for the given decoded message; other messages are skipped. */
	public void await(String expected) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		for (String m; (m = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (m.equals(expected)) return;
		}
		throw new AssertionError("not received: " + expected);
	}

	private void read() {
		try {
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			int prev = -1;
			for (int b; (b = in.read()) != -1; prev = b) {
				if (prev == 0x0C && b == 0x09) {
					byte[] bytes = frame.toByteArray();
					received.add(enc.decode(Unpooled.wrappedBuffer(bytes, 0, bytes.length - 1)));
					frame.reset();
				} else {
					frame.write(b);
				}
			}
			closedByServer = true;
		} catch (IOException e) {
			// closed by the test
		}
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
