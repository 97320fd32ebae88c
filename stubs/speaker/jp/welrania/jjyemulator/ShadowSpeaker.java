// Stand-in for the phone's speaker, which Robolectric does not have: a shadow of AudioTrack that
// takes the samples the app writes and keeps, for each play(), the samples of the tone played, and
// which tracks are still open.
package jp.welrania.jjyemulator;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Implements(AudioTrack.class)
public class ShadowSpeaker extends ShadowAudioTrack {
	private static final List<short[]> played = new ArrayList<>();
	private static final Set<ShadowSpeaker> open = Collections.synchronizedSet(new HashSet<>());

	private short[] samples = new short[0];

	@Implementation
	protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
		samples = Arrays.copyOfRange(audioData, offsetInShorts, offsetInShorts + sizeInShorts);
		open.add(this);
		return sizeInShorts;
	}

	@Implementation
	@Override
	protected void play() {
		super.play();
		synchronized (played) {
			played.add(samples);
		}
	}

	@Implementation
	protected void native_release() {
		open.remove(this);
	}

	// How many tracks were written and are not released.
	public static int openTracks() {
		return open.size();
	}

	// The tones played since the last call, oldest first.
	public static List<short[]> takePlayed() {
		synchronized (played) {
			List<short[]> taken = new ArrayList<>(played);
			played.clear();
			return taken;
		}
	}
}
