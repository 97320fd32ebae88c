package jp.welrania.jjyemulator;

import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in Robolectric, as the phone would: mvn -q test -Dtest=Start -Dseconds=70 -Dlang=ja.
 * Prints once a second what the screen shows and how long each tone the speaker played lasted.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	// Seconds of tone in what one play() sent: up to its last sample that is not silent.
	static double seconds(short[] samples){
		int end = samples.length;
		while(end > 0 && samples[end - 1] == 0){
			end--;
		}
		return end / 44100.0;
	}

	@Test
	public void run(){
		RuntimeEnvironment.setQualifiers(System.getProperty("lang","en"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int seconds = Integer.getInteger("seconds",60);
		for(int i = 0; i < seconds; i++){
			if(i > 0){
				ShadowLooper.idleMainLooper(800,TimeUnit.MILLISECONDS);
			}
			StringBuilder line = new StringBuilder();
			for(int id : new int[]{R.id.textview1, R.id.textview2, R.id.textview3}){
				line.append(((TextView) activity.findViewById(id)).getText().toString().replace('\n',' ')).append(" | ");
			}
			int checked = ((RadioGroup) activity.findViewById(R.id.group)).getCheckedRadioButtonId();
			line.append(checked == R.id.fr60 ? "60kHz" : "40kHz").append(" | tones:");
			for(short[] tone : ShadowSpeaker.takePlayed()){
				line.append(String.format(Locale.ROOT," %.3f s",seconds(tone)));
			}
			System.out.println(line);
		}
	}
}
