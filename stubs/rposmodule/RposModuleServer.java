// Stand-in for the store server "RposModule", which cannot be had here: a small JDK-only HTTP
// server that answers the SeRPC XML calls of RposPad from the plain data file beside it
// (rposmodule-data.txt). Updates change the data in memory only, so a later read shows them.
// Start: java stubs/rposmodule/RposModuleServer.java <port> stubs/rposmodule/rposmodule-data.txt
package rposmodule;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RposModuleServer {

	/** One row of a table: field name to text, in the order of the data file. */
	public static class Row extends LinkedHashMap<String, String> {
		String s(String key) {
			String v = get(key);
			return v == null ? "" : v;
		}
	}

	/** A call the server refuses: answered as a Fault with this code and message. */
	static class FaultException extends Exception {
		final int code;

		FaultException(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;

	private final Map<String, List<Row>> tables = new LinkedHashMap<>();
	/** GUID of each login to the staff code that holds it. */
	private final Map<String, String> sessions = new LinkedHashMap<>();
	private HttpServer http;

	public RposModuleServer(Path dataFile) throws IOException {
		String name = null;
		List<String> header = null;
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[")) {
				name = line.substring(1, line.indexOf(']'));
				tables.put(name, new ArrayList<>());
				header = null;
			} else if (header == null) {
				header = List.of(line.split("\\|", -1));
			} else {
				String[] cells = line.split("\\|", -1);
				Row row = new Row();
				for (int i = 0; i < header.size(); i++) {
					row.put(header.get(i), i < cells.length ? cells[i] : "");
				}
				tables.get(name).add(row);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		RposModuleServer server = new RposModuleServer(Path.of(args[1]));
		server.start(Integer.parseInt(args[0]));
		System.out.println("RposModule stand-in listening on port " + server.port());
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private List<Row> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String answer;
		try {
			answer = answer(ex.getRequestBody().readAllBytes());
		} catch (FaultException e) {
			answer = fault(e.code, e.getMessage());
		} catch (Exception e) {
			answer = fault(99, "要求を処理できません: " + e);
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Parses one SeRPC request and answers it. */
	String answer(byte[] request) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(request)).getDocumentElement();
		Element call = firstElement(root);
		if (call == null) {
			throw new FaultException(2, "メソッドがありません");
		}
		String method = call.getTagName();
		List<String> values = new ArrayList<>();
		List<Row> data = new ArrayList<>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element dataElement = firstElement((Element) n);
			if (dataElement != null && dataElement.getTagName().equals("Data")) {
				if (dataElement.hasAttribute("Count")) {
					for (Node r = dataElement.getFirstChild(); r != null; r = r.getNextSibling()) {
						if (r instanceof Element) {
							data.add(fields((Element) r));
						}
					}
				} else {
					data.add(fields(dataElement));
				}
			} else {
				values.add(n.getTextContent());
			}
		}
		if (method.equals("serviceLogin")) {
			return records(List.of(login(values)));
		}
		if (values.isEmpty() || !sessions.containsKey(values.get(values.size() - 1))) {
			throw new FaultException(10, "ログインしていません");
		}
		String tacd = sessions.get(values.remove(values.size() - 1));
		switch (method) {
		case "getHachuGoodsByPlcdDays":
			return records(hachuGoods(values.get(0), values.get(1), values.get(2)));
		case "getJsiMstBySicd":
			return records(select("suppliers", "Sicd", values.get(0)));
		case "getHachuBySicdDays":
			return records(hachuBySicd(values.get(0), values.get(1), values.get(2)));
		case "putHcdata":
			return records(putHcdata(data, tacd));
		case "getResult6DaysByPlcd":
			return records(result7Days(values.get(0), values.get(1)));
		case "getCalcStockByPlcd":
			return records(calcStock(values.get(0)));
		case "getMasterByPlcd":
			return records(master(values.get(0)));
		case "getPluListByClass":
			return records(pick(select("items", "Clcd", values.get(0)), "Plcd", "Shnm"));
		case "getPluListByName":
			return records(pluListByName(values.get(0)));
		case "putPludata":
			return records(putPludata(data));
		case "getHddataByPlcd":
			return records(pick(select("counts", "Plcd", values.get(0)), "Plcd", "Insu"));
		case "putHddata":
			return records(putHddata(data));
		case "getBargainGoodsByDayEx":
			return records(bargains(values.get(0), values.get(1), values.get(2), values.get(3)));
		case "putTokubaidata":
			return records(putTokubaidata(data));
		default:
			throw new FaultException(2, "未対応のメソッドです: " + method);
		}
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Row fields(Element record) {
		Row row = new Row();
		for (Node n = record.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				row.put(((Element) n).getTagName(), n.getTextContent());
			}
		}
		return row;
	}

	// ------------------------------------------------------------------ answers

	private static String records(List<Row> rows) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SeRPC><Result><Records Count=\"")
				.append(rows.size()).append("\">");
		for (Row row : rows) {
			sb.append("<Record>");
			for (Map.Entry<String, String> e : row.entrySet()) {
				if (e.getValue() != null && !e.getValue().isEmpty()) {
					sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
							.append("</").append(e.getKey()).append('>');
				}
			}
			sb.append("</Record>");
		}
		return sb.append("</Records></Result></SeRPC>").toString();
	}

	private static String fault(int code, String message) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SeRPC><Fault><Code>" + code + "</Code><Message>"
				+ escape(message) + "</Message></Fault></SeRPC>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ------------------------------------------------------------------ lookups

	private List<Row> select(String table, String key, String value) {
		List<Row> out = new ArrayList<>();
		for (Row row : table(table)) {
			if (row.s(key).equals(value)) {
				out.add(row);
			}
		}
		return out;
	}

	private Row item(String plcd) {
		List<Row> rows = select("items", "Plcd", plcd);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static List<Row> pick(List<Row> rows, String... keys) {
		List<Row> out = new ArrayList<>();
		for (Row row : rows) {
			Row r = new Row();
			for (String k : keys) {
				r.put(k, row.s(k));
			}
			out.add(r);
		}
		return out;
	}

	private static Row copy(Row row, String... keys) {
		return pick(List.of(row), keys).get(0);
	}

	/** The text of a SQL LIKE pattern (% and _) as a regular expression. */
	private static boolean like(String text, String pattern) {
		StringBuilder re = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		}
		return text.matches(re.toString());
	}

	// ------------------------------------------------------------------ methods

	/** Staff code and password, plain or as the app's encrypted hex, give a new GUID. */
	private Row login(List<String> values) throws FaultException {
		if (values.size() >= 2) {
			for (Row staff : table("staff")) {
				boolean plain = staff.s("Tacd").equals(values.get(0)) && staff.s("Pass").equals(values.get(1));
				boolean hidden = encrypt(staff.s("Tacd")).equals(values.get(0))
						&& encrypt(staff.s("Pass")).equals(values.get(1));
				if (plain || hidden) {
					String guid = UUID.randomUUID().toString();
					sessions.put(guid, staff.s("Tacd"));
					Row row = new Row();
					row.put("Guid", guid);
					row.put("Data", staff.s("Name"));
					return row;
				}
			}
		}
		throw new FaultException(1, "担当者コードまたはパスワードが違います");
	}

	/** The app's login encoding (AES/CBC with its fixed key and IV, as upper-case hex). */
	private static String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_CRYPT_KEY16".getBytes(), "AES"),
					new IvParameterSpec("YOUR_CRYPT_IV_16".getBytes()));
			StringBuilder sb = new StringBuilder();
			for (byte b : cipher.doFinal(text.getBytes())) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private String staffName(String tacd) {
		List<Row> rows = select("staff", "Tacd", tacd);
		return rows.isEmpty() ? "" : rows.get(0).s("Name");
	}

	private List<Row> hachuGoods(String hcymd, String nhymd, String plcd) {
		Row item = item(plcd);
		if (item == null) {
			return List.of();
		}
		Row base = copy(item, "Plcd", "Shnm", "Irsu", "Cssu", "Nm", "Tknm", "Sicd", "Hctn");
		base.put("Plcd", plcd);
		base.put("Sinm", supplierName(item.s("Sicd")));
		String latest = "";
		for (Row order : select("orders", "Plcd", plcd)) {
			String d = order.s("Hcymd");
			if (d.compareTo(hcymd) <= 0 && d.compareTo(latest) > 0) {
				latest = d;
			}
		}
		List<Row> out = new ArrayList<>();
		if (latest.isEmpty()) {
			base.put("Uflag", "0");
			out.add(base);
			return out;
		}
		for (Row order : select("orders", "Plcd", plcd)) {
			if (order.s("Hcymd").equals(latest)) {
				Row row = new Row();
				row.putAll(base);
				row.put("Uflag", "1");
				row.put("Tanm", staffName(order.s("Tacd")));
				row.put("Cscn", order.s("Cscn"));
				row.put("Hcymd", order.s("Hcymd"));
				row.put("Nhymd", order.s("Nhymd"));
				row.put("Hcno", order.s("Hcno"));
				if (!order.s("Tknm").isEmpty()) {
					row.put("Tknm", order.s("Tknm"));
				}
				out.add(order.s("Nhymd").equals(nhymd) ? 0 : out.size(), row);
			}
		}
		return out;
	}

	private String supplierName(String sicd) {
		List<Row> rows = select("suppliers", "Sicd", sicd);
		return rows.isEmpty() ? "" : rows.get(0).s("Sinm");
	}

	private List<Row> hachuBySicd(String sicd, String hcymd, String nhymd) {
		List<Row> out = new ArrayList<>();
		for (Row order : table("orders")) {
			Row item = item(order.s("Plcd"));
			String itemSicd = item == null ? "" : item.s("Sicd");
			if ((sicd.isEmpty() || sicd.equals(itemSicd)) && (hcymd.isEmpty() || hcymd.equals(order.s("Hcymd")))
					&& (nhymd.isEmpty() || nhymd.equals(order.s("Nhymd")))) {
				Row row = copy(order, "Hcymd", "Nhymd");
				row.put("Sicd", itemSicd);
				row.put("Plcd", order.s("Plcd"));
				row.put("Shnm", item == null ? "" : item.s("Shnm"));
				out.add(row);
			}
		}
		return out;
	}

	private List<Row> putHcdata(List<Row> data, String tacd) throws FaultException {
		for (Row in : data) {
			if (item(in.s("Plcd")) == null) {
				throw new FaultException(3, "未登録の商品です: " + in.s("Plcd"));
			}
			Row order = null;
			for (Row o : select("orders", "Plcd", in.s("Plcd"))) {
				if (o.s("Hcymd").equals(in.s("Hcymd")) && o.s("Nhymd").equals(in.s("Nhymd"))) {
					order = o;
				}
			}
			if (order == null) {
				order = new Row();
				order.put("Hcno", "0");
				table("orders").add(order);
			}
			order.putAll(in);
			if (order.s("Tacd").isEmpty()) {
				order.put("Tacd", tacd);
			}
		}
		return List.of();
	}

	private List<Row> result7Days(String hcymd, String plcd) {
		LocalDate end = LocalDate.parse(hcymd, YMD);
		List<Row> out = new ArrayList<>();
		for (LocalDate d = end.minusDays(6); !d.isAfter(end); d = d.plusDays(1)) {
			String day = d.format(YMD);
			long sum = 0;
			boolean any = false;
			for (Row order : select("orders", "Plcd", plcd)) {
				if (order.s("Hcymd").equals(day)) {
					sum += Long.parseLong(order.s("Cscn").isEmpty() ? "0" : order.s("Cscn"));
					any = true;
				}
			}
			if (any) {
				Row row = new Row();
				row.put("Plcd", plcd);
				row.put("Hcymd", day);
				row.put("Cscn", String.valueOf(sum));
				out.add(row);
			}
		}
		return out;
	}

	private List<Row> calcStock(String plcd) {
		Row item = item(plcd);
		if (item == null) {
			return List.of();
		}
		Row row = copy(item, "Plcd", "Shnm", "Irsu", "Getn", "Nm", "Stzasu", "Uasu", "Sisu");
		row.put("Chobozaikosu", String.valueOf(Long.parseLong(item.s("Stzasu")) + Long.parseLong(item.s("Sisu"))
				- Long.parseLong(item.s("Uasu"))));
		return List.of(row);
	}

	private List<Row> master(String plcd) {
		Row item = item(plcd);
		if (item == null) {
			return List.of();
		}
		List<String> keys = new ArrayList<>(List.of("Plcd", "Shnm", "Batn"));
		for (String k : new String[] { "Sicd", "Getn", "Enbatn" }) {
			for (int i = 1; i <= 5; i++) {
				keys.add(k + i);
			}
		}
		keys.add("Cano");
		return List.of(copy(item, keys.toArray(new String[0])));
	}

	private List<Row> pluListByName(String pattern) {
		List<Row> out = new ArrayList<>();
		for (Row item : table("items")) {
			if (like(item.s("Shnm"), pattern)) {
				out.add(copy(item, "Plcd", "Shnm"));
			}
		}
		return out;
	}

	private List<Row> putPludata(List<Row> data) throws FaultException {
		for (Row in : data) {
			Row item = item(in.s("Plcd"));
			if (item == null) {
				throw new FaultException(3, "未登録の商品です: " + in.s("Plcd"));
			}
			item.putAll(in);
		}
		return List.of();
	}

	private List<Row> putHddata(List<Row> data) {
		for (Row in : data) {
			List<Row> rows = select("counts", "Plcd", in.s("Plcd"));
			Row count = rows.isEmpty() ? new Row() : rows.get(0);
			if (rows.isEmpty()) {
				table("counts").add(count);
			}
			count.putAll(in);
		}
		return List.of();
	}

	private List<Row> bargains(String day, String plcd, String bmcd, String name) {
		List<Row> out = new ArrayList<>();
		for (Row b : table("bargains")) {
			Row item = item(b.s("Plcd"));
			if (item == null || day.compareTo(b.s("Stymd")) < 0 || day.compareTo(b.s("Enymd")) > 0
					|| !plcd.isEmpty() && !plcd.equals(b.s("Plcd")) || !bmcd.isEmpty() && !bmcd.equals(item.s("Bmcd"))
					|| !name.isEmpty() && !like(item.s("Shnm"), name)) {
				continue;
			}
			Row row = copy(b, "Tbcd", "Tbnm", "Mxno", "Mxnm", "Plcd");
			row.put("Shnm", item.s("Shnm"));
			row.putAll(copy(b, "Stymd", "Enymd", "Tbstymd", "Tbenymd", "Tbbatn"));
			row.put("Batn", item.s("Batn"));
			row.put("Getn", item.s("Getn"));
			row.putAll(copy(b, "Lv1cn", "Lv1tn", "Lv2cn", "Lv2tn"));
			out.add(row);
		}
		return out;
	}

	private List<Row> putTokubaidata(List<Row> data) throws FaultException {
		for (Row in : data) {
			Row bargain = null;
			for (Row b : select("bargains", "Tbcd", in.s("Tbcd"))) {
				if (b.s("Plcd").equals(in.s("Plcd"))) {
					bargain = b;
				}
			}
			if (bargain == null) {
				throw new FaultException(3, "特売がありません: " + in.s("Tbcd") + " " + in.s("Plcd"));
			}
			bargain.put("Enymd", in.s("Enymd"));
			bargain.put("Tbbatn", in.s("Tbbatn"));
		}
		return List.of();
	}
}
