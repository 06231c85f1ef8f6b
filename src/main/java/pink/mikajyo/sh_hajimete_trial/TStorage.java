/*
 * Names the app's two private directories, data and save, under its files directory. It can delete
 * either tree recursively and reads asset text files line by line.
 */
package pink.mikajyo.sh_hajimete_trial;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

//アプリのファイル
public class TStorage {

	private Context context;
	// the scenario data (what the version check downloads) and the save data (slots and settings)
	final File dataDir, saveDir;

	TStorage(Context context){
		this.context = context;
		dataDir = new File(context.getFilesDir(), "data");
		saveDir = new File(context.getFilesDir(), "save");
	}

	public void rmgamedata(){
		remove(dataDir);
	}

	public void rmsavedir(){
		remove(saveDir);
	}

	/**
	 * Children go first because File.delete fails on a non-empty directory; for a plain file or a
	 * missing path listFiles is null, so control goes straight to delete.
	 */
	private void remove(File file){
		File[] children = file.listFiles();
		if( children != null ){
			for (File child : children) {
				remove(child);
			}
		}
		file.delete();
	}

	// assetsのテキストを行ごとに読む (無ければ空)
	public List<String> loadText(String name){
		List<String> lines = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			// no such text
		}
		// A missing asset gives an empty list, and a read error partway through gives the lines
		// read so far.
		return lines;
	}
}
