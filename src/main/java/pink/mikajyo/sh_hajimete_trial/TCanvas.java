package pink.mikajyo.sh_hajimete_trial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

// Stand-in for the game's renderer: a plain black screen that keeps the wipe it is given and redraws.
public class TCanvas extends View {

	int wipeType;
	Bitmap wipeImage;
	long wipeTime;

	TCanvas(Context context){
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	public void setWipe(int type, Bitmap image, long time){
		wipeType = type;
		wipeImage = image;
		wipeTime = time;
		invalidate();
	}
}
