/*
 * Part of the stand-in API server (see StandInServer): reads a multipart/form-data body (the app's
 * uploads, one part named "file" per file). Each file is kept in the server's files under upload/
 * and its path is given to the route as the part's param; parts of one name are joined by commas.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {

	static void parse(StandInServer s, String type, byte[] body, Map<String, String> p) {
		String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		// one char per byte, so that text offsets are byte offsets
		String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
		for (int i = text.indexOf(boundary); i >= 0 && !text.startsWith("--", i + boundary.length()); ) {
			int head = text.indexOf("\r\n\r\n", i + boundary.length());
			int next = head < 0 ? -1 : text.indexOf(boundary, head + 4);
			if (next < 0) break;
			String headers = text.substring(i + boundary.length(), head);
			byte[] data = Arrays.copyOfRange(body, head + 2, next - 2);
			String name = attr(headers, "name"), file = attr(headers, "filename"), value;
			if (file == null) {
				value = new String(data, StandardCharsets.UTF_8);
			} else {
				synchronized (s) {
					value = "upload/" + (s.files.size() + 1) + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : ".jpg");
					s.files.put(value, data);
				}
			}
			if (name != null) p.merge(name, value, (a, b) -> a + "," + b);
			i = next;
		}
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}
}
