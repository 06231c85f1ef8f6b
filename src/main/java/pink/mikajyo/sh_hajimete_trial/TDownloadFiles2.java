/*
 * On a background thread, compares the server's version text with the stored version file. When
 * they differ, it downloads each file named in the server's list into the data directory and then
 * records the new version. The resulting message is shown as a toast on the UI thread.
 */
package pink.mikajyo.sh_hajimete_trial;

import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

//シナリオデータのバージョンチェックとダウンロード
public class TDownloadFiles2 {

	private Avg avg;
	private volatile boolean busy;

	TDownloadFiles2(Avg avg){
		this.avg = avg;
	}

	public boolean isBusy(){
		return busy;
	}

	// manual: asked from the menu, so "already the latest" is said too
	public void start(final boolean manual){
		busy = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String message = check(manual);
				avg.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if( message != null ){
							Toast.makeText(avg, message, Toast.LENGTH_LONG).show();
						}
					}
				});
				// busy clears once the toast is posted, before it appears, so a caller polling
				// isBusy must still run the main looper to see the toast.
				busy = false;
			}
		}).start();
	}

	private String check(boolean manual){
		String address = avg.settings.DownloadUrl;
		File dir = avg.tstorage.dataDir;
		File versionFile = new File(dir, "version");
		try {
			String version = new String(avg.tHttp.get(address + "version"), StandardCharsets.UTF_8).trim();
			// Only the server's text is trimmed here; the stored copy was written already trimmed,
			// so an unchanged version matches.
			if( versionFile.exists() && version.equals(new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8)) ){
				return manual ? "最新のバージョンです" : null;
			}
			dir.mkdirs();
			int count = 0;
			for (String name : new String(avg.tHttp.get(address + "files"), StandardCharsets.UTF_8).split("\n")) {
				name = name.trim();
				if( name.length() > 0 ){
					Files.write(new File(dir, name).toPath(), avg.tHttp.get(address + name));
					count++;
				}
			}
			Files.write(versionFile.toPath(), version.getBytes(StandardCharsets.UTF_8));
			return count + "個のファイルを更新しました";
		} catch (IOException e) {
			return "サーバーに接続できませんでした";
		}
	}
}
