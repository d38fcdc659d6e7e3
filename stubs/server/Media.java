// Part of the stand-in for the app's server (stubs/server, named in the README): not the real backend.
package server;

import server.Store.Rec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Files the server hands out: generated PNG pictures, silent MP3 clips, offline packages, promotion pages, uploads. */
final class Media {

	static byte[] file(Store st, String path) throws IOException {
		if (st.uploads.containsKey(path)) return st.uploads.get(path);
		if (!path.startsWith("/Uploads/")) return null;
		String name = path.substring(path.lastIndexOf('/') + 1);
		// A .png or .jpg under /Uploads/ that was not uploaded is generated on request rather than
		// read from storage: a solid colour taken from the name's hash, 800×600 when the name
		// contains map and 160×120 otherwise.
		if (name.endsWith(".png") || name.endsWith(".jpg")) return png(name.contains("map") ? 800 : 160, name.contains("map") ? 600 : 120, name.hashCode());
		if (path.startsWith("/Uploads/package/senic_") && name.endsWith(".zip")) return pack(st, st.senic(name.substring(6, name.length() - 4)));
		if (path.startsWith("/Uploads/active/senic_") && name.endsWith(".html")) return page(st.senic(name.substring(6, name.length() - 5)));
		if (path.startsWith(Store.AUDIO_DIR) && name.endsWith(".mp3")) {
			String id = name.substring(name.indexOf('_') + 1, name.length() - 4);
			Rec s = name.startsWith("senic_") ? st.senic(id) : null;
			if ((s != null && s.s("sound").equals(path)) || (name.startsWith("spot_") && Store.find(st.spots, "spot_id", id) != null)) return mp3();
		}
		return null;
	}

	static String type(String path, byte[] body) {
		if (path.endsWith(".zip")) return "application/zip";
		if (path.endsWith(".mp3")) return "audio/mpeg";
		if (path.endsWith(".html")) return "text/html; charset=utf-8";
		return body.length > 2 && (body[0] & 0xff) == 0xff && (body[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png";
	}

	/** A solid-colour RGB PNG; the colour comes from the seed. */
	static byte[] png(int w, int h, int seed) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		byte[] row = new byte[1 + w * 3];
		for (int x = 0; x < w; x++) {
			row[1 + x * 3] = (byte) (80 + (seed & 0x7f));
			row[2 + x * 3] = (byte) (80 + ((seed >> 8) & 0x7f));
			row[3 + x * 3] = (byte) (80 + ((seed >> 16) & 0x7f));
		}
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9))) {
			for (int y = 0; y < h; y++) z.write(row);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
				(byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int n = data.length;
		out.write(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(t);
		out.write(data);
		long c = crc.getValue();
		out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
	}

	/** About one second of silence: MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz, mono, all-zero side info. */
	static byte[] mp3() {
		int frame = 144 * 128000 / 44100;
		byte[] out = new byte[frame * 40];
		for (int f = 0; f < 40; f++) {
			out[f * frame] = (byte) 0xff;
			out[f * frame + 1] = (byte) 0xfb;
			out[f * frame + 2] = (byte) 0x90;
			out[f * frame + 3] = (byte) 0xc4;
		}
		return out;
	}

	/** The offline package of a scenic area: senic_{id}/ with senic.txt, senic_spot.txt, rule.txt, senic_routes.json, pictures and audio. */
	static byte[] pack(Store st, Rec s) throws IOException {
		if (s == null) return null;
		String id = s.s("senic_id"), dir = "senic_" + id + "/";
		List<Rec> spots = Store.where(st.spots, "senic_id", id);
		if (spots.isEmpty()) return null;
		boolean intro = s.s("sound").endsWith(".mp3");
		String clip = intro ? "senic_" + id + ".mp3" : "spot_" + spots.get(0).s("spot_id") + ".mp3";
		List<Rec> spotRows = new ArrayList<Rec>();
		for (Rec p : spots) {
			String sid = p.s("spot_id");
			spotRows.add(new Rec().with("id", sid).with("name", p.s("name")).with("desc", p.s("short_description"))
					.with("thumbnail", "spot_" + sid + ".png").with("picture", "spot_" + sid + ".png").with("sound", "spot_" + sid + ".mp3")
					.with("major", p.i("major")).with("minor", p.i("minor")).with("sorts", p.i("sorts"))
					.with("pos_x", p.i("pos_x")).with("pos_y", p.i("pos_y")));
		}
		List<Rec> routeRows = new ArrayList<Rec>();
		for (Rec r : Store.where(st.routes, "senic_id", id)) {
			int index = 0;
			for (Object sid : (List<?>) r.get("spots")) {
				Rec p = Store.find(spots, "spot_id", String.valueOf(sid));
				routeRows.add(new Rec().with("index", ++index).with("route_id", r.i("route_id")).with("name", p.s("name"))
						.with("pos_x", p.i("pos_x")).with("pos_y", p.i("pos_y")));
			}
		}
		Rec region = s.pick("name", "level", "address", "telephone", "short_description", "long_description", "longitude", "latitude", "altitude")
				.with("id", id).with("subtitle", s.s("short_title")).with("type", s.i("cate_id")).with("guidemap", "map.png")
				.with("thumbnail", "picture.png").with("picture", "picture.png").with("sound", clip).with("price", s.d("price"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			put(zip, dir + "senic.txt", json(new Rec().with("senic", new Rec().with("map", "map.png").with("sound", clip)
					.with("image", "picture.png").with("thumbnail", "picture.png"))));
			put(zip, dir + "senic_spot.txt", json(new Rec().with("senic_spots", spotRows)));
			put(zip, dir + "rule.txt", json(region));
			put(zip, dir + "senic_routes.json", json(new Rec().with("senic_routes", routeRows)));
			put(zip, dir + "map.png", png(800, 600, s.s("map").hashCode()));
			put(zip, dir + "picture.png", png(160, 120, s.s("image").hashCode()));
			if (intro) put(zip, dir + clip, mp3());
			for (Rec p : spots) {
				put(zip, dir + "spot_" + p.s("spot_id") + ".png", png(160, 120, p.s("spot_id").hashCode()));
				put(zip, dir + "spot_" + p.s("spot_id") + ".mp3", mp3());
			}
		}
		return out.toByteArray();
	}

	private static byte[] json(Map<String, Object> m) {
		return TourServer.GSON.toJson(m).getBytes(StandardCharsets.UTF_8);
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	/** The promotion page of a scenic area that runs one. */
	static byte[] page(Rec s) {
		if (s == null || s.i("active") != 1) return null;
		return ("<html><head><meta charset=\"utf-8\"><title>" + s.s("name") + "</title></head><body><h3>" + s.s("name")
				+ "</h3><p>" + s.s("active_text") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}
}
