/*
 * Robolectric tests that run MainActivity one second at a time and check both its screen and the
 * tones that reach the speaker. clockAt moves the default time zone so that local time reads a
 * chosen moment, and nextSecond idles the main looper and returns the shown time.
 * ShadowSpeaker.takePlayed hands over the tones played since its last call, and code() names each
 * tone by its length. setUp saves the zone and clears leftover tones; tearDown puts the zone back,
 * because the played list is static and the default zone is global.
 */
package jp.welrania.jjyemulator;

import android.content.Context;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The default zone as it was before the test, since clockAt replaces it.
	 */
	private TimeZone zone;

	@Before
	public void setUp(){
		zone = TimeZone.getDefault();
		ShadowSpeaker.takePlayed();
	}

	@After
	public void tearDown(){
		TimeZone.setDefault(zone);
	}

	// Moves the local clock so that it reads hour:minute:second now.
	private static void clockAt(int hour, int minute, int second){
		// Milliseconds since midnight; for 7:05:02 this is ((7*60+5)*60+2)*1000 = 25502000.
		long target = ((hour * 60L + minute) * 60 + second) * 1000;
		// floorMod keeps the offset in [0, 86400000), so it fits the int that SimpleTimeZone takes
		// and UTC plus the offset lands on the target time of day.
		long offset = Math.floorMod(target - System.currentTimeMillis(), 86400000L);
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
	}

	private static String text(MainActivity activity, int id){
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// Runs the app's next second and tells what the clock then shows.
	private static String nextSecond(MainActivity activity){
		// The tests expect each call to move the shown time on by exactly one second, for example
		// from 07:05:02 to 07:05:03.
		ShadowLooper.idleMainLooper(800,TimeUnit.MILLISECONDS);
		return text(activity,R.id.textview3);
	}

	// What a tone means: M a marker, 1 and 0 the bits, T and Y the call sign's short and long tones.
	private static char code(short[] tone){
		double seconds = Start.seconds(tone);
		// Letters pair with lengths by index: M 0.2 s, T 0.081 s, 1 0.5 s, 0 0.8 s, Y 0.243 s
		// (three short tones long).
		String codes = "MT10Y";
		double[] lengths = {0.2, 0.081, 0.5, 0.8, 0.243};
		for(int i = 0; i < lengths.length; i++){
			// A 2 ms tolerance, so 0.0815 s still reads as T.
			if(Math.abs(seconds - lengths[i]) < 0.002){
				return codes.charAt(i);
			}
		}
		// An unknown length gives '?', which makes any expected code string fail.
		return '?';
	}

	private static String codes(List<short[]> tones){
		StringBuilder codes = new StringBuilder();
		for(short[] tone : tones){
			codes.append(code(tone));
		}
		return codes.toString();
	}

	// Counts the sign changes of the sine up to its last sample.
	private static double frequency(short[] tone){
		// The number of samples up to the last one that is not silent, at 44100 per second.
		int end = (int) Math.round(Start.seconds(tone) * 44100);
		int changes = 0;
		for(int i = 1; i < end; i++){
			// A negative product means a sign change, and a zero sample counts as no change; two
			// shorts multiplied as ints cannot overflow.
			if(tone[i - 1] * tone[i] < 0){
				changes++;
			}
		}
		// A sine crosses zero twice per cycle, so a 0.5 s tone at 13333 Hz has about 13333
		// changes, which gives 6666.5 * 44100 / 22050 = 13333.
		return changes / 2.0 * 44100 / end;
	}

	private static void assertFrequency(double expected, List<short[]> tones){
		assertFalse(tones.isEmpty());
		for(short[] tone : tones){
			// A 2% margin, about ±267 Hz at 13333.
			assertEquals(expected,frequency(tone),expected * 0.02);
		}
	}

	/**
	 * Adds the weight of each '1' from position from onward; a weight of 0 skips a position, so
	 * for minute 35 the bits 0,1,1,0,0,1,0,1 give 20+10+4+1.
	 */
	private static int weigh(String bits, int from, int... weights){
		int value = 0;
		for(int i = 0; i < weights.length; i++){
			value += bits.charAt(from + i) == '1' ? weights[i] : 0;
		}
		return value;
	}

	@Test
	public void openingShowsTheClockOn40kHzAndKeepsTheScreenOn(){
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for(int id : new int[]{R.id.textview1, R.id.textview2, R.id.textview3}){
			assertFalse(text(activity,id).isEmpty());
		}
		assertEquals(R.id.fr40,((RadioGroup) activity.findViewById(R.id.group)).getCheckedRadioButtonId());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Setting up plays exactly one tone.
		assertEquals(1,ShadowSpeaker.takePlayed().size());
	}

	@Test
	public void japaneseScreen(){
		RuntimeEnvironment.setQualifiers("ja");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		clockAt(7,5,2);
		nextSecond(activity);
		Calendar now = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday, so 1 picks 日.
		String week = "日月火水木金土".substring(now.get(Calendar.DAY_OF_WEEK) - 1,now.get(Calendar.DAY_OF_WEEK));
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DATE) + "日　" + week + "曜日",text(activity,R.id.textview1));
		assertEquals("1月1日から" + now.get(Calendar.DAY_OF_YEAR) + "日目",text(activity,R.id.textview2));
		assertEquals("07時05分03秒",text(activity,R.id.textview3));
		assertEquals("■ 周波数選択",text(activity,R.id.textView5));
		assertEquals("40kHz（福島）",text(activity,R.id.fr40));
		assertEquals("60kHz（佐賀）",text(activity,R.id.fr60));
	}

	@Test
	public void otherLanguagesGetTheEnglishScreen(){
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		clockAt(7,5,2);
		nextSecond(activity);
		Calendar now = Calendar.getInstance();
		assertTrue(text(activity,R.id.textView4).startsWith("■ How to use\n"));
		assertEquals("■ Frequency selection",text(activity,R.id.textView5));
		assertEquals("40kHz (Fukushima)",text(activity,R.id.fr40));
		assertEquals("60kHz (Saga)",text(activity,R.id.fr60));
		assertEquals(now.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.LONG,Locale.ENGLISH) + " " + now.get(Calendar.DATE) + "\n"
				+ now.getDisplayName(Calendar.MONTH,Calendar.LONG,Locale.ENGLISH) + " " + now.get(Calendar.YEAR) % 100,text(activity,R.id.textview1));
		assertEquals("Julian Day: " + now.get(Calendar.DAY_OF_YEAR),text(activity,R.id.textview2));
		assertEquals("07:05:03",text(activity,R.id.textview3));
	}

	@Test
	public void timeCodeDecodesToTheMinuteItSends(){
		// 19 has three 1 bits and 35 has four, so the two parity bits differ.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One second before 19:35:00, so the loop sees the whole minute; 61 turns stop it if
		// 19:35:59 never shows.
		clockAt(19,34,59);
		ShadowSpeaker.takePlayed();
		char[] bits = new char[60];
		String clock = "";
		for(int i = 0; i < 61 && !clock.equals("19:35:59"); i++){
			clock = nextSecond(activity);
			String played = codes(ShadowSpeaker.takePlayed());
			if(clock.startsWith("19:35:")){
				// Each second of the minute must play exactly one tone.
				assertEquals(clock,1,played.length());
				// The seconds digits of the shown time index the bit.
				bits[Integer.parseInt(clock.substring(6))] = played.charAt(0);
			}
		}
		String code = new String(bits);
		for(int sec = 0; sec < 60; sec++){
			boolean marker = sec == 0 || sec % 10 == 9;
			// Padding with spaces stops " 4 " from matching 14, 24, 34 or 40.
			boolean zero = " 4 10 11 14 20 21 24 34 35 38 40 53 54 55 56 57 58 ".contains(" " + sec + " ");
			char bit = code.charAt(sec);
			assertTrue(code + " at " + sec,marker ? bit == 'M' : zero ? bit == '0' : bit == '0' || bit == '1');
		}
		Calendar now = Calendar.getInstance();
		// Minute bits are at seconds 1 to 8, and position 4 is a fixed zero.
		assertEquals(35,weigh(code,1,40,20,10,0,8,4,2,1));
		assertEquals(19,weigh(code,12,20,10,0,8,4,2,1));
		// Day of year is split by the marker at second 29: hundreds and tens at 22 to 28, units at
		// 30 to 33.
		assertEquals(now.get(Calendar.DAY_OF_YEAR),weigh(code,22,200,100,0,80,40,20,10) + weigh(code,30,8,4,2,1));
		assertEquals(now.get(Calendar.YEAR) % 100,weigh(code,41,80,40,20,10,8,4,2,1));
		// The code counts weekdays from 0 for Sunday.
		assertEquals(now.get(Calendar.DAY_OF_WEEK) - 1,weigh(code,50,4,2,1));
		assertEquals(weigh(code,12,1,1,1,1,1,1,1) % 2,weigh(code,36,1));
		assertEquals(weigh(code,1,1,1,1,1,1,1,1,1) % 2,weigh(code,37,1));
	}

	@Test
	public void callSignAtMinute15GoesOnThroughFrequencyChanges(){
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first nextSecond then shows 08:15:40, where the collected tones begin.
		clockAt(8,15,39);
		ShadowSpeaker.takePlayed();
		StringBuilder played = new StringBuilder();
		String clock = "";
		for(int i = 0; i < 11 && !clock.equals("08:15:49"); i++){
			clock = nextSecond(activity);
			String tones = codes(ShadowSpeaker.takePlayed());
			// The zero-padded HH:MM:SS text sorts in time order.
			if(clock.compareTo("08:15:40") >= 0){
				played.append(tones);
			}
			// The user switches the frequency back and forth while the call sign begins.
			long end = System.currentTimeMillis() + 800;
			// j even clicks 60 kHz and j odd clicks 40 kHz, for up to 800 ms of real time while
			// 08:15:40 is shown.
			for(int j = 0; clock.equals("08:15:40") && System.currentTimeMillis() < end; j++){
				((RadioButton) activity.findViewById(j % 2 == 0 ? R.id.fr60 : R.id.fr40)).performClick();
			}
		}
		// J, J and Y in Morse, twice, then the marker at second 49.
		assertEquals("TYYYTYYYYTYYTYYYTYYYYTYYM",played.toString());
	}

	@Test
	public void frequencyChoiceIsStoredAndPlayed(){
		ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = start.get();
		// The 40 kHz choice plays a 13333 Hz sine and 60 kHz plays 20000 Hz.
		assertFrequency(13333,ShadowSpeaker.takePlayed());
		((RadioButton) activity.findViewById(R.id.fr60)).performClick();
		// The choice is kept under "key" in the preferences "pref".
		assertEquals("fr60",activity.getSharedPreferences("pref",Context.MODE_PRIVATE).getString("key",""));
		nextSecond(activity);
		assertFrequency(20000,ShadowSpeaker.takePlayed());
		// The first activity is paused before a second one starts.
		start.pause();

		int open = ShadowSpeaker.openTracks();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The second activity writes five more tracks that are not released.
		assertEquals(open + 5,ShadowSpeaker.openTracks());
		// The new activity reads the stored choice back from the preferences.
		assertEquals(R.id.fr60,((RadioGroup) activity.findViewById(R.id.group)).getCheckedRadioButtonId());
		assertFrequency(20000,ShadowSpeaker.takePlayed());
		((RadioButton) activity.findViewById(R.id.fr40)).performClick();
		assertEquals("fr40",activity.getSharedPreferences("pref",Context.MODE_PRIVATE).getString("key",""));
		nextSecond(activity);
		assertFrequency(13333,ShadowSpeaker.takePlayed());
	}

	@Test
	public void noTonesWhilePaused(){
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause();
		// Clears the tones from before the pause, so the check below sees only what the two paused
		// seconds played.
		ShadowSpeaker.takePlayed();
		nextSecond(controller.get());
		nextSecond(controller.get());
		assertTrue(ShadowSpeaker.takePlayed().isEmpty());
		controller.resume();
		// After resume, the next second plays tones again.
		nextSecond(controller.get());
		assertFalse(ShadowSpeaker.takePlayed().isEmpty());
	}
}
