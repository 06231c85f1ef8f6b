/*
 * Draws the canvas view into a bitmap of its current size and writes it as a PNG. The file gets a
 * unique temporary-file name under the app's external Pictures directory. A toast then shows the
 * file name or a failure message.
 */
package pink.mikajyo.sh_hajimete_trial;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

//スクリーンショット
public class TScreenShot {

	private Avg avg;

	TScreenShot(Avg avg){
		this.avg = avg;
	}

	public void get(){
		// A view that has not been laid out has zero width, and createBitmap throws
		// IllegalArgumentException for that.
		Bitmap bitmap = Bitmap.createBitmap(avg.tcanvas.getWidth(), avg.tcanvas.getHeight(), Bitmap.Config.ARGB_8888);
		avg.tcanvas.draw(new Canvas(bitmap));
		String message;
		try {
			File file = File.createTempFile("screenshot", ".png", avg.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			message = file.getName() + "を保存しました";
		} catch (IOException e) {
			message = "保存できませんでした";
		}
		Toast.makeText(avg, message, Toast.LENGTH_SHORT).show();
	}
}
