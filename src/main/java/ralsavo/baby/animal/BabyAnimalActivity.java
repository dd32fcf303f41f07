/*
 * Shows a picture book of twenty animals, one per page, with a banner ad in the AdFrame view.
 * Tapping the right or left arrow changes the static page index, wrapping at either end, and the
 * animal's name is spoken at a later animation tick; tapping the animal plays its sound and then
 * its spoken name. A background CAniThread posts a message every 50 ms while m_bPause is false,
 * and CAniHandler turns each one into a SetAni call on the main thread. SetAni swaps the two
 * animal frames and three foreground images on a repeating tick count. The touch listeners, the
 * completion listener and SetAni share the one MediaPlayer in m_hSound, and each releases the old
 * player before creating a new one.
 */
package ralsavo.baby.animal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.Calendar;

public class BabyAnimalActivity extends Activity {
	/**
	 * The ITEM constants are array indices from 0 to 19, and ITEM_MAX is the last one, so every
	 * table below has ITEM_MAX+1 slots. A new animal needs a new constant, a new ITEM_MAX and an
	 * entry in all four tables filled in onCreate.
	 */
	protected static int ITEM_DOG 	= 0;
	protected static int ITEM_CAT 	= 1;
	protected static int ITEM_PIG	= 2;
	protected static int ITEM_HEN   	= 3;
	protected static int ITEM_TIGER 	= 4;
	protected static int ITEM_DUCK 	= 5;
	protected static int ITEM_ELEPHANT = 6;
	protected static int ITEM_FURSEAL = 7;
	protected static int ITEM_SHEEP=8;
	protected static int ITEM_HORSE=9;
	protected static int ITEM_COW=10;
	protected static int ITEM_DOVE=11;
	protected static int ITEM_LION=12;
	protected static int ITEM_MONKEY=13;
	protected static int ITEM_GIRAFFE=14;
	protected static int ITEM_RABBIT=15;
	protected static int ITEM_SQUIRREL=16;
	protected static int ITEM_ZEBRA=17;
	protected static int ITEM_BEAR=18;
	protected static int ITEM_SEAGULL=19;
	protected static int ITEM_MAX	= ITEM_SEAGULL;
	
