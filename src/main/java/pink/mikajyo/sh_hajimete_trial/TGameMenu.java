/*
 * Builds, updates and handles the in-game options menu, reading and driving game state through the
 * context, which every method casts to Avg. initialize adds the items once. onPrepareOptionsMenu
 * then sets each item's visibility and enabled state from the current phase, memory mode,
 * title-menu mode and whichever overlay views are showing. onOptionsItemSelected sends a chosen
 * item to the matching subsystem or opens a dialog. The visible and isDialog flags are shared by
 * these callbacks and the dialog listeners: visible stays true while the menu, or a dialog it
 * opened, is up, and other code reads it through getVisibility.
 */
package pink.mikajyo.sh_hajimete_trial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

//ゲーム用メニュー
public class TGameMenu {

	/**
	 * Must be an Avg activity, because every method casts it to Avg to reach game state; it is
	 * also the Context for every dialog and view built here.
	 */
	private Context context;
	/**
	 * visible is set by onPrepareOptionsMenu. It is cleared when the menu closes without opening a
	 * dialog, when a dialog it opened is answered or cancelled, or by Invisible. isDialog marks
	 * that the selected item opened such a dialog, so that onOptionsMenuClosed leaves visible set.
	 */
	private boolean visible, isDialog;
	/**
	 * Item IDs shared by menu.add, findItem and the switch in onOptionsItemSelected. Every item is
	 * added with order 0, so the menu keeps the order in which initialize adds them.
	 */
	private static final int MenuIDSave 		= 0;
	private static final int MenuIDLoad 		= 1;
	private static final int MenuIDConfig 		= 2;
	private static final int MenuIDTitle 		= 3;
	private static final int MenuIDCheckVersion = 4;
	private static final int MenuIDDeleteData 	= 5;
	private static final int MenuIDHelp 		= 6;
	private static final int MenuIDInfomation   = 7;
	private static final int MenuIDDebug   		= 8;
	private static final int MenuIDScreenShot   = 9;
	private static final int MenuIDTwitter   	= 10;
	
	private static final String MenuCaptionSave 		= "セーブ";
	private static final String MenuCaptionLoad 		= "ロード";
	private static final String MenuCaptionConfig 		= "環境設定";
	private static final String MenuCaptionTitle 		= "タイトルに戻る";
	private static final String MenuCaptionCheckVersion = "バージョンチェック";
	private static final String MenuCaptionDeleteData 	= "データ削除";
	private static final String MenuCaptionHelp			= "ヘルプ";
	private static final String MenuCaptionInfomation	= "バージョン情報 ";
	private static final String MenuCaptionDebug		= "debug";
	private static final String MenuCaptionScreenShot	= "スクリーンショットを撮る";
	private static final String MenuCaptionTwitter 		= "twitterでつぶやく";
	/**
	 * Used only to rename the title item while memory mode is on; it has no item of its own.
	 */
	private static final String MenuCaptionMemoryMode	= "回想メニューに戻る";

	
	/**
	 * menuItemTitle is kept so the title item can be renamed on every prepare without a lookup.
	 */
	private MenuItem menuItemSave,menuItemLoad,menuItemConfig,menuItemTitle,menuItemCheckVersion,menuItemDeleteData,
	menuItemHelp,menuItemInfomation,menuItemDebug,menuItemScreenShot,menuItemTwitter;
	
