/*
 * Loads the TwitterUse flag from a properties file named settings in the save directory, and
 * save() writes it back. The download address comes from a string resource and is never stored.
 */
package pink.mikajyo.sh_hajimete_trial;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

//設定 (セーブフォルダに保存)
public class Settings {

	public boolean TwitterUse = true;
	// the download server's address, ending with /
	public String DownloadUrl;
	private File file;

	Settings(Avg avg){
		DownloadUrl = avg.getString(R.string.download_url);
		file = new File(avg.tstorage.saveDir, "settings");
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
			// A file without the key yields false, since parseBoolean(null) is false; a missing
			// file keeps the default true.
			TwitterUse = Boolean.parseBoolean(p.getProperty("TwitterUse"));
		} catch (IOException e) {
			// no settings yet
		}
	}

	void save(){
		Properties p = new Properties();
		p.setProperty("TwitterUse", String.valueOf(TwitterUse));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			p.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
