/*
 * Stand-in for the usage-statistics server (StatConfig's api.stats.example): it answers the
 * timestamp api and takes the uploads, decoding each as StatBuffer encodes it (base64 of
 * [raw length][compressed length][zlib of [session length][session line]([record length][record])...],
 * big-endian ints) and keeping them, so that a test or a run sees which events arrived.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.json.JSONObject;

/**
 * Unlike the other modules, it keeps its settings and uploads in static fields that StandIn.reset
 * does not clear, so a test must call Stats.reset itself. The upload handler is registered under a
 * null api name, and mtop reaches it for any request that has no api parameter.
 */
public class Stats {

	/** One upload: its type, its session line and its records. */
	public static class Upload {
		public final int type;
		public final String session;
		public final List<String> records = new ArrayList<String>();

		Upload(int type, String session) {
			this.type = type;
			this.session = session;
		}
	}

	public static final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());
	/** Added to this machine's clock in the time the server gives. */
	public static volatile long offset = 0L;
	/** When set, the timestamp api fails with this ret. */
	public static volatile String timestampFail = null;
	/** When set, the timestamp api gives this as its time. */
	public static volatile String time = null;
	/** When set, uploads are refused (a failure ret) and not kept. */
	public static volatile boolean refuseUploads = false;

	public static void reset() {
		uploads.clear();
		offset = 0L;
		timestampFail = null;
		time = null;
		refuseUploads = false;
	}

	static void register(StandIn s) {
		s.api("mtop.common.getTimestamp", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				if (timestampFail != null) {
					throw new StandIn.Fail(timestampFail);
				}
				return new JSONObject().put("t", time != null ? time : String.valueOf(System.currentTimeMillis() + offset));
			}
		});
		// The uploads name no api: they reach the gateway path with only their own parameters.
		s.api(null, new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				if (refuseUploads) {
					throw new StandIn.Fail("FAIL_UPLOAD_REFUSED::upload refused");
				}
				uploads.add(decode(Integer.parseInt(c.query.get("type")), c.query.get("content")));
				return new JSONObject();
			}
		});
	}

	static Upload decode(int type, String payload) throws IOException {
		DataInputStream head = new DataInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(payload)));
		int rawLength = head.readInt();
		byte[] compressed = new byte[head.readInt()];
		head.readFully(compressed);
		DataInputStream raw = new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(compressed)));
		byte[] all = new byte[rawLength];
		raw.readFully(all);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(all));
		Upload upload = new Upload(type, new String(read(in), StandardCharsets.UTF_8));
		while (in.available() > 0) {
			upload.records.add(new String(read(in), StandardCharsets.UTF_8));
		}
		return upload;
	}

	private static byte[] read(DataInputStream in) throws IOException {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return bytes;
	}
}
