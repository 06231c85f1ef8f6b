/*
 * Drives the activity under Robolectric through its options menu. It checks which items are shown
 * or enabled in each state and what each item's dialog does: returning to the title or the memory
 * menu, version info, help, data deletion, save and load, configuration, the version check against
 * a local HTTP server, the screenshot, debug and tweeting. The helpers rebuild the menu before
 * each action and idle the main looper after each click, so dialogs and toasts have settled before
 * they are read.
 */
package pink.mikajyo.sh_hajimete_trial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AvgTest {

	/**
	 * Every expected menu here ends with these items. The trailing space in バージョン情報 belongs to the
	 * title, so item() must match it exactly.
	 */
	private static final String TAIL = "ヘルプ,バージョン情報 ,スクリーンショットを撮る,";
	private Avg avg;

	@Before
	public void setUp() {
		// setup() runs onCreate through onResume, so every helper exists and the phase starts at
		// 6.
		avg = Robolectric.buildActivity(Avg.class).setup().get();
	}

	// the menu as Android builds and prepares it before each showing
	private RoboMenu menu() {
		RoboMenu menu = new RoboMenu(avg);
		avg.onCreateOptionsMenu(menu);
		avg.onPrepareOptionsMenu(menu);
		return menu;
	}

	private static MenuItem item(Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				return menu.getItem(i);
			}
		}
		return null;
	}

	// the visible items' titles, a disabled one marked with -
	private String shown() {
		RoboMenu menu = menu();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// Items that are present but hidden are skipped, so a removed item and a hidden one
			// look the same here.
			if (item.isVisible()) {
				titles.append(item.isEnabled() ? "" : "-").append(item.getTitle()).append(',');
			}
		}
		return titles.toString();
	}

	private AlertDialog select(String title) {
		avg.onOptionsItemSelected(item(menu(), title));
		// Idling runs the work the selection posted before the latest dialog is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static AlertDialog click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the newest dialog, which is the follow-up dialog when the click opened one.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void clickOnItem(AlertDialog dialog, int index) {
		shadowOf(dialog).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the toast of the check once it has ended
	private String checked() throws InterruptedException {
		// Polls up to 1000 times at 10 ms, about ten seconds, then asserts that the check has
		// ended and left no request open.
		for (int i = 0; i < 1000 && avg.tDownloadFiles2.isBusy(); i++) {
			Thread.sleep(10);
		}
		assertFalse(avg.tDownloadFiles2.isBusy());
		assertFalse(avg.tHttp.isBusy());
		// The worker posts its toast to the main looper, so the toast exists only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void menuIsBuiltFromSettingsAndDebugFlag() {
		// At phase 6 with TwitterUse on, the version check and data deletion items are expected
		// and no debug item is.
		assertEquals("セーブ,ロード,環境設定,twitterでつぶやく,タイトルに戻る,バージョンチェック,データ削除," + TAIL, shown());
		avg.settings.TwitterUse = false;
		avg.debugFlag = true;
		// Both fields change before a fresh menu is built; the tweet item is expected to be
		// absent, not just hidden.
		RoboMenu menu = menu();
		assertNull(item(menu, "twitterでつぶやく"));
		assertNotNull(item(menu, "debug"));
	}

	@Test
	public void prepareFollowsPhaseMemoryModeTitleMenuAndBacklog() {
		avg.setPhase(30);
		assertEquals("セーブ,ロード,環境設定,twitterでつぶやく,タイトルに戻る," + TAIL, shown());
		avg.memorymodeFlag = true;
		// Memory mode is expected to disable save and load and to retitle the return item to the
		// memory menu.
		assertEquals("-セーブ,-ロード,環境設定,twitterでつぶやく,回想メニューに戻る," + TAIL, shown());
		avg.memorymodeFlag = false;
		avg.ttitlemenu.mode = 2;
		// Title-menu mode 2 is expected to disable save and load as well.
		assertEquals("-セーブ,-ロード,環境設定,twitterでつぶやく,タイトルに戻る," + TAIL, shown());
		avg.tlog.visible = true;
		// While the backlog shows, only the trailing items remain.
		assertEquals(TAIL, shown());
	}

	@Test
	public void returnToTitleAndToMemoryMenu() {
		Script script = avg.localdata.script;
		avg.setPhase(30);
		click(select("タイトルに戻る"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(30, avg.getPhase());
		// Cancelling leaves phase 30. Confirming is expected to give phase 1, a new Script and a
		// wipe of type 2; the memory-menu return gives phase 5.
		click(select("タイトルに戻る"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, avg.getPhase());
		assertNotSame(script, avg.localdata.script);
		assertEquals(2, avg.tcanvas.wipeType);
		avg.memorymodeFlag = true;
		click(select("回想メニューに戻る"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(5, avg.getPhase());
	}

	@Test
	public void versionInfoShowsVersionNameAndMessage() {
		// The dialog's view is a ScrollView whose first child holds the version line followed by
		// the information string.
		TextView text = (TextView) ((ScrollView) shadowOf(select("バージョン情報 ")).getView()).getChildAt(0);
		assertEquals("　Ver：1.0\n" + avg.getString(R.string.infomation_message), text.getText().toString());
	}

	@Test
	public void helpShowsAssetTextWithImageAndLink() {
		Spanned text = (Spanned) ((TextView) ((ScrollView) shadowOf(select("ヘルプ")).getView()).getChildAt(0)).getText();
		assertTrue(text.toString().contains("メニューの使い方"));
		// The help asset is expected to yield an inline image 32 pixels wide and a link span.
		assertEquals(32, text.getSpans(0, text.length(), ImageSpan.class)[0].getDrawable().getBounds().width());
		assertEquals("https://www.example.com/", text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
	}

	@Test
	public void deletingScenarioDataKeepsSettings() throws IOException {
		File data = new File(avg.getFilesDir(), "data/a.dat");
		data.getParentFile().mkdirs();
		data.createNewFile();
		AlertDialog dialog = select("データ削除");
		// While the deletion dialog is open the phase is -1, which disables the game menu;
		// cancelling restores 6.
		assertEquals(-1, avg.getPhase());
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, avg.getPhase());
		// Positive and then negative backs out at the second step, so the file must survive.
		click(click(select("データ削除"), AlertDialog.BUTTON_POSITIVE), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(6, avg.getPhase());
		assertTrue(data.exists());
		// Positive twice removes the data directory. The last dialog's positive button should
		// finish the activity and leave a settings file in the save directory.
		dialog = click(click(select("データ削除"), AlertDialog.BUTTON_POSITIVE), AlertDialog.BUTTON_POSITIVE);
		assertFalse(data.getParentFile().exists());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(avg.isFinishing());
		assertTrue(new File(avg.getFilesDir(), "save/settings").exists());
	}

	@Test
	public void saveLoadAndDeletingSaveData() {
		avg.setPhase(30);
		AlertDialog dialog = select("セーブ");
		// While the save dialog shows, only the trailing items are expected.
		assertEquals(TAIL, shown());
		clickOnItem(dialog, 0);
		// Choosing slot 0 writes 30 and closes the dialog, so the full phase-30 menu comes back.
		assertEquals("セーブ,ロード,環境設定,twitterでつぶやく,タイトルに戻る," + TAIL, shown());
		avg.setPhase(31);
		dialog = select("ロード");
		assertNotEquals("スロット1：データなし", shadowOf(dialog).getItems()[0].toString());
		assertEquals("スロット2：データなし", shadowOf(dialog).getItems()[1].toString());
		// An empty slot only toasts and leaves phase 31; slot 0 then restores the saved 30.
		clickOnItem(dialog, 1);
		assertEquals(31, avg.getPhase());
		clickOnItem(select("ロード"), 0);
		assertEquals(30, avg.getPhase());

		avg.setPhase(6);
		// From the title phase, the neutral button leads to the save-data branch, whose positive
		// button removes the save directory.
		dialog = click(click(select("データ削除"), AlertDialog.BUTTON_NEUTRAL), AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(avg.getFilesDir(), "save").exists());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(avg.isFinishing());
		// The directory stays absent after finishing, so closing here is expected not to write
		// settings.
		assertFalse(new File(avg.getFilesDir(), "save").exists());
		assertEquals("スロット1：データなし", shadowOf(select("ロード")).getItems()[0].toString());
	}

	@Test
	public void configTogglesTwitterItemAndIsKept() {
		AlertDialog dialog = select("環境設定");
		// While the dialog shows, only the version check, data deletion and trailing items are
		// expected.
		assertEquals("バージョンチェック,データ削除," + TAIL, shown());
		((CheckBox) shadowOf(dialog).getView()).performClick();
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		// The click clears TwitterUse, and dismissing rebuilds the menu without the tweet item.
		assertNull(item(menu(), "twitterでつぶやく"));
		avg.avgFinish();

		// The new activity reads false from the settings file that avgFinish wrote; ticking the
		// box again brings the item back.
		avg = Robolectric.buildActivity(Avg.class).setup().get();
		assertFalse(avg.settings.TwitterUse);
		dialog = select("環境設定");
		((CheckBox) shadowOf(dialog).getView()).performClick();
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(item(menu(), "twitterでつぶやく").isVisible());
	}

	@Test
	public void versionCheckDownloadsListedFilesOnce() throws Exception {
		// The latch holds every response until the menu has been checked mid-download.
		final CountDownLatch release = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					release.await();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				// Each request path maps to a file under stubs/server, relative to the working
				// directory.
				byte[] body = Files.readAllBytes(new File("stubs/server", exchange.getRequestURI().getPath()).toPath());
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		try {
			// The server took port 0, so the system chose a free port, read back here; the
			// trailing slash matters because paths are appended directly.
			avg.settings.DownloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			select("バージョンチェック");
			RoboMenu menu = menu();
			// While the worker waits on the latch, the check and deletion items are expected to be
			// disabled.
			assertFalse(item(menu, "バージョンチェック").isEnabled());
			assertFalse(item(menu, "データ削除").isEnabled());
			release.countDown();
			// The message should count two files, their bytes must match what was served, and the
			// stored version must be 2.
			assertEquals("2個のファイルを更新しました", checked());
			File dir = new File(avg.getFilesDir(), "data");
			for (String name : new String[] {"a.dat", "b.dat"}) {
				assertArrayEquals(Files.readAllBytes(new File("stubs/server", name).toPath()), Files.readAllBytes(new File(dir, name).toPath()));
			}
			assertEquals("2", new String(Files.readAllBytes(new File(dir, "version").toPath())));
			select("バージョンチェック");
			// The second manual check finds equal versions. After the toasts are reset, an
			// automatic check must make no toast at all.
			assertEquals("最新のバージョンです", checked());
			ShadowToast.reset();
			avg.tDownloadFiles2.start(false);
			assertNull(checked());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void versionCheckWithoutServer() throws Exception {
		// Binding to port 0 and then closing gives a port with nothing listening, so connecting
		// fails.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		avg.settings.DownloadUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
		select("バージョンチェック");
		assertEquals("サーバーに接続できませんでした", checked());
		// The version fetch fails before mkdirs, so no data directory appears.
		assertFalse(new File(avg.getFilesDir(), "data").exists());
	}

	@Test
	public void screenShotWritesScreenSizedPng() {
		select("スクリーンショットを撮る");
		File[] files = avg.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, files.length);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the size is decoded, which is enough to compare with
		// the canvas.
		BitmapFactory.decodeFile(files[0].getPath(), options);
		assertEquals(avg.tcanvas.getWidth(), options.outWidth);
		assertEquals(avg.tcanvas.getHeight(), options.outHeight);
		// A positive width rules out both sides being zero.
		assertTrue(options.outWidth > 0);
	}

	@Test
	public void debugShowsPhase() {
		avg.debugFlag = true;
		avg.setPhase(30);
		// Because debugFlag is set before the menu is built, the debug item exists, and its
		// message should include the phase.
		assertTrue(shadowOf(select("debug")).getMessage().toString().contains("phase：30"));
	}

	@Test
	public void tweetStartsIntentWithText() {
		AlertDialog dialog = select("twitterでつぶやく");
		assertEquals("バージョンチェック,データ削除," + TAIL, shown());
		((EditText) shadowOf(dialog).getView()).setText("A&B ゲーム");
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent intent = shadowOf(avg).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// getQueryParameter decodes the value, so equality means the text made the round trip
		// intact.
		assertEquals("A&B ゲーム", intent.getData().getQueryParameter("text"));
	}
}
