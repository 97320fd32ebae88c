/*
 * Plays a radio time signal as audio from the phone: each second it reads the clock, shows the
 * date and time, and plays one of several prebuilt tones chosen from that second and the current
 * time. frchange builds five static AudioTracks from sine buffers made by generateBuffer at the
 * chosen frequency, and it is called only right after audiorelease has freed the previous set. The
 * runnable, posted on a Handler between onResume and onPause, drives playback through the beep
 * methods, and each beep first stops whichever track is playing. The 40 kHz or 60 kHz choice is
 * kept in shared preferences under "key".
 */
package jp.welrania.jjyemulator;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends Activity {
	//音声出力
	private AudioTrack	   audioTrack02 = null;
	private AudioTrack	   audioTrack05 = null;
	private AudioTrack	   audioTrack08 = null;
	private AudioTrack	   audioTracktan = null;
	private AudioTrack	   audioTracktyou = null;
	//以下Audio関係の定数
	protected  short[]        buffer         = null;
	/**
	 * Half of full scale, so samples peak near ±16383 of the 16-bit range.
	 */
	private static final double amplification = 0.5;
	protected static final int BITRATE       = 16;
	/**
	 * Used only to size buffers; the tracks are created mono, so a buffer of samples*CHANNEL
	 * shorts plays as twice as many frames as there are tone samples.
	 */
	protected static final int CHANNEL       = 2;
	protected int	    SAMPLERATE       = 44100;
	/**
	 * Tone frequency in Hz read by generateSignal: 13333 for the 40 kHz choice and 20000 for 60
	 * kHz, about a third of each. A change only reaches tracks built by the next frchange.
	 */
	private double frequency = 13333;

	//定時処理用
	private Handler handler = null;

	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		//AdMobバナー処理
		MobileAds.initialize(this, initializationStatus -> {
		});
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// An empty or unknown value leaves frequency at its starting 13333, the 40 kHz tone.
		SharedPreferences pref = getSharedPreferences("pref",MODE_PRIVATE);
		String key = pref.getString("key","");
		if(key.equals("fr60")){
			frequency = 20000;
			audiorelease();
			frchange();
		}

		// Non-Japanese locales get English help text; the margin change keeps the other margins
		// and sets only the top, to 15 pixels.
		if(!Locale.getDefault().getLanguage().equals("ja")){
			TextView textView4 = findViewById(R.id.textView4);
			textView4.setText("■ How to use\nPlace headphone speakers by the atomic radio clock's internal antenna, with the volume as high as possible before it starts to distort. Or, place the clock’s internal radio antenna as close as possible to the smartphone speaker. Again, with the volume as high as possible before it starts to distort. When time sync receive mode is active, the clock will sync within 2 to 3 minutes.");
			textView4.setTextSize(14);
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) textView4.getLayoutParams();
			mlp.setMargins(mlp.leftMargin,15,mlp.rightMargin,mlp.bottomMargin);
			textView4.setLayoutParams(mlp);

			TextView textView5 = findViewById(R.id.textView5);
			textView5.setText("■ Frequency selection");
			textView5.setTextSize(14);

			TextView fr40 = findViewById(R.id.fr40);
			fr40.setText("40kHz (Fukushima)");

			TextView fr60 = findViewById(R.id.fr60);
			fr60.setText("60kHz (Saga)");
		}

		RadioGroup radioGroup = findViewById(R.id.group);
		if(key.equals("fr60")){
			// check runs before the listener is attached, so restoring the saved choice neither
			// rewrites the preference nor rebuilds the tracks.
			radioGroup.check(R.id.fr60);
		}
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// 選択時
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				SharedPreferences pref = getSharedPreferences("pref",MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				switch(checkedId){
					case R.id.fr40: //40kHz
						frequency = 13333;
						// The old tracks are released before new ones are built with the new
						// frequency.
						// The call sign's thread, which plays these tracks, waits until both are done.
						synchronized (MainActivity.this) {
							audiorelease();
							frchange();
						}
						// commit writes before returning, so the next onCreate reads this choice
						// from "key".
						editor.putString("key","fr40");
						editor.commit();
						break;
					case R.id.fr60: //60kHz
						frequency = 20000;
						synchronized (MainActivity.this) {
							audiorelease();
							frchange();
						}
						editor.putString("key","fr60");
						editor.commit();
						break;
					default:
						break;
				}
			}
		});


		//スリープしなくする
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// audiorelease is null-guarded throughout, so calling it here before any track exists does
		// nothing harmful.
		audiorelease();
		frchange();
	}

	/**
	 * Regenerates buffer for each tone in turn and copies it into its own MODE_STATIC track, so
	 * the shared buffer field ends up holding the last, 0.243 s tone. Durations are 0.2 s for
	 * markers, 0.5 s and 0.8 s for the two bit values, and 0.081 s and 0.243 s for the short and
	 * long tones. Running it without audiorelease first would overwrite the old tracks without
	 * releasing them.
	 */
	public void frchange(){
		//０音設定
		generateBuffer(0.2);
		// For 0.2 s, 8820 samples give a 17640-short buffer, so the size is 17640*2*16/8 = 70560
		// bytes, while the shorts themselves occupy 35280.
		int size02 = buffer.length * CHANNEL * BITRATE / 8;
		audioTrack02 = new AudioTrack(AudioManager.STREAM_MUSIC,
				SAMPLERATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size02, AudioTrack.MODE_STATIC);
		audioTrack02.write(buffer, 0, buffer.length);
		//５音設定
		generateBuffer(0.5);
		int size05 = buffer.length * CHANNEL * BITRATE / 8;
		audioTrack05 = new AudioTrack(AudioManager.STREAM_MUSIC,
				SAMPLERATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size05, AudioTrack.MODE_STATIC);
		audioTrack05.write(buffer, 0, buffer.length);
		//８音設定
		generateBuffer(0.8);
		int size08 = buffer.length * CHANNEL * BITRATE / 8;
		audioTrack08 = new AudioTrack(AudioManager.STREAM_MUSIC,
				SAMPLERATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size08, AudioTrack.MODE_STATIC);
		audioTrack08.write(buffer, 0, buffer.length);

		//タンの音設定
		generateBuffer(0.081);
		int sizetan = buffer.length * CHANNEL * BITRATE / 8;
		audioTracktan = new AudioTrack(AudioManager.STREAM_MUSIC,
				SAMPLERATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, sizetan, AudioTrack.MODE_STATIC);
		audioTracktan.write(buffer, 0, buffer.length);
		//ツーの音設定
		generateBuffer(0.243);
		int sizetyou = buffer.length * CHANNEL * BITRATE / 8;
		audioTracktyou = new AudioTrack(AudioManager.STREAM_MUSIC,
				SAMPLERATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, sizetyou, AudioTrack.MODE_STATIC);
		audioTracktyou.write(buffer, 0, buffer.length);
	}

	@Override
	protected void onResume(){
		if (mAdView != null) {
			mAdView.resume();
		}
		super.onResume();
		//定時処理開始
		handler = new Handler();
		handler.post(runnable);
	}

	@Override
	protected void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
		//定時処理停止
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onDestroy(){
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
		// System.exit after the release ends the whole process, so no later tick or tone thread
		// outlives the activity.
		audiorelease();
		System.exit(0);
	}

	//0音流用
	public void beep02(){
		// Each beep stops the other tracks first, so only one tone sounds at a time;
		// reloadStaticData rewinds the static buffer, so play starts again from its first sample.
		audiostop();
		audioTrack02.reloadStaticData();
		audioTrack02.play();

	}

	//5音流用
	public void beep05(){
		audiostop();
		audioTrack05.reloadStaticData();
		audioTrack05.play();
	}

	//8音流用
	public void beep08(){
		audiostop();
		audioTrack08.reloadStaticData();
		audioTrack08.play();
	}

	//タンの音
	public synchronized void beeptan(){
		// beeptan and beeptyou lock the activity, the same lock the radio listener holds while
		// rebuilding, so a call-sign tone never runs against half-rebuilt tracks.
		audiostop();
		audioTracktan.reloadStaticData();
		audioTracktan.play();
	}

	//ツーの音
	public synchronized void beeptyou(){
		audiostop();
		audioTracktyou.reloadStaticData();
		audioTracktyou.play();
	}

	//停止処理
	public void audiostop(){
		if(audioTrack02.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
			audioTrack02.stop();
		}

		if(audioTrack05.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
			audioTrack05.stop();
		}

		if(audioTrack08.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
			audioTrack08.stop();
		}

		if(audioTracktan.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
			audioTracktan.stop();
		}

		if(audioTracktyou.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
			audioTracktyou.stop();
		}

	}

	//AudioTrackの解放処理
	public void audiorelease(){
		// Every step is null-checked, so a repeat call, or a call before frchange, skips absent
		// tracks. Afterwards the fields are null, so frchange must run before any beep or
		// audiostop.
		if (buffer != null) {
			buffer = null;
		}
		if (audioTrack02 != null) {
			audioTrack02.stop();
			audioTrack02.release();
			audioTrack02 = null;
		}
		if (audioTrack05 != null) {
			audioTrack05.stop();
			audioTrack05.release();
			audioTrack05 = null;
		}
		if (audioTrack08 != null) {
			audioTrack08.stop();
			audioTrack08.release();
			audioTrack08 = null;
		}
		if (audioTracktan != null) {
			audioTracktan.stop();
			audioTracktan.release();
			audioTracktan = null;
		}
		if (audioTracktyou != null) {
			audioTracktyou.stop();
			audioTracktyou.release();
			audioTracktyou = null;
		}
	}

	/**
	 * Fills only the first duration*SAMPLERATE entries with the sine; the rest of the
	 * samples*CHANNEL array stays 0. Each track therefore plays its tone followed by the same
	 * length of silence. For example, 0.5 s gives 22050 tone samples in a 44100-short buffer, and
	 * 0.081 s truncates to 3572 samples.
	 */
	public void generateBuffer(double duration) {

		int samples = (int) (duration * SAMPLERATE);
		buffer = new short[samples * CHANNEL];

		for (int i = 0; i < samples; i++) {
			// -1.0～1.0 → -32767～32767
			double sample = generateSignal(i);
			// sample is at most ±0.5, so s stays within ±16383 and the cast never wraps.
			short s = (short) (sample * Short.MAX_VALUE);
			buffer[i] = s;
		}
	}

	public double generateSignal(int i) {
		// Time in seconds of sample i; i = 44100 is 1.0 s. The phase restarts at 0 for every
		// buffer, so each tone begins at zero amplitude.
		double time = (double) i / SAMPLERATE;

		//　frequencyのsin波
		return amplification * Math.sin(2 * Math.PI * frequency * time);
	}

	// ↓↓↓↓↓以下JJY関係↓↓↓↓↓
	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {

			// tsec is the second on entry; the loop below polls until the clock shows a different
			// second, so each run handles a single new second.
			int tsec = Calendar.getInstance().get(Calendar.SECOND);
			String engweek ="";
			String engmonth ="";
			String jpweek ="";
			int j;
			// j-- together with continue keeps this one-pass loop repeating every 10 ms until the
			// second changes; the body after the check runs once.
			for(j=0;j<1;j++){
				Calendar calendar = Calendar.getInstance();

				int sec = calendar.get(Calendar.SECOND);
				if( tsec == sec ){//秒が変わるまで待つ
					j--;
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				int year = calendar.get(Calendar.YEAR);
				// Last two digits of the year, so 2024 gives 24; used for the year bits and the
				// English date line.
				int ysoku = Integer.parseInt(String.valueOf(year).substring(2,4));
				int month = calendar.get(Calendar.MONTH) + 1;
				int  day = calendar.get(Calendar.DATE);
				int  hour = calendar.get(Calendar.HOUR_OF_DAY);
				int  minute = calendar.get(Calendar.MINUTE);
				// DAY_OF_WEEK runs from 1 (Sunday) to 7, so week is 0 for Sunday through 6 for
				// Saturday.
				int  week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
				// Day of the year, from 1 to 366.
				int  julian = calendar.get(Calendar.DAY_OF_YEAR);

				switch(week){
					case 0:
						engweek = "Sunday ";
						jpweek = "日";
						break;
					case 1:
						engweek = "Monday ";
						jpweek = "月";
						break;
					case 2:
						engweek = "Tuesday ";
						jpweek = "火";
						break;
					case 3:
						engweek = "Wednesday ";
						jpweek = "水";
						break;
					case 4:
						engweek = "Thursday ";
						jpweek = "木";
						break;
					case 5:
						engweek = "Friday ";
						jpweek = "金";
						break;
					case 6:
						engweek = "Saturday ";
						jpweek = "土";
						break;
					default:
						break;
				}

				switch(month){
					case 1:
						engmonth = "January ";
						break;
					case 2:
						engmonth = "February ";
						break;
					case 3:
						engmonth = "March ";
						break;
					case 4:
						engmonth = "April ";
						break;
					case 5:
						engmonth = "May ";
						break;
					case 6:
						engmonth = "June ";
						break;
					case 7:
						engmonth = "July ";
						break;
					case 8:
						engmonth = "August ";
						break;
					case 9:
						engmonth = "September ";
						break;
					case 10:
						engmonth = "October ";
						break;
					case 11:
						engmonth = "November ";
						break;
					case 12:
						engmonth = "December ";
						break;
					default:
						break;
				}
				//パリティ用　分のBCD各bit
				int md0 = (minute/10)%2;
				// md0 to md2 are bits 0 to 2 of the tens digit, and md3, md5, md6 and md7 are bits
				// 0 to 3 of the ones digit; only their XOR is used, at second 37.
				int md1 = ((minute/10)/2)%2;
				int md2 = ((minute/10)/2/2)%2;
				int md3 = (minute%10)%2;
				int md5 = ((minute%10)/2)%2;
				int md6 = ((minute%10)/2/2)%2;
				int md7 = ((minute%10)/2/2/2)%2;

				//パリティ用　時間のBCD各bit
				int hd0 = (hour/10)%2;
				// Same split for the hour: hd0 and hd1 are from the tens digit, and hd3, hd5, hd6
				// and hd7 are from the ones digit.
				int hd1 = ((hour/10)/2)%2;
				int hd3 = (hour%10)%2;
				int hd5 = ((hour%10)/2)%2;
				int hd6 = ((hour%10)/2/2)%2;
				int hd7 = ((hour%10)/2/2/2)%2;

				//分の表示用文字列
				String minutestr = "";
				// Leading zeros pad single digits, so 9:05:03 shows as 09:05:03.
				if(minute < 10){
					minutestr = "0";
				}
				//時間の表示用文字列
				String hourstr = "";
				if(hour<10){
					hourstr = "0";
				}

				//秒の表示用文字列
				String secstr = "";
				if(sec<10){
					secstr = "0";
				}
				//日本語表示
				if(Locale.getDefault().getLanguage().equals("ja")){
					TextView textView1 = findViewById(R.id.textview1);
					textView1.setText(year + "年" + month + "月" + day + "日　" + jpweek + "曜日");

					TextView textView2 = findViewById(R.id.textview2);
					textView2.setText("1月1日から" + julian + "日目");
					//表示
					TextView textView3 = findViewById(R.id.textview3);
					textView3.setText(hourstr + hour + "時" + minutestr + minute + "分" + secstr + sec  + "秒");
				//英語表示
				} else {
					TextView textView1 = findViewById(R.id.textview1);
					textView1.setText(engweek + day +"\n" +engmonth + ysoku);

					TextView textView2 = findViewById(R.id.textview2);
					textView2.setText("Julian Day: " + julian);
					//表示

					TextView textView3 = findViewById(R.id.textview3);
					textView3.setText(hourstr + hour +":" + minutestr + minute+":" + secstr + sec);
				}

				// Chooses this second's tone: 0.2 s at seconds 0, 9, 19, 29, 39, 49 and 59, 0.5 s
				// where the bit is 1 and 0.8 s where it is 0. Each field is sent highest weight
				// first, using repeated remainders.
				switch(sec){
					//マーカー
					case 0:
					case 9:
					case 19:
					case 29:
					case 39:
					case 49:
					case 59:
						beep02();
						break;
					//分
					case 1:
						if(minute >= 40){
							beep05();
						} else {
							beep08();
						}
						break;
					case 2:
						if(minute%40 >= 20){
							beep05();
						} else {
							beep08();
						}
						break;
					case 3:
						if(minute%20 >= 10){
							beep05();
						} else {
							beep08();
						}
						break;
					case 4:
						beep08();
						break;
					case 5:
						if((minute%10) >= 8){
							beep05();
						} else {
							beep08();
						}
						break;
					case 6:
						if((minute%10)%8 >= 4){
							beep05();
						} else {
							beep08();
						}
						break;
					case 7:
						if((minute%10)%4 >=2){
							beep05();
						} else {
							beep08();
						}
						break;
					case 8:
						if((minute%10)%2 >= 1){
							beep05();
						} else {
							beep08();
						}
						break;
					case 10:
					case 11:
						beep08();
						break;
					//時間
					case 12:
						// Hour bits go at seconds 12 and 13 (weights 20, 10) and 15 to 18 (8, 4,
						// 2, 1), with 14 always 0. Hour 14 gives 0, 1, then 0, 1, 0, 0.
						if(hour >= 20){
							beep05();
						} else {
							beep08();
						}
						break;
					case 13:
						if(hour%20 >= 10){
							beep05();
						} else {
							beep08();
						}
						break;
					case 14:
						beep08();
						break;
					case 15:
						if((hour%10) >= 8){
							beep05();
						} else {
							beep08();
						}
						break;
					case 16:
						if((hour%10)%8 >= 4){
							beep05();
						} else {
							beep08();
						}
						break;
					case 17:
						if((hour%10)%4 >= 2){
							beep05();
						} else {
							beep08();
						}
						break;
					case 18:
						if((hour%10)%2 >= 1){
							beep05();
						} else {
							beep08();
						}
						break;
					case 20:
					case 21:
						beep08();
						break;
					//1月1日からの通算日
					case 22:
						// Day-of-year bits go at seconds 22 and 23 (weights 200, 100), 25 to 28
						// (80, 40, 20, 10) and 30 to 33 (8, 4, 2, 1). Day 256 gives 1, 0, then 0,
						// 1, 0, 1, then 0, 1, 1, 0.
						if(julian >= 200){
							beep05();
						} else {
							beep08();
						}
						break;
					case 23:
						if(julian%200 >= 100){
							beep05();
						} else {
							beep08();
						}
						break;
					case 24:
						beep08();
						break;
					case 25:
						if(julian%100 >= 80){
							beep05();
						} else {
							beep08();
						}
						break;
					case 26:
						if((julian%100)%80 >= 40){
							beep05();
						} else {
							beep08();
						}
						break;
					case 27:
						if(((julian%100)%80)%40 >= 20){
							beep05();
						} else {
							beep08();
						}
						break;
					case 28:
						if((((julian%100)%80)%40)%20 >= 10){
							beep05();
						} else {
							beep08();
						}
						break;
					case 30:
						if(julian%10 >= 8){
							beep05();
						} else {
							beep08();
						}
						break;
					case 31:
						if((julian%10)%8 >= 4){
							beep05();
						} else {
							beep08();
						}
						break;
					case 32:
						if((julian%10)%4 >= 2){
							beep05();
						} else {
							beep08();
						}
						break;
					case 33:
						if((julian%10)%2 >= 1){
							beep05();
						} else {
							beep08();
						}
						break;
					case 34:
					case 35:
						beep08();
						break;
					//パリティ
					case 36://時間
						// Sends 1 when an odd number of hour bits is set. Hour 14 sets hd0 and
						// hd6, two bits, so the 0.8 s tone plays.
						if((hd0^hd1^hd5^hd6^hd7^hd3) == 1){
							beep05();
						} else {
							beep08();
						}
						break;
					case 37://分
						// Minute 37 sets md0, md1, md3, md5 and md6, five bits, so the XOR is 1
						// and the 0.5 s tone plays.
						if((md0^md1^md2^md7^md6^md5^md3) == 1){
							beep05();
						} else {
							beep08();
						}
						break;
					case 38:
						beep08();
						break;
					//15分・45分はタン・ツーの音を鳴らす
					case 40:
						// At minutes 15 and 45, second 40 plays no tone of its own; a thread plays
						// short and long tones that in Morse terms spell J, J, Y, and it does this
						// twice. Each pass takes 570 + 2×1296 + 1134 = 4296 ms, about 8.6 s in
						// all, so seconds 41 to 48 stay silent in those minutes.
						if(minute == 15 || minute == 45){
							try{
							new Thread( // 独自スレッドオブジェクトを生成
									new Runnable() { // Runnableオブジェクトを生成
										public void run() {// runメソッドを実装
											for(int i = 0; i <= 1;i++){
												try {
													Thread.sleep(570);
													for(int j = 0; j <= 1; j++){
														beeptan();
														Thread.sleep(162);
														beeptyou();
														Thread.sleep(324);
														beeptyou();
														Thread.sleep(324);
														beeptyou();
														Thread.sleep(486);
													}
													beeptyou();
													Thread.sleep(324);
													beeptan();
													Thread.sleep(162);
													beeptyou();
													Thread.sleep(324);
													beeptyou();
													Thread.sleep(324);
												} catch (InterruptedException e) {
													e.printStackTrace();
													// An interrupt ends the remaining passes.
													break;
												}
											}
										}}).start();
							}catch(ArrayIndexOutOfBoundsException ae){
								ae.printStackTrace();
							}
						} else {
							beep08();
						}
						break;
					//年(BCDコード)
					case 41:
						// Year bits come from the two-digit year, with weights 80, 40, 20, 10,
						// then 8, 4, 2, 1. For 24 this gives 0, 0, 1, 0, 0, 1, 0, 0.
						if(minute != 15 && minute != 45){
							if(ysoku >= 80){
								beep05();
							} else {
								beep08();
							}
						}
						break;
					case 42:
						if(minute != 15 && minute != 45){
							if(ysoku%80 >= 40){
								beep05();
							} else {
								beep08();
							}
						}
						break;
					case 43:
						if(minute != 15 && minute != 45){
							if((ysoku%80)%40 >= 20){
								beep05();
							} else {
								beep08();
							}
						}
						break;
					case 44:
						if(minute != 15 && minute != 45){
							if(((ysoku%80)%40)%20 >= 10){
								beep05();
							} else {
								beep08();
							}
						}
						break;
					case 45:
						if(minute != 15 && minute != 45){
							if(ysoku%10 >= 8){
								beep05();
							} else {
								beep08();
							}
						}
						break;
					case 46:
						if(minute != 15 && minute != 45){
							if((ysoku%10)%8 >= 4){
								beep05();
							} else {
								beep08();
							}
						}
						break;
					case 47:
						if(minute != 15 && minute != 45){
							if((ysoku%10)%4 >= 2){
								beep05();
							} else {
								beep08();
							}
						}
						break;
					case 48:
						if(minute != 15 && minute != 45){
							if(((ysoku%10)%2) >= 1){
								beep05();
							} else {
								beep08();
							}
						}
						break;
					case 50:
						// Weekday bits have weights 4, 2 and 1, so Friday (5) gives 1, 0, 1.
						if(week>=4){
							beep05();
						} else {
							beep08();
						}
						break;
					case 51:
						if(week%4 >= 2){
							beep05();
						} else {
							beep08();
						}
						break;
					case 52:
						if(week%2 >= 1){
							beep05();
						} else {
							beep08();
						}
						break;
					case 53:
					// Seconds 53 to 58 always carry 0.
					case 54:
						beep08();
						break;
					case 55:
					case 56:
					case 57:
					case 58:
						beep08();
						break;
					default:
						break;
				}
			}
			// The next run is posted 800 ms after this second was handled, leaving about 200 ms of
			// polling before the next second; removeCallbacks in onPause ends the chain.
			handler.postDelayed(this, 800);
		}
	};
}
