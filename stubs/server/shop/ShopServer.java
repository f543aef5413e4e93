/*
 * Each request goes through handle: the path segments after the first two become key/value inputs,
 * query and POST form values are added over them, and the call then goes to photo, to a 401 when a
 * secure call has no logged-in member, or to answer, whose null gives 404 and whose exception
 * gives 400. State sits in tables, loaded from the seed, and in regids, which login and register
 * fill, logout empties, and member checks the Basic credentials against. An order moves from
 * tagihan through pay to konfirmasi, then through checkPayment to riwayat. State is read and
 * changed inside synchronized methods.
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the shop's server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers every call the app makes. Its state starts from stubs/server/shop/seed.json (read from
 * the project's root) and every answer is computed from that state and the request. Runs and
 * tests start one on a free port and point the app at url() with the system property
 * "iklaster.server".
 *
 * Paths are "controller/method" followed by key/value segments; the query string and the POST
 * form add more values. Secure calls carry HTTP Basic credentials of a member who is logged in
 * (username, and the md5 (hex) of the gcm_regid of that login), and name no other member. Ids
 * marked encrypted are AES/CBC hex keyed with that same md5, as the app's CryptoUtility makes them.
 *
 * It also answers the app's photo hosts, which runs and tests route here with the JVM's
 * http.proxyHost/Port: a GET of /file/produk/NAME, /images/info/NAME or
 * /images/pengumuman_cluster/NAME, where NAME is a photo that a product, a news item or a cluster
 * bulletin holds, gets a small PNG of one colour derived from NAME; any other NAME gets 404.
 */
public class ShopServer {
	private static final List<String> SECURE = Arrays.asList("member/pelanggan_detail", "member/update_data_login",
			"member/update_data_profile", "order/checkout", "order/tagihan_list", "order/konfirmasi_detail",
			"order/konfirmasi_pembayaran", "order/konfirmasi_list", "order/riwayat_list", "order/konfirmasi_terima",
			"order/order_detail");
	/** The photo folders and the table whose rows hold their photos. */
	private static final Map<String, String> PHOTOS = Map.of("file/produk", "produk", "images/info", "info",
			"images/pengumuman_cluster", "pengumuman_cluster");
	private static final String[] PAYMENT = {"bank", "nomor_rekening", "atas_nama", "jumlah", "tanggal", "bank_asal",
			"no_rekening_asal", "atas_nama_asal"};

	private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	/** username to the gcm_regid of the member's login; a member who is not logged in has none */
	private final Map<String, String> regids = new HashMap<>();
	private final HttpServer server;

