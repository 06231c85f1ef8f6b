/*
 * Hosts the game. onCreate builds each helper in a fixed order, passing itself so the helpers can
 * reach one another through its public fields, then shows the canvas as the content view. Every
 * options-menu callback is forwarded to the game menu object. The phase number and the memory-mode
 * flag are state that other helpers read. avgFinish writes the settings before closing unless
 * notSaveFinish is set.
 */
package pink.mikajyo.sh_hajimete_trial;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

//ゲーム本体のアクティビティ
public class Avg extends Activity {

	public Settings settings;
	public boolean debugFlag, notSaveFinish;
	public TTitleMenu ttitlemenu;
	public TLog tlog;
	public TConfig tconfig;
	public TSaveLoad tSaveLoad;
	public THttp tHttp;
	public TDownloadFiles2 tDownloadFiles2;
	public TTwitterView tTwitterView;
	public TStorage tstorage;
	public LocalData localdata;
	public TCanvas tcanvas;
	public TDebug tDebug;
	public TScreenShot tScreenShot;

	private TGameMenu tgamemenu;
	// 6 is the title screen
	private int phase = 6;
	// true while a scene is replayed from the memory menu
	boolean memorymodeFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nonzero only when the app's manifest marks it debuggable.
		debugFlag = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		// TStorage must come before Settings because the Settings constructor reads
		// tstorage.saveDir, which would still be null otherwise.
		tstorage = new TStorage(this);
		settings = new Settings(this);
		ttitlemenu = new TTitleMenu();
		tlog = new TLog();
		tconfig = new TConfig(this);
		tSaveLoad = new TSaveLoad(this);
		tHttp = new THttp();
		tDownloadFiles2 = new TDownloadFiles2(this);
		tTwitterView = new TTwitterView(this);
		localdata = new LocalData();
		tcanvas = new TCanvas(this);
		tDebug = new TDebug(this);
		tScreenShot = new TScreenShot(this);
		tgamemenu = new TGameMenu(this);
		setContentView(tcanvas);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		tgamemenu.initialize(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		tgamemenu.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return tgamemenu.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		tgamemenu.onOptionsMenuClosed(menu);
	}

	public int getPhase() {
		return phase;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	public boolean isMemorymodeFlag() {
		return memorymodeFlag;
	}

	// -1 while the data-deletion dialogs own the screen
	public boolean isGameMenuEnabled() {
		// Only -1 disables the menu; every other phase enables it, including the title's 6.
		return phase != -1;
	}

	public void cleanScript() {
		// A new Script replaces the old one, so any code still holding the old object keeps its
		// state.
		localdata.script = new Script();
	}

	//設定を保存して終了
	public void avgFinish() {
		if( !notSaveFinish ){
			settings.save();
		}
		finish();
	}

	public int getInfomationMessage() {
		return R.string.infomation_message;
	}
}
