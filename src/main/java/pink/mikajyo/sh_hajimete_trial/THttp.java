/*
 * Reads a URL's whole body into a byte array, 8 KB at a time. busy is set when get starts and is
 * cleared in finally, even when the request throws.
 */
package pink.mikajyo.sh_hajimete_trial;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

//HTTP通信
public class THttp {

	private volatile boolean busy;

	public boolean isBusy(){
		return busy;
	}

	public byte[] get(String address) throws IOException {
		busy = true;
		try (InputStream in = new URL(address).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			busy = false;
		}
	}
}
