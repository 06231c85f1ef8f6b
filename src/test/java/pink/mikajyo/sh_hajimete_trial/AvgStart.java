/*
 * Launches the activity under Robolectric, then creates and prepares an options menu the way
 * Android does. It prints the phase and then each item's title, marking the ones that are hidden
 * or disabled. It asserts nothing and only shows the starting menu.
 */
package pink.mikajyo.sh_hajimete_trial;

import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

// The start: launches Avg and prints its options menu as Android builds and prepares it.
@RunWith(RobolectricTestRunner.class)
public class AvgStart {

	@Test
	public void start() {
		Avg avg = Robolectric.buildActivity(Avg.class).setup().get();
		RoboMenu menu = new RoboMenu(avg);
		avg.onCreateOptionsMenu(menu);
		avg.onPrepareOptionsMenu(menu);
		System.out.println("phase " + avg.getPhase());
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			System.out.println(item.getTitle() + (item.isVisible() ? "" : " (hidden)") + (item.isEnabled() ? "" : " (disabled)"));
		}
	}
}
