/*
 * Shows the configuration dialog with one checkbox bound to settings.TwitterUse. Each tick changes
 * the setting at once. Dismissing the dialog clears the visible flag and asks the activity to
 * rebuild its options menu.
 */
package pink.mikajyo.sh_hajimete_trial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;

//環境設定
public class TConfig {

	private Avg avg;
	private boolean visible;

	TConfig(Avg avg){
		this.avg = avg;
	}

	public void show(){
		CheckBox twitter = new CheckBox(avg);
		twitter.setText("twitterでつぶやく");
		twitter.setChecked(avg.settings.TwitterUse);
		twitter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				avg.settings.TwitterUse = isChecked;
			}
		});
		final AlertDialog.Builder dlg = new AlertDialog.Builder(avg);
		dlg.setTitle("環境設定");
		dlg.setView(twitter);
		dlg.setPositiveButton("閉じる", null);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				visible = false;
				// the Twitter item is only added when the menu is built
				avg.invalidateOptionsMenu();
			}
		});
		dlg.create().show();
		// visible is set right after show(), so it is already true when the caller gets control
		// back; only the dismiss listener resets it.
		visible = true;
	}

	public boolean getVisible(){
		return visible;
	}
}
