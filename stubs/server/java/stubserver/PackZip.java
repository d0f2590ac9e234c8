/*
 * Part of the stand-in API server (see StandInServer): a park's resource pack (park/getSource),
 * built from the park's map points: one <list>.txt JSON file per point list, the spots' pictures,
 * their audio in the full pack, and a nested map.zip with the park's map picture.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static stubserver.StandInServer.*;

class PackZip {

	/** The lists of a pack, by the names the app reads (<name>.txt in the pack). */
	static final String[] LISTS = {"attraction_json", "business_json", "toilet_json", "roadline_json",
			"attraction_5_list", "attraction_6_list", "attraction_7_list", "attraction_8_list", "attraction_9_list",
			"attraction_10_list", "attraction_11_list", "attraction_12_list", "attraction_13_list",
			"attraction_14_list", "attraction_15_list", "business_2.1_list", "business_2.2_list", "business_2.3_list",
			"business_2.4_list", "business_2.5_list", "business_2.6_list"};

	/** The park's points by list: ptype 1 spots, 2.x businesses (also in their own list), 3 toilets, n others. */
	static JSONObject lists(StandInServer s, String parkId) {
		JSONObject o = new JSONObject(true);
		for (String k : LISTS) o.put(k, new JSONArray());
		for (Object x : RoutesPark.ofPark(s, "points", parkId)) {
			JSONObject pt = (JSONObject) x;
			String t = pt.getString("ptype");
			String key = t.equals("1") ? "attraction_json" : t.equals("3") ? "toilet_json"
					: t.startsWith("2") ? "business_json" : "attraction_" + t + "_list";
			if (o.containsKey(key)) o.getJSONArray(key).add(pt);
			if (o.containsKey("business_" + t + "_list")) o.getJSONArray("business_" + t + "_list").add(pt);
		}
		o.getJSONArray("roadline_json").addAll(RoutesPark.ofPark(s, "roadlines", parkId));
		return o;
	}

	/** The pack; the full one (not simple) also holds the spots' audio. */
	static byte[] build(StandInServer s, JSONObject park, boolean full) throws IOException {
		JSONObject lists = lists(s, park.getString("id"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		Set<String> done = new HashSet<String>();
		for (String k : LISTS) {
			put(zip, k + ".txt", lists.getJSONArray(k).toJSONString().getBytes(StandardCharsets.UTF_8));
			for (Object x : lists.getJSONArray(k)) {
				JSONObject pt = (JSONObject) x;
				for (String f : new String[]{"album", "album1", "audio"}) {
					String path = pt.getString(f);
					if (path == null || path.isEmpty() || !done.add(path) || (f.equals("audio") && !full)) continue;
					put(zip, path, f.equals("audio") ? mp3(pt.getString("content")) : png(path, 64));
				}
			}
		}
		ByteArrayOutputStream map = new ByteArrayOutputStream();
		ZipOutputStream mapZip = new ZipOutputStream(map);
		put(mapZip, RoutesPark.mapPath(park), png(park.getString("title"), 512));
		mapZip.close();
		put(zip, "map.zip", map.toByteArray());
		zip.close();
		return bytes.toByteArray();
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	/** A plain picture of one colour taken from its name. */
	static byte[] png(String name, int size) throws IOException {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		int c = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int x = 0; x < size; x++)
			for (int y = 0; y < size; y++)
				img.setRGB(x, y, c);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A silent MP3 (MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono) as long as the spot's text asks: 2 s + 1 s per 10 characters. */
	static byte[] mp3(String text) {
		int frames = (2 + (text == null ? 0 : text.length()) / 10) * 44100 / 1152;
		byte[] out = new byte[frames * 417];
		for (int i = 0; i < frames; i++) {
			out[i * 417] = (byte) 0xFF;
			out[i * 417 + 1] = (byte) 0xFB;
			out[i * 417 + 2] = (byte) 0x90;
			out[i * 417 + 3] = (byte) 0xC4;
		}
		return out;
	}
}
