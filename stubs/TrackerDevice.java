// STAND-IN, not real device software: a plain stand-in for a solar tracker device, written from
// the project's MsgEncrypt and MsgModelParsing only, for trying the tracker server by hand.
//
//   java stubs/TrackerDevice.java HOST PORT GROUP TRACKER INVERTER
//
// It connects to the tracker server, answers the server's info request (address 0 with group and
// tracker "0") with its group, tracker and inverter ids (address 0, data = inverter id), sends
// each line typed on standard input, "ADDRESS DATA", as one message, and prints every message it
// receives, decoded. A line with address 7 (generation report) goes out with the INVERTER id in
// the tracker field, as the server reads it there.
//
// Protocol (MsgEncrypt): the raw line is "$SCT,group,tracker,address,data," followed by the XOR
// of its characters in upper-case hex and CR LF; every character is then sent shifted down by one
// (so CR LF goes out as the bytes 0x0C 0x09).

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class TrackerDevice {
    private static OutputStream out;

    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("usage: java stubs/TrackerDevice.java HOST PORT GROUP TRACKER INVERTER");
            System.exit(2);
        }
        String group = args[2], tracker = args[3], inverter = args[4];
        Socket socket = new Socket(args[0], Integer.parseInt(args[1]));
        out = socket.getOutputStream();
        System.out.println("connected to " + args[0] + ":" + args[1] + " as tracker " + tracker + " of group "
                + group + " (inverter " + inverter + "); type ADDRESS DATA lines");
        Thread reader = new Thread(() -> receive(socket, group, tracker, inverter));
        reader.setDaemon(true);
        reader.start();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            String[] parts = line.trim().split("\\s+", 2);
            if (parts[0].isEmpty()) continue;
            String data = parts.length > 1 ? parts[1] : "";
            send(group, parts[0].equals("7") ? inverter : tracker, parts[0], data);
        }
        socket.close();
    }

    private static synchronized void send(String group, String id, String address, String data) throws IOException {
        String raw = "$SCT," + group + "," + id + "," + address + "," + data + ",";
        int xor = 0;
        for (char c : raw.toCharArray()) xor ^= c;
        // two hex digits: the server takes the last two characters as the checksum
        String line = raw + String.format("%02X", xor) + "\r\n";
        byte[] bytes = new byte[line.length()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (line.charAt(i) - 1);
        out.write(bytes);
        out.flush();
        System.out.println("sent     " + raw);
    }

    private static void receive(Socket socket, String group, String tracker, String inverter) {
        try {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            for (int b, prev = -1; (b = in.read()) != -1; prev = b) {
                if (prev != 0x0C || b != 0x09) {
                    frame.write(b);
                    continue;
                }
                byte[] bytes = frame.toByteArray();
                frame.reset();
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < bytes.length - 1; i++) text.append((char) ((bytes[i] & 0xFF) + 1));
                // the checksum follows the raw line's last comma, one or two hex digits
                String raw = text.substring(0, text.lastIndexOf(",") + 1);
                int xor = 0;
                for (char c : raw.toCharArray()) xor ^= c;
                boolean ok = Integer.toHexString(xor).equalsIgnoreCase(text.substring(raw.length()).replaceFirst("^0(?=.)", ""));
                String[] f = raw.split(",", 5);
                System.out.println("received " + raw + (ok ? "" : "  (bad checksum)") + "  -> address " + f[3]
                        + ", data " + f[4].substring(0, f[4].length() - 1));
                if (f[1].equals("0") && f[2].equals("0") && f[3].equals("0")) send(group, tracker, "0", inverter);
            }
            System.out.println("connection closed by the server");
        } catch (IOException | RuntimeException e) {
            System.out.println("connection closed: " + e.getMessage());
        }
        System.exit(0);
    }
}
