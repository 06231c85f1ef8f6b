/*
 * Shows a debug dialog listing the activity's phase, the memory-mode flag, the title-menu mode and
 * the current script's frame image number, all read when the dialog opens.
 */
package pink.mikajyo.sh_hajimete_trial;

import android.app.AlertDialog;

//デバグ情報
public class TDebug {

	private Avg avg;

	TDebug(Avg avg){
		this.avg = avg;
	}

	public void show(){
		final AlertDialog.Builder dlg = new AlertDialog.Builder(avg);
		dlg.setTitle("debug");
		dlg.setMessage("phase：" + avg.getPhase()
				+ "\nmemorymode：" + avg.isMemorymodeFlag()
				+ "\ntitlemenu mode：" + avg.ttitlemenu.getMode()
				+ "\nframe image：" + avg.localdata.script.frameImage);
		dlg.setPositiveButton("閉じる", null);
		dlg.create().show();
	}
}
