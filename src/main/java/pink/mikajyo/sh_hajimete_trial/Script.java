package pink.mikajyo.sh_hajimete_trial;

//実行中のスクリプトの状態
public class Script {

	// the message frame's image number
	int frameImage;

	public void setFrameImage(int frameImage){
		this.frameImage = frameImage;
	}
}