	public ShopServer() throws Exception {
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/shop/seed.json")),
				StandardCharsets.UTF_8));
		for (Iterator<String> names = seed.keys(); names.hasNext();) {
			String name = names.next();
			List<Map<String, String>> table = new ArrayList<>();
			JSONArray rows = seed.getJSONArray(name);
			for (int i = 0; i < rows.length(); i++) {
				Map<String, String> row = new HashMap<>();
				for (Iterator<String> keys = rows.getJSONObject(i).keys(); keys.hasNext();) {
					String key = keys.next();
					row.put(key, rows.getJSONObject(i).getString(key));
				}
				table.add(row);
			}
			tables.put(name, table);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The cluster's check of a paid order, which has no screen in the app: the order leaves the
	 * confirmations for the history, not yet sent.
	 */
	public synchronized void checkPayment(String orderId) {
		Map<String, String> order = find("order", "id", orderId);
		if (order != null && order.get("status").equals("konfirmasi"))
			order.put("status", "riwayat");
	}

	private void handle(HttpExchange exchange) throws java.io.IOException {
		int code = 200;
		Object reply;
		try {
			String[] segments = exchange.getRequestURI().getRawPath().substring(1).split("/");
			Map<String, String> in = new HashMap<>();
			for (int i = 2; i + 1 < segments.length; i += 2)
				in.put(segments[i], URLDecoder.decode(segments[i + 1], "UTF-8"));
			form(exchange.getRequestURI().getRawQuery(), in);
			if (exchange.getRequestMethod().equals("POST"))
				form(read(exchange.getRequestBody()), in);
			String call = segments[0] + "/" + (segments.length > 1 ? segments[1] : "");
			boolean secure = SECURE.contains(call);
			String member = secure ? member(exchange, in) : null;
			Object answer;
			if (PHOTOS.containsKey(call) && segments.length == 3)
				answer = photo(PHOTOS.get(call), URLDecoder.decode(segments[2], "UTF-8"));
			else if (secure && member == null) {
				code = 401;
				answer = status("1", "Akses ditolak");
			} else
				answer = answer(call, in, member);
			if (answer == null) {
				code = 404;
				answer = status("1", "Tidak ditemukan");
			}
			reply = answer;
		} catch (Exception e) {
			code = 400;
			reply = status("1", String.valueOf(e.getMessage()));
		}
		boolean png = reply instanceof byte[];
		byte[] bytes = png ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", png ? "image/png" : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** The logged-in member whose credentials the call carries, or null. */
	private synchronized String member(HttpExchange exchange, Map<String, String> in) throws Exception {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic "))
			return null;
		String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8)
				.split(":", 2);
		boolean named = in.get("username") == null || in.get("username").equals(credentials[0]);
		return credentials.length == 2 && regids.containsKey(credentials[0])
				&& md5(regids.get(credentials[0])).equals(credentials[1]) && named ? credentials[0] : null;
	}

	private synchronized Object answer(String call, Map<String, String> in, String member) throws Exception {
		String id = in.get("id");
		switch (call) {
		case "product/kelompok_list":
			return list("kelompok", row -> true, "id", "nama");
		case "product/produk_list_by_kelompok2":
			return products(product -> product.get("id_kelompok").equals(in.get("id_kelompok")));
		case "product/produk_list_by_kelompok_and_cluster":
			return products(product -> product.get("id_kelompok").equals(in.get("id_kelompok"))
					&& seller(product).get("id_cluster").equals(in.get("id_cluster")));
		case "product/produk_list_by_name":
			return products(product -> product.get("nama").toLowerCase().contains(in.get("name").toLowerCase()));
		case "product/produk_detail":
			return product(find("produk", "id", id));
		case "info/info_pasar_list":
			return list("info", row -> true, "id", "judul", "tanggal_posting", "prakata", "foto");
		case "info/info_pasar_detail":
			return pick(find("info", "id", id), "id", "judul", "tanggal_posting", "prakata", "foto", "isi");
		case "info/even_pasar_list":
			return list("even_pasar", row -> true, "id", "judul", "tanggal", "prakata");
		case "info/even_pasar_detail":
			return pick(find("even_pasar", "id", id), "judul", "tanggal", "isi");
		case "info/pengumuman_pasar_list":
			return list("pengumuman_pasar", row -> true, "id", "judul", "tanggal", "prakata");
		case "info/pengumuman_pasar_detail":
			return pick(find("pengumuman_pasar", "id", id), "judul", "tanggal", "isi");
		case "info/pengumuman_cluster_list":
			return list("pengumuman_cluster", ofCluster(in), "id", "judul", "tanggal", "prakata", "foto");
		case "info/pengumuman_cluster_detail":
			return pick(find("pengumuman_cluster", "id", id), "judul", "tanggal", "isi", "foto");
		case "info/even_cluster_list":
			return list("even_cluster", ofCluster(in), "id", "judul", "tanggal", "prakata");
		case "cluster/cluster_list":
			return list("cluster", row -> true, "id", "nama", "alamat");
		case "cluster/cluster_detail":
			return pick(find("cluster", "id", id), "nama", "alamat", "telepon", "email", "deskripsi");
		case "cluster/anggota_cluster_list":
			return list("anggota", ofCluster(in), "id", "nama", "alamat", "telepon");
		case "member/authentikasi":
			return login(in);
		case "member/register":
			return register(in);
		case "member/logout":
			return regids.remove(in.get("username")) != null ? status("0", "Logout berhasil")
					: status("1", "Member tidak sedang login");
		case "member/pelanggan_detail":
			return pick(find("pelanggan", "username", member), "nama", "alamat");
		case "member/update_data_login":
			find("pelanggan", "username", member).put("password", new JSONObject(in.get("json")).getString("password"));
			return status("0", "Password berhasil diubah");
		case "member/update_data_profile":
			JSONObject profile = new JSONObject(in.get("json"));
			Map<String, String> customer = find("pelanggan", "username", member);
			for (String key : new String[] {"nama", "telp", "alamat"})
				customer.put(key, profile.getString(key));
			return status("0", "Profil berhasil diubah");
		case "order/checkout":
			return checkout(member, new JSONObject(in.get("order")), new JSONArray(in.get("item_order")));
		case "order/tagihan_list":
			return orders(member, "tagihan", "id", "kode_order", "cluster_name", "tanggal");
		case "order/konfirmasi_list":
			return orders(member, "konfirmasi", "id", "kode_order", "cluster_name", "tanggal");
		case "order/riwayat_list":
			return orders(member, "riwayat", "id", "kode_order", "cluster_name", "tanggal", "metode_kirim",
					"status_kirim", "status_terima");
		case "order/konfirmasi_detail":
			Map<String, String> bill = order(member, decrypt(member, id));
			if (bill == null)
				return null;
			Map<String, String> detail = new HashMap<>(cluster(bill));
			detail.putAll(bill);
			return pick(detail, "kode_order", "tanggal", "nama", "total", "bank", "no_rekening", "atas_nama", "bank2",
					"no_rekening2", "atas_nama2");
		case "order/konfirmasi_pembayaran":
			return pay(order(member, in.get("id_order")), new JSONObject(in.get("json")));
		case "order/konfirmasi_terima":
			Map<String, String> sent = order(member, in.get("order_id"));
			if (sent == null || !sent.get("status").equals("riwayat") || sent.get("metode_kirim").equals("cod"))
				return status("1", "Pesanan tidak dapat dikonfirmasi");
			sent.put("status_terima", "1");
			return status("0", "Pesanan sudah diterima");
		case "order/order_detail":
			Map<String, String> order = order(member, decrypt(member, id));
			return order == null ? null : pick(with(new HashMap<>(order), "nama", cluster(order).get("nama")), "id", "kode_order",
					"nama", "tanggal", "total", "atas_nama_tujuan", "no_rekening_tujuan", "bank_tujuan");
		case "order/item_order_list":
			JSONArray items = new JSONArray();
			for (Map<String, String> item : rows("item_order", row -> row.get("id_order").equals(in.get("id_order")))) {
				Map<String, String> product = find("produk", "id", item.get("id_barang"));
				items.put(pick(with(new HashMap<>(item), "nama", product.get("nama"), "foto", product.get("foto")), "nama", "jumlah",
						"total", "foto"));
			}
			return items;
		default:
			return null;
		}
	}

	/** A PNG of one colour derived from the name, if a row of the table holds that photo; else null. */
	private synchronized byte[] photo(String table, String name) throws Exception {
		if (rows(table, row -> name.equals(row.get("foto")) || name.equals(row.get("foto2"))
				|| name.equals(row.get("foto3"))).isEmpty())
			return null;
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				image.setRGB(x, y, name.hashCode());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private JSONObject login(Map<String, String> in) {
		Map<String, String> member = find("pelanggan", "username", in.get("username"));
		if (member == null)
			return status("1", "Username tidak terdaftar");
		if (!member.get("password").equals(in.get("password")))
			return status("2", "Password salah");
		regids.put(member.get("username"), in.get("gcm_regid"));
		return status("0", "Login berhasil");
	}

	/** A new member is logged in at once, as the app stores it after a successful register. */
	private JSONObject register(Map<String, String> in) {
		for (String key : new String[] {"username", "password", "fullname", "phone", "address", "gcm_regid"})
			if (in.get(key) == null || in.get(key).isEmpty())
				return status("1", "Data belum lengkap");
		if (find("pelanggan", "username", in.get("username")) != null)
			return status("1", "Username sudah dipakai");
		tables.get("pelanggan").add(with(new HashMap<>(), "username", in.get("username"), "password",
				in.get("password"), "nama", in.get("fullname"), "telp", in.get("phone"), "alamat", in.get("address")));
		regids.put(in.get("username"), in.get("gcm_regid"));
		return status("0", "Registrasi berhasil");
	}

	/** A new unpaid order of the cluster named by its admin, with the items; its total is theirs. */
	private JSONObject checkout(String member, JSONObject header, JSONArray items) throws Exception {
		Map<String, String> cluster = find("cluster", "email", header.getString("username_admin_klaster"));
		if (cluster == null || items.length() == 0 || !member.equals(header.getString("username_pembeli")))
			return status("1", "Order tidak valid");
		int id = 0;
		for (Map<String, String> order : tables.get("order"))
			id = Math.max(id, Integer.parseInt(order.get("id")));
		String orderId = String.valueOf(id + 1), code = String.format("IK%05d", id + 1);
		int total = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			total += Integer.parseInt(item.getString("total"));
			tables.get("item_order").add(with(new HashMap<>(), "id_order", orderId, "id_barang",
					item.getString("id_barang"), "jumlah", item.getString("jumlah"), "total", item.getString("total"),
					"total_berat", item.getString("total_berat")));
		}
		tables.get("order").add(with(new HashMap<>(), "id", orderId, "kode_order", code, "username", member,
				"id_cluster", cluster.get("id"), "tanggal", LocalDate.now().toString(), "total", String.valueOf(total),
				"metode_kirim", header.getString("metode_kirim"), "nama_tujuan", header.getString("nama_tujuan"),
				"alamat_tujuan", header.getString("alamat_tujuan"), "kode_pos", header.getString("kode_pos"),
				"status", "tagihan", "status_kirim", "0", "status_terima", "0", "bank_tujuan", "",
				"no_rekening_tujuan", "", "atas_nama_tujuan", ""));
		return status("0", "Checkout berhasil, kode order " + code);
	}

	/** The payment of an unpaid order: the destination account is kept and the order awaits the check. */
	private JSONObject pay(Map<String, String> order, JSONObject payment) throws Exception {
		if (order == null || !order.get("status").equals("tagihan"))
			return status("1", "Tagihan tidak ditemukan");
		for (String key : PAYMENT)
			if (payment.optString(key).isEmpty())
				return status("1", "Data konfirmasi belum lengkap");
		with(order, "status", "konfirmasi", "bank_tujuan", payment.getString("bank"), "no_rekening_tujuan",
				payment.getString("nomor_rekening"), "atas_nama_tujuan", payment.getString("atas_nama"));
		return status("0", "Konfirmasi pembayaran terkirim");
	}

	private JSONArray products(Predicate<Map<String, String>> filter) {
		return list("produk", filter, "id", "nama", "harga", "foto");
	}

	private JSONObject product(Map<String, String> product) {
		if (product == null)
			return null;
		Map<String, String> seller = seller(product), cluster = find("cluster", "id", seller.get("id_cluster"));
		return pick(with(new HashMap<>(product), "ukm", seller.get("nama"), "alamat", seller.get("alamat"), "kota",
				seller.get("kota"), "telepon", seller.get("telepon"), "email_umkm", seller.get("email"), "latitude",
				seller.get("latitude"), "longitude", seller.get("longitude"), "id_cluster", cluster.get("id"),
				"nama_cluster", cluster.get("nama"), "email_cluster", cluster.get("email")), "id", "nama", "stok",
				"satuan", "harga", "berat_per_satuan", "is_jasa", "deskripsi", "foto", "foto2", "foto3", "ukm",
				"alamat", "kota", "telepon", "email_umkm", "latitude", "longitude", "id_cluster", "nama_cluster",
				"email_cluster");
	}

	private Map<String, String> seller(Map<String, String> product) {
		return find("anggota", "id", product.get("id_anggota"));
	}

	private Map<String, String> cluster(Map<String, String> order) {
		return find("cluster", "id", order.get("id_cluster"));
	}

	private static Predicate<Map<String, String>> ofCluster(Map<String, String> in) {
		return row -> row.get("id_cluster").equals(in.get("id_cluster"));
	}

	/** The member's orders at one stage: tagihan (unpaid), konfirmasi (paid, unchecked) or riwayat. */
	private JSONArray orders(String member, String status, String... keys) {
		JSONArray result = new JSONArray();
		for (Map<String, String> order : rows("order", row -> row.get("username").equals(member)
				&& row.get("status").equals(status)))
			result.put(pick(with(new HashMap<>(order), "cluster_name", cluster(order).get("nama")), keys));
		return result;
	}

	private Map<String, String> order(String member, String id) {
		Map<String, String> order = find("order", "id", id);
		return order != null && order.get("username").equals(member) ? order : null;
	}

	private String decrypt(String member, String hex) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(regids.get(member)).getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec("fedcba9876543210".getBytes(StandardCharsets.UTF_8)));
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8).replace("\0", "");
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}

	private List<Map<String, String>> rows(String table, Predicate<Map<String, String>> filter) {
		List<Map<String, String>> result = new ArrayList<>();
		for (Map<String, String> row : tables.get(table))
			if (filter.test(row))
				result.add(row);
		return result;
	}

	private Map<String, String> find(String table, String key, String value) {
		List<Map<String, String>> rows = rows(table, row -> row.get(key).equals(value));
		return rows.isEmpty() ? null : rows.get(0);
	}

	private JSONArray list(String table, Predicate<Map<String, String>> filter, String... keys) {
		JSONArray result = new JSONArray();
		for (Map<String, String> row : rows(table, filter))
			result.put(pick(row, keys));
		return result;
	}

	/** A flat object of the row's values under keys, every one a string ("" when absent). */
	private static JSONObject pick(Map<String, String> row, String... keys) {
		if (row == null)
			return null;
		Map<String, String> result = new HashMap<>();
		for (String key : keys)
			result.put(key, row.getOrDefault(key, ""));
		return new JSONObject(result);
	}

	/** Puts the key/value pairs into row and returns it. */
	private static Map<String, String> with(Map<String, String> row, String... pairs) {
		for (int i = 0; i < pairs.length; i += 2)
			row.put(pairs[i], pairs[i + 1]);
		return row;
	}

	private static JSONObject status(String status, String message) {
		return pick(with(new HashMap<>(), "status", status, "message", message), "status", "message");
	}

	private static void form(String text, Map<String, String> in) throws Exception {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			String[] parts = pair.split("=", 2);
			in.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
		}
	}

	private static String read(InputStream inputStream) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inputStream.transferTo(bytes);
		return bytes.toString("UTF-8");
	}
}
