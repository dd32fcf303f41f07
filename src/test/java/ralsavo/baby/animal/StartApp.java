/*
 * Launches the activity through a full start, lets about 3 s of animation ticks pass by sleeping
 * and idling the main looper, prints the frame and ground then shown, and takes the activity down
 * so its thread ends.
 */
package ralsavo.baby.animal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app in Robolectric as the launcher would; run only by name (see README). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		ActivityController<BabyAnimalActivity> hController = Robolectric.buildActivity(BabyAnimalActivity.class).setup();
		BabyAnimalActivity hActivity = hController.get();
		for(int i = 0; i < 60; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("animal: " + Shown(hActivity, R.id.wndObject) + ", ground: " + Shown(hActivity, R.id.wndFront));
		hController.pause().stop().destroy();
	}

	static String Shown(BabyAnimalActivity hActivity, int nId) {
		ImageView hImage = (ImageView) hActivity.findViewById(nId);
		// Robolectric's drawable shadow keeps the resource id the drawable was made from, which
		// maps back to an entry name such as a frame or ground.
		return hActivity.getResources().getResourceEntryName(shadowOf(hImage.getDrawable()).getCreatedFromResId());
	}
}