	private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	
	/**
	 * This is static and onCreate never resets it, so a recreated activity in the same process
	 * starts on the page that was last shown.
	 */
	private static int m_nPage = ITEM_DOG;
	Handler mHandler;
	Boolean m_bPause = true;
	/**
	 * This is the tick counter inside one SetAni cycle, kept between 0 and 25.
	 */
	int m_nAniCnt = 0;
	int m_nWidth = 0;
	int m_nHeight = 0;
	int m_nAddValue=-2;
	int m_nTurnCnt=0;
	CAniThread m_hAniThread ;
    CAniHandler m_hAniHandler;
    Boolean m_bInit = false;
    Toast m_hToast = null;
    /**
     * This holds the time in seconds of a pending first back press, and 0 means no press is
     * pending.
     */
    private int m_nExitDelay = 0;
    /**
     * SpeakItemName sets this, and SetAni clears it at tick 12 when it speaks the name.
     */
    private boolean m_bChangePage = false;
	private AdManagerAdView adView = null;   


    
	MediaPlayer m_hSound;
	/**
	 * These tables are indexed by ITEM constants. Ani1 holds the resting frame, which the arrow
	 * buttons and tick 7 show, and Ani2 holds the alternate frame, which tick 0 shows.
	 */
	private static int[]  m_arrAni1 = new int[ITEM_MAX+1];
	private static int[]  m_arrAni2 = new int[ITEM_MAX+1];		
	private static int[] m_arItemSound = new int[ITEM_MAX+1];
	private static int[] m_arrSpeakName = new int[ITEM_MAX+1];
	
	
	/**
	 * SetAni cycles these three foreground images in the wndFront view.
	 */
	private static Drawable m_hFront1 = null;
	private static Drawable m_hFront2 = null;
	private static Drawable m_hFront3 = null;
	

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // This makes the volume keys adjust the media stream that the MediaPlayer sounds use.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        final FrameLayout adFrame = (FrameLayout) findViewById(R.id.AdFrame);
        adView = new AdManagerAdView(this);
        adView.setAdUnitId(MY_AD_UNIT_ID);
        adView.setAdSizes(AdSize.SMART_BANNER);
        adFrame.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd( adRequest );
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                
            }
            public void onAdFailedToLoad(int errorCode) {
            }
        });        
        
        ImageView hImage = (ImageView)findViewById(R.id.wndObject);
        ImageView hImageRight = (ImageView)findViewById(R.id.btnRight);
        ImageView hImageLeft = (ImageView)findViewById(R.id.btnLeft);
        
        m_bInit= true;
        m_hFront1 = getResources().getDrawable(R.drawable.frontground1);    
		m_hFront2 = getResources().getDrawable(R.drawable.frontground2);
		m_hFront3 = getResources().getDrawable(R.drawable.frontground3);
    
		m_arrAni1[ITEM_HEN] = R.drawable.hen;
		m_arrAni2[ITEM_HEN] = R.drawable.hen_2;        
		m_arrAni1[ITEM_TIGER] = R.drawable.tiger;
		m_arrAni2[ITEM_TIGER] = R.drawable.tiger_2;
		
		m_arrAni1[ITEM_DOG] = R.drawable.dog;
		m_arrAni2[ITEM_DOG] = R.drawable.dog_2;
		
		m_arrAni1[ITEM_PIG] = R.drawable.pig;
		m_arrAni2[ITEM_PIG] = R.drawable.pig_2;
		
		m_arrAni1[ITEM_DUCK] = R.drawable.duck;
		m_arrAni2[ITEM_DUCK] = R.drawable.duck_2;
		
		m_arrAni1[ITEM_ELEPHANT] = R.drawable.elephant;
		m_arrAni2[ITEM_ELEPHANT] = R.drawable.elephant_2;
		
		m_arrAni1[ITEM_FURSEAL] = R.drawable.furseal;
		m_arrAni2[ITEM_FURSEAL] = R.drawable.furseal_2;
		
		m_arrAni1[ITEM_SHEEP] = R.drawable.sheep;
		m_arrAni2[ITEM_SHEEP] = R.drawable.sheep_2;
		
		m_arrAni1[ITEM_CAT] = R.drawable.cat;
		m_arrAni2[ITEM_CAT] = R.drawable.cat_2;
		
		m_arrAni1[ITEM_HORSE] = R.drawable.horse;
		m_arrAni2[ITEM_HORSE] = R.drawable.horse_2;
		
		m_arrAni1[ITEM_COW] = R.drawable.cow;
		m_arrAni2[ITEM_COW] = R.drawable.cow_2;
		
		m_arrAni1[ITEM_DOVE] = R.drawable.dove;
		m_arrAni2[ITEM_DOVE] = R.drawable.dove_2;
		
		m_arrAni1[ITEM_LION] = R.drawable.lion;
		m_arrAni2[ITEM_LION] = R.drawable.lion_2;
		
		m_arrAni1[ITEM_MONKEY] = R.drawable.monkey;
		m_arrAni2[ITEM_MONKEY] = R.drawable.monkey_2;
		
		m_arrAni1[ITEM_GIRAFFE] = R.drawable.graffe;
		m_arrAni2[ITEM_GIRAFFE] = R.drawable.graffe_2;
		
		m_arrAni1[ITEM_RABBIT] = R.drawable.rabbit;
		m_arrAni2[ITEM_RABBIT] = R.drawable.rabbit_2;
		
		m_arrAni1[ITEM_SQUIRREL] = R.drawable.squirrel;
		m_arrAni2[ITEM_SQUIRREL] = R.drawable.squirrel_2;
		
		m_arrAni1[ITEM_ZEBRA] = R.drawable.zebra;
		m_arrAni2[ITEM_ZEBRA] = R.drawable.zebra_2;
		
		m_arrAni1[ITEM_BEAR] = R.drawable.bear;
		m_arrAni2[ITEM_BEAR] = R.drawable.bear_2;
		
		m_arrAni1[ITEM_SEAGULL] = R.drawable.seagull;
		m_arrAni2[ITEM_SEAGULL] = R.drawable.seagull_2;
		
		m_arItemSound[ITEM_HEN] = R.raw.hen;
		m_arItemSound[ITEM_TIGER] = R.raw.tiger;
		m_arItemSound[ITEM_DOG] = R.raw.dog;
		m_arItemSound[ITEM_PIG] = R.raw.pig;
		m_arItemSound[ITEM_DUCK] = R.raw.duck;
		m_arItemSound[ITEM_ELEPHANT] = R.raw.elephant;
		m_arItemSound[ITEM_FURSEAL] = R.raw.furseal;
		m_arItemSound[ITEM_SHEEP] = R.raw.sheep;
		m_arItemSound[ITEM_CAT] = R.raw.cat;
		m_arItemSound[ITEM_HORSE] = R.raw.horse;
		m_arItemSound[ITEM_COW] = R.raw.cow;
		m_arItemSound[ITEM_DOVE] = R.raw.dove;
		m_arItemSound[ITEM_LION] = R.raw.lion;
		m_arItemSound[ITEM_MONKEY] = R.raw.monkey;
		m_arItemSound[ITEM_GIRAFFE] = R.raw.giraffe;
		m_arItemSound[ITEM_RABBIT] = R.raw.rabbit;
		m_arItemSound[ITEM_SQUIRREL] = R.raw.squirrel;
		m_arItemSound[ITEM_ZEBRA] = R.raw.zebra;
		m_arItemSound[ITEM_BEAR] = R.raw.bear;
		m_arItemSound[ITEM_SEAGULL] = R.raw.seagull;
		
		m_arrSpeakName[ITEM_HEN] = R.raw.spk_hen;
		m_arrSpeakName[ITEM_TIGER] = R.raw.spk_tiger;
		m_arrSpeakName[ITEM_DOG] = R.raw.spk_dog;
		m_arrSpeakName[ITEM_PIG] = R.raw.spk_pig;
		m_arrSpeakName[ITEM_DUCK] = R.raw.spk_duck;
		m_arrSpeakName[ITEM_ELEPHANT] = R.raw.spk_elephant;
		m_arrSpeakName[ITEM_FURSEAL] = R.raw.spk_furseal;
		m_arrSpeakName[ITEM_SHEEP] = R.raw.spk_sheep;
		m_arrSpeakName[ITEM_CAT] = R.raw.spk_cat;
		m_arrSpeakName[ITEM_HORSE] = R.raw.spk_horse;
		m_arrSpeakName[ITEM_COW] = R.raw.spk_cow;
		m_arrSpeakName[ITEM_DOVE] = R.raw.spk_dove;
		m_arrSpeakName[ITEM_LION] = R.raw.spk_lion;
		m_arrSpeakName[ITEM_MONKEY] = R.raw.spk_monkey;
		m_arrSpeakName[ITEM_GIRAFFE] = R.raw.spk_giraffe;
		m_arrSpeakName[ITEM_RABBIT] = R.raw.spk_rabbit;
		m_arrSpeakName[ITEM_SQUIRREL] = R.raw.spk_squirrel;
		m_arrSpeakName[ITEM_ZEBRA] = R.raw.spk_zebra;
		m_arrSpeakName[ITEM_BEAR] = R.raw.spk_bear;
		m_arrSpeakName[ITEM_SEAGULL] = R.raw.spk_seagull;
		
		// The handler is created here on the main thread, so SetAni runs on the UI thread. It must
		// exist before the thread starts, because the thread's loop sends to m_hAniHandler.
		m_hAniHandler = new CAniHandler();    
        m_hAniThread = new CAniThread();
        m_hAniThread.start();
        m_bPause = false;
          
        DisplayMetrics displaymetrics = new DisplayMetrics();        
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        m_nWidth = displaymetrics.widthPixels;
        m_nHeight = displaymetrics.heightPixels;
        
        // enlarge the object image on large screens
        if(m_nWidth > 1000 || m_nHeight >1000) {
        	hImage = (ImageView)findViewById(R.id.wndObject);
                        
        	RelativeLayout.LayoutParams hLayout = (RelativeLayout.LayoutParams) hImage.getLayoutParams();
        	hLayout.width = 816;
        	hLayout.height = 700;
        	hImage.setLayoutParams(hLayout);
                      
        }
        
        // The first centering assumes an image 300 px wide. For example, a 1080 px screen gives
        // 540-150 = 390. ResetPage later uses the image's real width.
        SetObjectMargin(m_nWidth/2-150);
        mHandler = new Handler(){
        	@Override
			public void handleMessage(Message msg){
        	}
        };
        
        hImage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 	// onTouch fires for every MotionEvent. A press starts the sound on its down
				 	// event, and the up event that follows finds the sound playing and is ignored.
				 	// Returning false leaves the event unconsumed.
				 	if(m_hSound !=null && m_hSound.isPlaying())
		        		return false;
		        
				 	if (m_hSound != null) { 
			            m_hSound.release();
			          }		          
			          
		        	// MediaPlayer.create returns null when the resource cannot be prepared, which
		        	// is why each use below is null-checked.
		        	m_hSound = MediaPlayer.create(getBaseContext(), m_arItemSound[m_nPage]);
		        	

				 	if(m_hSound !=null)
	            	{
				 		m_hSound.start();
				 		// after the animal sound, speak the animal's name
				 		m_hSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			                
			                @Override
			                public void onCompletion(MediaPlayer mp) {
			                	// The finished sound player is released and replaced by the name
			                	// player. That player has no completion listener, so it stays in
			                	// m_hSound until the next touch, page change or onDestroy releases
			                	// it.
			                	mp.release();
			                	m_hSound = MediaPlayer.create(getBaseContext(), m_arrSpeakName[m_nPage]);
			                	if(m_hSound !=null)
			                		m_hSound.start();
			                }
						});	
	                }
				 
				 	return false;
			}
		});
        hImageRight.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView hImage = (ImageView)findViewById(R.id.wndObject);
				// Moving past the last page wraps around, so 19 goes to 0.
				m_nPage++;
                if(m_nPage >ITEM_MAX)
                	m_nPage = 0;
                
                hImage.setImageDrawable(getResources().getDrawable(m_arrAni1[m_nPage]));
                // ResetPage stops any sound and recenters the image, and SpeakItemName then
                // schedules the name for tick 12 of a fresh cycle.
                ResetPage();
                SpeakItemName();
			
				return false;
			}
		});
        
        
        hImageLeft.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView hImage = (ImageView)findViewById(R.id.wndObject);
				// Moving before the first page wraps around, so 0 goes to 19.
				m_nPage--;
                if(m_nPage < 0)
                	m_nPage = ITEM_MAX;                
                
                hImage.setImageDrawable(getResources().getDrawable(m_arrAni1[m_nPage]));
                ResetPage();
                SpeakItemName();
			
				return false;
			}
		});

    }
    
    @Override
    protected void onDestroy(){
        if (adView != null) {
            adView.destroy();
          }
    	// The thread stops at its next loop check, within about 50 ms, so a tick that is already
    	// queued may still call SetAni.
    	m_hAniThread.onTerminate();
    	if (m_hSound != null) {
    		m_hSound.release();
    		m_hSound = null;
    	}
        super.onDestroy();
    }

    /**
     * The player is stopped here but not released; whichever path plays next releases it before
     * creating a new one. The margin uses the image's current width. A 300 px image on a 1080 px
     * screen gives 390, and an image not laid out yet has width 0, which gives a margin of half
     * the screen.
     */
    public void ResetPage(){
    	m_nAddValue=-2;
    	m_nTurnCnt=0;
    	if(m_hSound!=null)
    		m_hSound.stop();
    	ImageView hImage = (ImageView)findViewById(R.id.wndObject);
		SetObjectMargin(m_nWidth/2 - hImage.getWidth()/2);
		
		
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    if (adView != null) {
	        adView.resume();
	    }
        // Clearing the pause flag lets the thread post ticks again.
        m_bPause = false;
	}
	
	@Override
	public void onBackPressed(){
		
		Calendar hCalender =  Calendar.getInstance();
    	int nCurSecond = (int) (hCalender.getTimeInMillis() / 1000);
    	
    	// Back presses are compared by their time in whole seconds. A gap of 3 or more
    	// clears the pending press, so the next press only shows the toast again.
    	if(nCurSecond-m_nExitDelay >= 3)
    		m_nExitDelay = 0;
    	   	
		// For example, a press at second 100 shows the toast and stores 100. A press at 102 is
		// under 3 seconds later and exits. A press at 104 instead clears the stored time and shows
		// the toast again.
		if(m_nExitDelay == 0) {
			m_hToast = Toast.makeText( this, "Press Again To Exit", Toast.LENGTH_SHORT);
			m_hToast.show();
			m_nExitDelay = nCurSecond;			
		} else {
			
			if(m_hToast != null ) {
				m_hToast.cancel();
			}
			
			super.onBackPressed();
			
		}
	}

	@Override
	protected void onPause() {
	    if (adView != null) {
	        adView.pause();
	    }

	    super.onPause();
        // Pausing stops the sound and recenters the image before the ticks stop.
        ResetPage();
        m_bPause = true;
	}
	
	
	/**
	 * Resetting the counter to 0 restarts the cycle, so the name is spoken at tick 12, about 600
	 * ms later at 50 ms per tick. removeMessages keeps at most one delayed message pending.
	 */
	public void SpeakItemName(){
		m_nAniCnt = 0;
    	m_bChangePage = true;
    	mHandler.removeMessages(0);
    	mHandler.sendEmptyMessageDelayed(0,300);
		
	}
	
    /**
     * Only the left margin changes. The params are set on the view again so that the new margin is
     * applied.
     */
    public void SetObjectMargin(int nValue){
    	ImageView wndObject = (ImageView)findViewById(R.id.wndObject);
    	RelativeLayout.LayoutParams hLayout =  (RelativeLayout.LayoutParams) wndObject.getLayoutParams();
    
    	hLayout.leftMargin = nValue;
    	wndObject.setLayoutParams(hLayout);
    }
    
	/**
	 * The counter runs 1 through 25 and then 0, so one cycle is 26 ticks, about 1.3 s. Tick 0
	 * shows the alternate frame with foreground 1, tick 5 shows foreground 2, and tick 7 returns
	 * to the resting frame, so the alternate frame shows for about 350 ms. Tick 12 speaks a
	 * pending name and shows foreground 3, and tick 18 shows foreground 2 again.
	 */
	public void SetAni(){
	   m_nAniCnt++;
	   if(m_nAniCnt > 25) {
		  
		   m_nAniCnt = 0;
	   }
		ImageView hImageGround = (ImageView)findViewById(R.id.wndFront);
		ImageView hImage = (ImageView)findViewById(R.id.wndObject);

		
		if(m_nAniCnt == 0) {										
			hImage.setImageDrawable(null);
			hImage.setImageDrawable(getResources().getDrawable(m_arrAni2[m_nPage]));
			
			hImageGround.setImageDrawable(null);
			hImageGround.setImageDrawable(m_hFront1);			
		} else if(m_nAniCnt == 5) {
			hImageGround.setImageDrawable(m_hFront2);
			m_nTurnCnt++;
		} else if( m_nAniCnt == 7) {
			hImage.setImageDrawable(null);

			hImage.setImageDrawable(getResources().getDrawable(m_arrAni1[m_nPage]));
			m_nTurnCnt++;
		} else if( m_nAniCnt == 12) {			
			
			if(m_bChangePage) {
		    	m_bChangePage = false;
		    	// The flag is already cleared when this returns, so a name that arrives while a
		    	// sound is playing is dropped for this page, and foreground 3 is skipped for this
		    	// cycle.
		    	if(m_hSound !=null && m_hSound.isPlaying())
		    		return;
		    	
		    	if (m_hSound != null) { 
		            m_hSound.release();
		          }          
		        	m_hSound = MediaPlayer.create(getBaseContext(), m_arrSpeakName[m_nPage]);
		            if(m_hSound !=null)
		            	m_hSound.start();			    
			    
		    }

			hImageGround.setImageDrawable(null);
			hImageGround.setImageDrawable(m_hFront3);
			m_nTurnCnt++;
		} else if( m_nAniCnt == 18) {
			hImageGround.setImageDrawable(null);
			hImageGround.setImageDrawable(m_hFront2);
			m_nTurnCnt++;
		}
		
	}
	
	 /**
	  * This thread loops, posting one tick every 50 ms while the activity is not paused. It keeps
	  * sleeping while paused, and it ends once onTerminate clears m_bRun.
	  */
	 class CAniThread extends Thread {
			
			Boolean m_bRun = true;
			public CAniThread() {
				m_bRun = true;
			}
	        public void onTerminate() {
	        	m_bRun = false;	           
	        }
	        @Override
	        public void run() {
	            while (m_bRun) {	            	
	                try {	                	
	                	if(!m_bPause) 
	                		m_hAniHandler.sendEmptyMessage(0);	                	
	                	 // Any exception, including an interrupt during sleep, is swallowed, and
	                	 // the loop carries on.
	                	 Thread.sleep(50);	                	                
	                } catch (Exception e) { }
	            }
	        }
	    }

	    /**
	     * Every message runs one animation tick, whatever its contents.
	     */
	    class CAniHandler extends Handler {
	             @Override
	        public void handleMessage(Message msg) {
	                	SetAni();
	          
	        }
	        
	        
	    }
	    
	

}