	/**
	 * Only stores the context; the menu items are created later, in initialize.
	 */
	TGameMenu(Context context){
		this.context = context;	
	}
	//メニュー作成
	public void initialize(Menu menu){
		
		
		
		// Must run before onPrepareOptionsMenu, which looks up by ID the items added here and
		// calls them without a null check.
		menuItemSave = menu.add(0, MenuIDSave, 0, MenuCaptionSave);
		menuItemSave.setIcon(R.drawable.ic_menu_save);
		menuItemLoad = menu.add(0, MenuIDLoad, 0, MenuCaptionLoad);
		menuItemLoad.setIcon(R.drawable.ic_menu_archive);
		menuItemConfig = menu.add(0, MenuIDConfig, 0, MenuCaptionConfig);
		menuItemConfig.setIcon(R.drawable.ic_menu_preferences);
		
		// The Twitter item exists only when TwitterUse is set at this point. onPrepareOptionsMenu
		// guards every lookup of it with the same flag, so the flag must not turn on after the
		// menu is built, or findItem returns null.
		if( ((Avg)context).settings.TwitterUse){
			menuItemTwitter = menu.add(0, MenuIDTwitter, 0, MenuCaptionTwitter);
			menuItemTwitter.setIcon(R.drawable.ic_menu_twitter);
		}

		
		menuItemTitle = menu.add(0, MenuIDTitle, 0, MenuCaptionTitle);
		menuItemTitle.setIcon(R.drawable.ic_menu_revert);

            menuItemCheckVersion = menu.add(0, MenuIDCheckVersion, 0, MenuCaptionCheckVersion);
            menuItemCheckVersion.setIcon(R.drawable.ic_menu_search);

		menuItemDeleteData = menu.add(0, MenuIDDeleteData, 0, MenuCaptionDeleteData);
		menuItemDeleteData.setIcon(R.drawable.ic_menu_delete);
		menuItemHelp = menu.add(0, MenuIDHelp, 0, MenuCaptionHelp);
		menuItemHelp.setIcon(R.drawable.ic_menu_help);
		menuItemInfomation = menu.add(0, MenuIDInfomation, 0, MenuCaptionInfomation);
		menuItemInfomation.setIcon(R.drawable.ic_menu_info_details);
		menuItemScreenShot = menu.add(0, MenuIDScreenShot, 0, MenuCaptionScreenShot);
		menuItemScreenShot.setIcon(android.R.drawable.ic_menu_camera);
		
		
		//デバグモード
		if( ((Avg)context).debugFlag ){
			menuItemDebug = menu.add(0, MenuIDDebug, 0, MenuCaptionDebug);
			menuItemDebug.setIcon(android.R.drawable.ic_menu_manage);	
		}
	}
	// メニュー表示前の処理
	public void onPrepareOptionsMenu(Menu menu){
		
		// Items are reset to shown first because the blocks below only hide or disable, and state
		// left on the menu by an earlier call would otherwise remain.
		menu.findItem(MenuIDSave).setVisible(true);
		menu.findItem(MenuIDLoad).setVisible(true);
		menu.findItem(MenuIDConfig).setVisible(true);
		
		menu.findItem(MenuIDTitle).setVisible(true);
		
		if( ((Avg)context).settings.TwitterUse){
			menu.findItem(MenuIDTwitter).setVisible(true);	
		}
		
		
		//セーブ不可能なフェーズならセーブできない
		int phase = ((Avg)context).getPhase();
		if( phase == 46 ||
			phase == 30 ||
			phase == 31 ||
			(50 <= phase && phase <= 65)
			){
			menu.findItem(MenuIDSave).setEnabled(true);	
		}else{
			menu.findItem(MenuIDSave).setEnabled(false);	
		}
		
		//フェーズ６の場合のみバージョンチェックとデータ削除を表示
		if( phase == 6 ){
			menu.findItem(MenuIDCheckVersion).setVisible(true);		
            menu.findItem(MenuIDCheckVersion).setEnabled(  !((Avg)context).tDownloadFiles2.isBusy() );
			menu.findItem(MenuIDDeleteData).setVisible(true);	
            menu.findItem(MenuIDDeleteData).setEnabled(  !((Avg)context).tDownloadFiles2.isBusy() );
		}else{
			menu.findItem(MenuIDCheckVersion).setVisible(false);	
			menu.findItem(MenuIDDeleteData).setVisible(false);	
		}
		
		// Save and Load enabled state is set again in every branch here. With memory mode off,
		// title-menu mode 2 disables both and any other mode enables both; in memory mode both are
		// disabled and the title item is renamed. For example, memory mode off with mode 2 gives
		// Save and Load disabled while the title keeps its normal caption.
		if(  !((Avg)context).isMemorymodeFlag() ){
			if( ((Avg)context).ttitlemenu.getMode() == 2 ){
				menu.findItem(MenuIDSave).setEnabled(false);	
				menu.findItem(MenuIDLoad).setEnabled(false);
				
				menuItemTitle.setTitle( MenuCaptionTitle );
			}else{
				menu.findItem(MenuIDSave).setEnabled(true);	
				menu.findItem(MenuIDLoad).setEnabled(true);
				
				menuItemTitle.setTitle(MenuCaptionTitle);
			}
		}else{
			//回想モード中はセーブ不可能にする
			menu.findItem(MenuIDSave).setEnabled(false);	
			menu.findItem(MenuIDLoad).setEnabled(false);
			
			menuItemTitle.setTitle( MenuCaptionMemoryMode);
		}

		//ゲーム画面でないのセーブロードなし
		if(!((Avg)context).isGameMenuEnabled() || 
			((Avg)context).tlog.getVisible() || 
				( ((Avg)context).tconfig != null && ((Avg)context).tconfig.getVisible() ) ||
				( ((Avg)context).tSaveLoad != null && ((Avg)context).tSaveLoad.getVisible() ) ||	
				( ((Avg)context).tHttp != null && ((Avg)context).tHttp.isBusy() ) 
				){
			menu.findItem(MenuIDSave).setVisible(false);	
			menu.findItem(MenuIDLoad).setVisible(false);
			menu.findItem(MenuIDConfig).setVisible(false);
			menu.findItem(MenuIDTitle).setVisible(false);
			
			if( ((Avg)context).settings.TwitterUse){
				menu.findItem(MenuIDTwitter).setVisible(false);	
			}
		}
		
		// TwitterUse is tested first, so tTwitterView and the Twitter item are touched only when
		// that feature is on.
		if( ((Avg)context).settings.TwitterUse && ((Avg)context).tTwitterView.getVisible()){ 
			menu.findItem(MenuIDSave).setVisible(false);	
			menu.findItem(MenuIDLoad).setVisible(false);
			menu.findItem(MenuIDConfig).setVisible(false);
			menu.findItem(MenuIDTitle).setVisible(false);		
			menu.findItem(MenuIDTwitter).setVisible(false);	
		}
		
		
		// Marks the menu as showing and clears any dialog flag left from a previous opening.
		visible = true;
		isDialog = false;
	}
	
