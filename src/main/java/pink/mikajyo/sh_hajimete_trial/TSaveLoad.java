/*
 * Shows a list of three save or load slots, each row giving the slot file's last-modified time or
 * a no-data note. Saving writes the given phase number as text into the slot; loading parses that
 * text and makes it the activity's phase. Empty slots and read or write errors are reported by
 * toast, and visible tracks whether the dialog is open.
 */
package pink.mikajyo.sh_hajimete_trial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

//セーブ・ロード画面
public class TSaveLoad {

	private static final int SlotCount = 3;
	private Avg avg;
	private boolean visible;

	TSaveLoad(Avg avg){
		this.avg = avg;
	}

	public void showSave(int phase){
		show("セーブ", phase, true);
	}

	public void showLoad(int phase){
		show("ロード", phase, false);
	}

	public boolean getVisible(){
		return visible;
	}

	private void show(String title, final int phase, final boolean save){
		final File[] slots = new File[SlotCount];
		String[] rows = new String[SlotCount];
		for (int i = 0; i < SlotCount; i++) {
			// Files are named from slot0 while rows are numbered from 1, so the row スロット1 is the
			// file slot0.
			slots[i] = new File(avg.tstorage.saveDir, "slot" + i);
			rows[i] = "スロット" + (i + 1) + "：" + (slots[i].exists()
					? DateFormat.format("yyyy/MM/dd kk:mm:ss", slots[i].lastModified()) : "データなし");
		}
		final AlertDialog.Builder dlg = new AlertDialog.Builder(avg);
		dlg.setTitle(title);
		dlg.setItems(rows, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					if( save ){
						avg.tstorage.saveDir.mkdirs();
						Files.write(slots[which].toPath(), String.valueOf(phase).getBytes(StandardCharsets.UTF_8));
					}else if( slots[which].exists() ){
						// Loading restores only the phase; nothing else in the game state comes
						// from the slot.
						avg.setPhase(Integer.parseInt(new String(Files.readAllBytes(slots[which].toPath()), StandardCharsets.UTF_8)));
					}else{
						Toast.makeText(avg, "データがありません", Toast.LENGTH_SHORT).show();
					}
				} catch (IOException e) {
					Toast.makeText(avg, "読み書きできませんでした", Toast.LENGTH_SHORT).show();
				}
			}
		});
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				visible = false;
			}
		});
		dlg.create().show();
		visible = true;
	}
}
