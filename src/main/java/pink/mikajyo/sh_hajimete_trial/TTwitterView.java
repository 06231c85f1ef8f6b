/*
 * Shows a text box. The post button opens a view intent for the tweet-composing web address, with
 * the typed text URL-encoded into its text parameter, so whichever app handles the link completes
 * the post. visible tracks whether the dialog is open.
 */
package pink.mikajyo.sh_hajimete_trial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

// Twitter itself is not rebuilt: the text goes to Twitter's web intent, which the browser or the Twitter app completes.
public class TTwitterView {

	private Avg avg;
	private boolean visible;

	TTwitterView(Avg avg){
		this.avg = avg;
	}

	public void showTwitterView(){
		final EditText text = new EditText(avg);
		final AlertDialog.Builder dlg = new AlertDialog.Builder(avg);
		dlg.setTitle("twitterでつぶやく");
		dlg.setView(text);
		dlg.setPositiveButton("つぶやく", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				avg.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text.getText().toString()))));
			}
		});
		dlg.setNegativeButton("取消", null);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				visible = false;
			}
		});
		dlg.create().show();
		visible = true;
	}

	public boolean getVisible(){
		return visible;
	}
}
