/*
 * Drives the baby animal activity under Robolectric through taps, page buttons, pause, resume,
 * back presses and destruction, and checks which frame, ground and sound follow. setUp registers
 * every raw sound with the shadow media player and records each player created, so tests read the
 * newest with LastPlayer; then it starts the activity. Shown frames are read back as resource
 * entry names through StartApp.Shown. RunTicks sleeps in real time while idling the main looper,
 * so the animation thread's posted updates land. tearDown pauses any activity not yet destroyed.
 */
package ralsavo.baby.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BabyAnimalActivityTest {
	/**
	 * The animals in page order, as their first frames are named. The page is static and stays from
	 * one test to the next, while a new activity shows the layout's dog until a tick or a page change.
	 */
	static final List<String> ANIMALS = Arrays.asList("dog", "cat", "pig", "hen", "tiger", "duck", "elephant",
			"furseal", "sheep", "horse", "cow", "dove", "lion", "monkey", "graffe", "rabbit", "squirrel", "zebra",
			"bear", "seagull");

	ActivityController<BabyAnimalActivity> m_hController;
	BabyAnimalActivity m_hActivity;
	List<MediaPlayer> m_arrPlayers = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Robolectric's MediaPlayer plays only the sources it is told of: each sound lasts 400 ms.
		for(Field hField : R.raw.class.getFields()) {
			// Each raw field's static int is its resource id, and the media info is keyed by the
			// android.resource URI of that id; the second argument of 0 lets each sound prepare at
			// once.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://ralsavo.baby.animal/" + hField.getInt(null)),
					new ShadowMediaPlayer.MediaInfo(400, 0));
		}
		// Records every player in creation order, so LastPlayer gives the newest.
		ShadowMediaPlayer.setCreateListener((hPlayer, hShadow) -> m_arrPlayers.add(hPlayer));
		// setup() carries the activity through create, start and resume, so the views and
		// animation are live before any test runs.
		m_hController = Robolectric.buildActivity(BabyAnimalActivity.class).setup();
		m_hActivity = m_hController.get();
	}

	@After
	public void tearDown() {
		// stops the animation thread's ticks, which would reach the next test's looper
		if(!m_hActivity.isDestroyed())
			m_hController.pause();
	}

	@Test
	public void startShowsAdBannerAnimalGroundAndButtons() {
		FrameLayout hAdFrame = (FrameLayout) m_hActivity.findViewById(R.id.AdFrame);
		assertTrue(hAdFrame.getChildAt(0) instanceof AdManagerAdView);
		for(int nId : new int[] {R.id.wndObject, R.id.wndFront, R.id.btnLeft, R.id.btnRight}) {
			ImageView hImage = (ImageView) m_hActivity.findViewById(nId);
			assertNotNull(hImage.getDrawable());
			assertTrue(hImage.getHeight() > 0);
		}
	}

	@Test
	@Config(qualifiers = "w1200dp-h800dp")
	public void largeScreenEnlargesAnimal() {
		RelativeLayout.LayoutParams hLayout = (RelativeLayout.LayoutParams) m_hActivity.findViewById(R.id.wndObject).getLayoutParams();
		assertEquals(816, hLayout.width);
		assertEquals(700, hLayout.height);
	}

	@Test
	public void tapPlaysSoundThenNameAndIsIgnoredWhileSoundPlays() {
		// The first tap brings the shown animal in line with the static page, so Animal() names
		// the page the activity is on.
		Tap(R.id.btnRight);
		String strAnimal = Animal();
		Tap(R.id.wndObject);
		MediaPlayer hSound = LastPlayer();
		assertEquals(Sound("", strAnimal), shadowOf(hSound).getSourceResId());
		assertTrue(hSound.isPlaying());

		// A second tap during the sound creates no new player and leaves the sound playing.
		Tap(R.id.wndObject);
		assertEquals(hSound, LastPlayer());
		assertTrue(hSound.isPlaying());

		// Advancing 500 ms passes the 400 ms sound's end, after which the name plays and the
		// sound's player is released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		MediaPlayer hName = LastPlayer();
		assertEquals(Sound("spk_", strAnimal), shadowOf(hName).getSourceResId());
		assertTrue(hName.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(hSound).getState());
	}

	@Test
	public void rightButtonShowsNextAnimalSpeaksItsNameAndWrapsToDog() throws Exception {
		// Tapping left first syncs the shown animal with the page; if that lands on seagull, index
		// 19, the next is (19 + 1) % 20 = 0, dog.
		Tap(R.id.btnLeft);
		String strNext = ANIMALS.get((ANIMALS.indexOf(Animal()) + 1) % ANIMALS.size());
		Tap(R.id.btnRight);
		assertEquals(strNext, Shown(R.id.wndObject));
		// The name is spoken only after ticks pass, so real time is run before the newest player
		// is checked.
		RunTicks(1500);
		assertEquals(Sound("spk_", strNext), shadowOf(LastPlayer()).getSourceResId());
		assertTrue(LastPlayer().isPlaying());

		// Steps right to seagull, bounded by the list's size; one more tap then wraps to dog.
		for(int i = 0; i < ANIMALS.size() && !Animal().equals("seagull"); i++)
			Tap(R.id.btnRight);
		Tap(R.id.btnRight);
		assertEquals("dog", Shown(R.id.wndObject));
	}

	@Test
	public void leftButtonShowsPreviousAnimalAndWrapsToSeagull() {
		// i == 0 forces at least one tap, since the layout's dog shown at start need not be the
		// page; then it steps left until dog.
		for(int i = 0; i == 0 || i < ANIMALS.size() && !Animal().equals("dog"); i++)
			Tap(R.id.btnLeft);
		Tap(R.id.btnLeft);
		assertEquals("seagull", Shown(R.id.wndObject));
		Tap(R.id.btnLeft);
		assertEquals("bear", Shown(R.id.wndObject));
	}

	@Test
	public void animationAlternatesFramesAndGroundsAndStopsWhilePaused() throws Exception {
		Set<String> setShown = RunTicks(3000);
		String strAnimal = Animal();
		assertTrue(setShown.containsAll(Arrays.asList(strAnimal, strAnimal + "_2",
				"frontground1", "frontground2", "frontground3")));

		m_hController.pause();
		// Drains any tick already posted before the pause, so the next run samples only paused
		// frames.
		RunTicks(100);
		Set<String> setPaused = RunTicks(1500);
		// Two names, one frame and one ground, means neither changed while paused.
		assertEquals(2, setPaused.size());

		m_hController.resume();
		assertTrue(RunTicks(1500).size() > 2);
	}

	@Test
	public void backAsksForSecondPressBeforeExit() {
		m_hActivity.onBackPressed();
		assertEquals("Press Again To Exit", ShadowToast.getTextOfLatestToast());
		assertFalse(m_hActivity.isFinishing());

		m_hActivity.onBackPressed();
		assertTrue(m_hActivity.isFinishing());
	}

	@Test
	@Config(qualifiers = "w1200dp-h800dp")
	public void pauseStopsSoundAndRecentresAnimal() {
		Tap(R.id.wndObject);
		MediaPlayer hSound = LastPlayer();
		assertTrue(hSound.isPlaying());

		m_hController.pause();
		assertFalse(hSound.isPlaying());
		ImageView hImage = (ImageView) m_hActivity.findViewById(R.id.wndObject);
		// 600 is half the configured 1200 width, so this margin puts the animal's middle at the
		// screen's middle.
		assertEquals(600 - hImage.getWidth() / 2, ((RelativeLayout.LayoutParams) hImage.getLayoutParams()).leftMargin);
	}

	@Test
	public void destroyEndsAnimationThreadAndReleasesSound() throws Exception {
		Tap(R.id.wndObject);
		m_hController.pause().stop().destroy();
		// Waits up to a second for the thread to exit after destroy.
		m_hActivity.m_hAniThread.join(1000);
		assertFalse(m_hActivity.m_hAniThread.isAlive());
		// END is the shadow's state once the player is released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(LastPlayer()).getState());
	}

	void Tap(int nId) {
		// Only an ACTION_DOWN at the view's corner is sent; these tests tap with the down event
		// alone.
		m_hActivity.findViewById(nId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	String Shown(int nId) {
		return StartApp.Shown(m_hActivity, nId);
	}

	/** The animal showing, by its first frame's name. */
	String Animal() {
		return Shown(R.id.wndObject).replace("_2", "");
	}

	int Sound(String strPrefix, String strAnimal) {
		// Frames spell graffe while sounds spell giraffe; getIdentifier returns 0 when no raw
		// resource has that name.
		return m_hActivity.getResources().getIdentifier(strPrefix + strAnimal.replace("graffe", "giraffe"), "raw", "ralsavo.baby.animal");
	}

	MediaPlayer LastPlayer() {
		// Throws if no player has been created yet.
		return m_arrPlayers.get(m_arrPlayers.size() - 1);
	}

	/** Lets the animation thread tick for about nMs of real time; returns the frames and grounds shown. */
	Set<String> RunTicks(int nMs) throws InterruptedException {
		Set<String> setShown = new HashSet<>();
		// One 50 ms step per iteration, so 1500 ms gives 30 samples; real sleep lets the animation
		// thread run, and idle() runs what it posted to the main looper.
		for(int i = 0; i < nMs / 50; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			setShown.add(Shown(R.id.wndObject));
			setShown.add(Shown(R.id.wndFront));
		}
		return setShown;
	}
}