	// メニュー選択時のイベント処理
	public boolean onOptionsItemSelected(MenuItem item){
		
		boolean result = false;
		
		// A selection is ignored unless visible is still set from onPrepareOptionsMenu; result
		// then stays false, so the event is reported as not handled.
		if( visible ){
			switch (item.getItemId()) {
			case MenuIDSave:
				((Avg)context).tSaveLoad.showSave( ((Avg)context).getPhase() );
				result = true;
				break;
			case MenuIDLoad:
				((Avg)context).tSaveLoad.showLoad( ((Avg)context).getPhase() );
				result = true;
				break;
			case MenuIDConfig:
				((Avg)context).tconfig.show();
				result = true;
				break;
			case MenuIDTitle:
				// isDialog keeps visible set after the menu closes; the return-title dialog's
				// buttons and its cancel listener clear it instead.
				isDialog = true;
				showReturnTitleDialog();
				result = true;
				break;
			case MenuIDCheckVersion:
                // Busy is tested again because the state can change between preparing the menu and
                // this tap; a busy tap does nothing but still counts as handled.
                if( !((Avg)context).tDownloadFiles2.isBusy() ){
                    ((Avg)context).tDownloadFiles2.start(true);
				}
				result = true;
				break;
			case MenuIDDeleteData:
				// Three levels of dialog: pick scenario data, save data or cancel; confirm; then
				// an exit notice. Every cancel button or cancel along the way restores phase 6,
				// and each confirmed deletion ends in avgFinish whether the notice is tapped or
				// cancelled.
				final AlertDialog.Builder dlg0 = new AlertDialog.Builder(context);
				dlg0.setMessage("削除するデータを選んでください");
				dlg0.setPositiveButton("シナリオデータ", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final AlertDialog.Builder dlg1 = new AlertDialog.Builder(context);
						dlg1.setMessage("シナリオデータを削除します\n(セーブデータは削除されません)\nよろしいですか？");
						dlg1.setPositiveButton("実行", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((Avg)context).tstorage.rmgamedata();
								final AlertDialog.Builder dlg2 = new AlertDialog.Builder(context);
								dlg2.setMessage("削除しました\n\nアプリを終了します");
								dlg2.setPositiveButton("終了", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										((Avg)context).avgFinish(); 
									}
								});
								dlg2.setOnCancelListener(new OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										((Avg)context).avgFinish(); 	
									}
								});
								dlg2.setCancelable(true);
								AlertDialog alert = dlg2.create();
								alert.show();
							}
						});
						dlg1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((Avg)context).setPhase(6); 
							}
						});
						dlg1.setOnCancelListener(new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								((Avg)context).setPhase(6); 	
							}
						});
						dlg1.setCancelable(true);
						AlertDialog alert = dlg1.create();
						alert.show();
					}
				});
				dlg0.setNeutralButton("セーブデータ", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final AlertDialog.Builder dlg1 = new AlertDialog.Builder(context);
						dlg1.setMessage("全てのセーブデータを削除します\nよろしいですか？");
						dlg1.setPositiveButton("実行", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((Avg)context).tstorage.rmsavedir();
								((Avg)context).notSaveFinish = true;
								final AlertDialog.Builder dlg2 = new AlertDialog.Builder(context);
								dlg2.setMessage("削除しました\n\nアプリを終了します");
								dlg2.setPositiveButton("終了", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										((Avg)context).avgFinish(); 
									}
								});
								dlg2.setOnCancelListener(new OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										((Avg)context).avgFinish(); 	
									}
								});
								dlg2.setCancelable(true);
								AlertDialog alert = dlg2.create();
								alert.show();
							}
						});
						dlg1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((Avg)context).setPhase(6); 
							}
						});
						dlg1.setOnCancelListener(new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								((Avg)context).setPhase(6); 	
							}
						});
						dlg1.setCancelable(true);
						AlertDialog alert = dlg1.create();
						alert.show();	
					}
				});
				dlg0.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((Avg)context).setPhase(6); 
					}
				});
				dlg0.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						((Avg)context).setPhase(6); 	
					}
				});
				dlg0.setCancelable(true);
				AlertDialog alert = dlg0.create();
				// show does not block, so setPhase(-1) runs as soon as the dialog appears, and the
				// phase stays -1 until a listener sets 6 or the app finishes. isDialog is not set
				// for this item, so closing the menu clears visible while these dialogs are up.
				alert.show();	
				((Avg)context).setPhase(-1);
				
				
				
				
				result = true;
				break;
			case MenuIDHelp:
				// isDialog keeps visible set until the help dialog's close button or its cancel
				// clears it.
				isDialog = true;
				showHelpDialog();
				
				break;
			case MenuIDInfomation:
				isDialog = true;
				showInfomationDialog();
			
				break;
			case MenuIDDebug:
				((Avg)context).tDebug.show();
				result = true;
				break;
			case MenuIDScreenShot:
				((Avg)context).tScreenShot.get();
				result = true;
				break;
			case MenuIDTwitter:
				((Avg)context).tTwitterView.showTwitterView();
				result = true;
				break;
			}
		}
		
		return result;
	}
	// メニューが閉じられた時のイベント処理
	public void onOptionsMenuClosed(Menu menu){
		// Only a dialog opened by the selection keeps visible true past the menu closing; isDialog
		// is then reset, so the next close behaves normally.
		if( !isDialog ){
			visible = false;
		}
		isDialog = false;
	}
	
	public boolean getVisibility() {
		return visible;
	}
	
	//非表示に
	public void Invisible(){
		// Lets other code mark the menu as gone, so selections are ignored until the next prepare.
		visible = false;
	}
	
	private void showReturnTitleDialog(){
		final AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		if( !((Avg)context).isMemorymodeFlag() ){
			dlg.setMessage("タイトルに戻りますか");
		}else{
			dlg.setMessage("回想メニューに戻りますか");
		}
		dlg.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Memory mode is read again at tap time, not when the message was chosen. Either
				// branch sets the phase first, then runs cleanScript and starts wipe 2 on tcanvas.
				if( !((Avg)context).isMemorymodeFlag() ){
					((Avg)context).setPhase(1);	
				}else{
					
					((Avg)context).localdata.script.setFrameImage(0);
					
					((Avg)context).setPhase(5);
				}
				((Avg)context).cleanScript();
				((Avg)context).tcanvas.setWipe(2, null, 0L);
				visible = false;
			}
		});
		// Every way out of this dialog, including cancel, clears visible.
		dlg.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				visible = false;
			}
		});
		dlg.setOnCancelListener(new OnCancelListener() {
	        @Override
	        public void onCancel(DialogInterface dialog) {
				visible = false;
	        }
	    });
		dlg.setCancelable(true);
		AlertDialog alert = dlg.create();
		alert.show();	
	}
	
	// ヘルプ
	private void showHelpDialog(){

		List<String> lines = ((Avg)context).tstorage.loadText("help");
		// Lines are joined with no separator, and Html.fromHtml treats newlines as plain
		// whitespace, so breaks in the help text must come from HTML tags.
		String value = "";
        for (int i = 0; i < lines.size(); i++){
        	value += lines.get(i);
        }
        
		// 画像はdrawableリソースから読み込む
        Spanned res = Html.fromHtml(value, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
            	// Each img source is taken as a drawable resource name in this package.
            	// getIdentifier returns 0 for an unknown name, and getDrawable then throws, so
            	// every image named in the help text must exist as a drawable.
            	int id = context.getResources().getIdentifier(source, 
            			     "drawable", context.getPackageName());
                Drawable d = context.getResources().getDrawable(id);
                int width 	= d.getIntrinsicWidth();
                int height 	= d.getIntrinsicHeight();                
                // Html draws a drawable only within its bounds; using the intrinsic width and
                // height shows the image at its natural size.
                d.setBounds(0, 0, width, height);                
                return d;
            }
		}, null);
        
        // 別途追加したTextViewに読み込む
        TextView textView = new TextView(context);
        // The mask must be set before setText, because TextView applies autolinking when text is
        // set; web addresses in the help become tappable links.
        textView.setAutoLinkMask(Linkify.WEB_URLS);

        textView.setText(res);

        
		//ScrollViewを用意してtextviewを追加する
        ScrollView scrollView = new ScrollView(context);
        // The ScrollView lets help text taller than the dialog scroll inside it.
        scrollView.addView(textView);

		final AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setIcon(R.drawable.icon);
		dlg.setView(scrollView);
		dlg.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	visible = false;
	        }
	    });
		dlg.setOnCancelListener(new OnCancelListener() {
	        @Override
	        public void onCancel(DialogInterface dialog) {
	        	visible = false;
	        }
	    });
		dlg.setCancelable(true);
		AlertDialog alert = dlg.create();
		alert.show();
	}

	
	// バージョン情報
	private void showInfomationDialog(){

		int resId;
		String title = context.getString(R.string.infomation_dialog_title);
		
		//textViewを作成
		TextView tv = new TextView(context);
		// テキスト読み込み
		String str = "";
		// If the package lookup throws, the text is the message alone, with no version line. resId
		// is fetched again in the catch because the exception can come before it is assigned.
		try{
			// バージョン番号を取得
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo;
			packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			String version = packageInfo.versionName;
			resId = ((Avg)context).getInfomationMessage();
			
			// The version line begins with a full-width space, and the message resource text
			// follows on the next line.
			str 	= "　Ver："+ version + "\n";
			str 	+=  context.getString(resId);
			
        
		   
		}catch(PackageManager.NameNotFoundException e){
			resId = ((Avg)context).getInfomationMessage();
			str += context.getString(resId);
		}

		tv.setText(str);

		//ScrollViewを用意してtextviewを追加する
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(tv);

		final AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setIcon(R.drawable.icon);
		dlg.setTitle(title);
		dlg.setView(scrollView);
		// The close button and a cancel both clear visible, the same as the help dialog.
		dlg.setPositiveButton(R.string.infomation_dialog_close, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	visible = false;
	        }
	    });
		dlg.setOnCancelListener(new OnCancelListener() {
	        @Override
	        public void onCancel(DialogInterface dialog) {
	        	visible = false;
	        }
	    });
		dlg.setCancelable(true);
		AlertDialog alert = dlg.create();
		alert.show();
	}
	

}
