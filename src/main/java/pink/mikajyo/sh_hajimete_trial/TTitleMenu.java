package pink.mikajyo.sh_hajimete_trial;

//タイトルメニュー
public class TTitleMenu {

	// in mode 2 the game menu disables save and load
	int mode;

	public int getMode(){
		return mode;
	}
}
