/*
 * Stand-in for the building-automation controller (a device, not rebuilt here).
 * It serves the folder web/ over HTTP (port 80) and answers EXOline on TCP (port 26486), both on
 * 127.0.0.1 unless the system properties controller.address, controller.httpPort,
 * controller.port, controller.web or controller.data say otherwise. Its memory (V cells, B bytes,
 * task cells, texts and the password -> level table) is loaded from stubs/controller.dat; writes
 * change that memory while it runs. It answers the read, write, multi-read and text commands,
 * the extended commands with the Sapphire II login (EXOline.ExtCmd), and the alarm commands
 * V,37,1 / 2 / 3 (acknowledge / block / unblock).
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class ControllerStandIn {

	private static final String Types = "LIRX";
	private static final int[] TypeCodes = {0x40, 0x08, 0x10, 0x20};
	private static final int[] Sizes = {1, 2, 4, 1};

	//V and task cells: "ln,cell" -> {type index, value bits}
	private final Map<String, int[]> vCells = new HashMap<String, int[]>();
	private final Map<String, int[]> taskCells = new HashMap<String, int[]>();
	private final Map<Integer, byte[]> bMemory = new HashMap<Integer, byte[]>();
	private final Map<Integer, byte[]> texts = new HashMap<Integer, byte[]>();
	private final List<String[]> passwords = new ArrayList<String[]>();

	private ServerSocket exoServer;
	private final List<Socket> links = new ArrayList<Socket>();
	private HttpServer httpServer;

	public static void main(String[] args) throws Exception {
		new ControllerStandIn().start();
	}

	public synchronized void start() throws Exception {
		if (passwords.isEmpty()) {
			load(new File(System.getProperty("controller.data", "stubs/controller.dat")));
		}
		InetAddress address = InetAddress.getByName(System.getProperty("controller.address", "127.0.0.1"));
		File web = new File(System.getProperty("controller.web", "web"));
		httpServer = HttpServer.create(new InetSocketAddress(address, Integer.getInteger("controller.httpPort", 80)), 0);
		httpServer.createContext("/", exchange -> {
			File file = new File(web, exchange.getRequestURI().getPath());
			if (file.isFile() && file.getCanonicalPath().startsWith(web.getCanonicalPath())) {
				byte[] data = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, data.length);
				exchange.getResponseBody().write(data);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		httpServer.start();
		exoServer = new ServerSocket();
		exoServer.setReuseAddress(true);
		exoServer.bind(new InetSocketAddress(address, Integer.getInteger("controller.port", 26486)));
		Thread accept = new Thread(() -> {
			while (!exoServer.isClosed()) {
				try {
					Socket s = exoServer.accept();
					synchronized (links) {
						links.add(s);
					}
					Thread t = new Thread(() -> serve(s));
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		System.out.println("Controller stand-in: http://" + address.getHostAddress() + ":" + httpServer.getAddress().getPort() + "/ and EXOline port " + exoServer.getLocalPort());
	}

	// a stopped controller drops its links too
	public synchronized void stop() throws IOException {
		exoServer.close();
		httpServer.stop(0);
		synchronized (links) {
			for (Socket s : links) {
				s.close();
			}
			links.clear();
		}
	}

	// lines: "password <word> <level>", "V|L <ln> <cell> <type> <value>", "B <ln> <addr> <type> <value>", "T <ln> <text>"
	private void load(File data) throws IOException {
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+", 5);
			if (line.trim().isEmpty() || f[0].startsWith("#")) {
				continue;
			}
			if (f[0].equals("password")) {
				passwords.add(new String[]{f[1], f[2]});
			} else if (f[0].equals("T")) {
				String[] t = line.trim().split("\\s+", 3);
				texts.put(Integer.parseInt(t[1]), (t.length > 2 ? t[2] : "").getBytes("Cp858"));
			} else {
				int ln = Integer.parseInt(f[1]);
				int nr = Integer.parseInt(f[2]);
				int type = Types.indexOf(f[3]);
				int bits = type == 2 ? Float.floatToIntBits(Float.parseFloat(f[4])) : Integer.parseInt(f[4]);
				if (f[0].equals("B")) {
					byte[] mem = bMemory.computeIfAbsent(ln, k -> new byte[1200]);
					for (int i = 0; i < Sizes[type]; i++) {
						mem[nr + i] = (byte)(bits >> (8 * i));
					}
				} else {
					(f[0].equals("V") ? vCells : taskCells).put(ln + "," + nr, new int[]{type, bits});
				}
			}
		}
	}

	private void serve(Socket socket) {
		Sapphire cipher = null;
		int level = 0;
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			while (true) {
				int b;
				do {
					b = in.read();
					if (b == -1) {
						return;
					}
				} while (b != 0x3C);
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				while ((b = in.read()) != 0x3E) {
					if (b == -1) {
						return;
					}
					if (b == 0x1B) {
						b = ~in.read() & 0xFF;
					}
					body.write(cipher != null ? cipher.decipher((byte)b) & 0xFF : b);
				}
				byte[] req = body.toByteArray();
				byte xor = 0;
				for (int i = 0; i < req.length - 1; i++) {
					xor ^= req[i];
				}
				ByteArrayOutputStream answ = new ByteArrayOutputStream();
				int err;
				Sapphire loginCipher = null;
				if (req.length < 4 || xor != req[req.length - 1]) {
					err = EXOWebSys.err_WrongCheckSum;
				} else if (req[2] == EXOline.ExtCmd) {
					if (req[3] == 0x03) {
						err = EXOWebSys.err_EXOreal_WrongPassword;
						for (String[] pw : passwords) {
							loginCipher = challenge(pw[0], req);
							if (loginCipher != null) {
								level = Integer.parseInt(pw[1]);
								answ.write(req, 5, 4);
								err = 0;
								break;
							}
						}
					} else if (req[3] == 0x04) {
						answ.write(level);
						err = 0;
					} else if (req[3] == 0x00) {
						answ.write(0x1C);
						answ.write(0x00);
						err = 0;
					} else {
						answ.write(req, 3, req.length - 4);
						err = 0;
					}
				} else {
					err = command(req, answ);
				}
				byte[] payload = answ.toByteArray();
				byte[] reply;
				if (err != 0 || payload.length == 0) {
					reply = new byte[]{(byte)err};
				} else {
					reply = new byte[payload.length + 1];
					System.arraycopy(payload, 0, reply, 0, payload.length);
					for (byte p : payload) {
						reply[payload.length] ^= p;
					}
				}
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				frame.write(0x3D);
				for (byte r : reply) {
					if (cipher != null) {
						r = cipher.encipher(r);
					}
					if (r == 0x1B || r == 0x3C || r == 0x3D || r == 0x3E) {
						frame.write(0x1B);
						r = (byte)~r;
					}
					frame.write(r);
				}
				frame.write(0x3E);
				out.write(frame.toByteArray());
				out.flush();
				if (loginCipher != null) {
					cipher = loginCipher;
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	// the login challenge {03,00,r0..r3,c0..c3}: the password is right when c = E(E(r)); its cipher keys the link
	private Sapphire challenge(String password, byte[] req) {
		Sapphire s = new Sapphire(password.getBytes());
		byte[] c = new byte[4];
		for (int i = 0; i < 4; i++) {
			c[i] = s.encipher(req[5 + i]);
		}
		for (int i = 0; i < 4; i++) {
			if (s.encipher(c[i]) != req[9 + i]) {
				return null;
			}
		}
		return s;
	}

	// a read or write command; the answer's payload goes to answ, the result is the error code
	private synchronized int command(byte[] req, ByteArrayOutputStream answ) throws IOException {
		int cmd = req[2] & 0xFF;
		int ln = req[3] & 0xFF;
		if (cmd == (EXOline.GetV & 0xFF)) {
			int seg = req[4] & 0xFF;
			byte[] page = new byte[120];
			if (bMemory.containsKey(ln)) {
				if (seg * 120 + 120 > bMemory.get(ln).length) {
					return EXOWebSys.err_EXOreal_DPacNotExists;
				}
				System.arraycopy(bMemory.get(ln), seg * 120, page, 0, 120);
			} else {
				boolean found = false;
				for (int k = 0; k < 60; k++) {
					int[] cell = vCells.get(ln + "," + (seg * 60 + k));
					if (cell != null) {
						found = true;
						page[2 * k] = (byte)(TypeCodes[cell[0]] | (cell[0] == 0 ? cell[1] & 1 : 0));
						for (int i = 0; cell[0] != 0 && i < Sizes[cell[0]]; i++) {
							page[2 * k + 1 + i] = (byte)(cell[1] >> (8 * i));
						}
					}
				}
				if (!found) {
					return EXOWebSys.err_EXOreal_DPacNotExists;
				}
			}
			answ.write(page);
			return 0;
		}
		if (cmd == (EXOline.MulCmd & 0xFF)) {
			for (int pos = 3; pos + 4 < req.length; pos += 5) {
				byte[] sub = {0, 0, req[pos + 1], req[pos + 2], req[pos + 3], req[pos + 4], 0};
				ByteArrayOutputStream value = new ByteArrayOutputStream();
				int err = command(sub, value);
				answ.write(err != 0 ? 1 : value.size() + 1);
				answ.write(err);
				if (err == 0) {
					answ.write(value.toByteArray());
				}
			}
			return 0;
		}
		if (cmd == (EXOline.GetText & 0xFF)) {
			byte[] text = texts.get(ln);
			if (text == null) {
				return EXOWebSys.err_EXOreal_TextVarNotExists;
			}
			answ.write(text);
			return text.length == 0 ? EXOWebSys.err_EXOreal_TextVarEmpty : 0;
		}
		if (cmd == (EXOline.SetText & 0xFF)) {
			if (!texts.containsKey(ln)) {
				return EXOWebSys.err_EXOreal_TextVarNotExists;
			}
			byte[] text = new byte[req.length - 5];
			System.arraycopy(req, 4, text, 0, text.length);
			texts.put(ln, text);
			return 0;
		}
		for (int cls = 0; cls < 3; cls++) {
			for (int type = 0; type < 4; type++) {
				boolean read = cmd == EXOline.ReadCodes[cls][type];
				if (!read && cmd != EXOline.WriteCodes[cls][type]) {
					continue;
				}
				int nr = cls == 0 ? (req[4] & 0xFF) * 60 + (req[5] & 0xFF) : (cls == 1 ? (req[4] & 0xFF) | ((req[5] & 0xFF) << 8) : req[4] & 0xFF);
				int valuePos = cls == 2 ? 5 : 6;
				int bits = 0;
				for (int i = 0; !read && i < Sizes[type]; i++) {
					bits |= (req[valuePos + i] & 0xFF) << (8 * i);
				}
				if (cls == 1) {
					byte[] mem = bMemory.get(ln);
					if (mem == null || nr + Sizes[type] > mem.length) {
						return EXOWebSys.err_EXOreal_DPacNotExists;
					}
					for (int i = 0; i < Sizes[type]; i++) {
						if (read) {
							answ.write(mem[nr + i]);
						} else {
							mem[nr + i] = (byte)(bits >> (8 * i));
						}
					}
					return 0;
				}
				int[] cell = (cls == 0 ? vCells : taskCells).get(ln + "," + nr);
				if (cell == null) {
					return cls == 0 ? EXOWebSys.err_EXOreal_DPacNotExists : EXOWebSys.err_EXOreal_TaskNotExists;
				}
				if (cell[0] != type) {
					return EXOWebSys.err_EXOreal_WrongType;
				}
				if (read) {
					for (int i = 0; i < Sizes[type]; i++) {
						answ.write(cell[1] >> (8 * i));
					}
				} else {
					cell[1] = type == 1 ? (short)bits : bits;
					if (cls == 0 && ln == 37 && nr >= 1 && nr <= 3) {
						cell[1] = 255;
						if (!alarmCommand(nr, bits)) {
							return EXOWebSys.err_EXOreal_IllegalParamValue;
						}
					}
				}
				return 0;
			}
		}
		return EXOWebSys.err_EXOreal_IllegalCommand;
	}

	// acknowledge (1), block (2) or unblock (3) the alarm point: its status in V,<V,37,13>,PtNo,X; false if there is no such point
	private boolean alarmCommand(int command, int ptNo) {
		int[] area = vCells.get("37,13");
		int[] status = area == null ? null : vCells.get(area[1] + "," + ptNo);
		if (status == null) {
			return false;
		}
		if (command == 1 && (status[1] == 7 || status[1] == 5)) {
			status[1] -= 4;
		} else if (command == 2) {
			status[1] = 2;
		} else if (command == 3 && status[1] == 2) {
			status[1] = 1;
		}
		return true;
	}
}
