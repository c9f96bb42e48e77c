/*
 * Runs speech recognition through Android's SpeechRecognizer and passes the top recognized string
 * to a Handler the caller supplies. The public startListening stores the Context and Handler in
 * static fields, then the private overload destroys any earlier recognizer and builds a new one
 * with a free-form, Korean-language intent. The listener posts each final result as a Message with
 * what set to 100. A no-match or speech-timeout error starts a fresh session, and any other error
 * tears the recognizer down. muteAudio stands apart and toggles mute on four audio streams.
 */
package com.dalvevan.stt;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

public class STTManager {
	/**
	 * These fields are static, so every STTManager instance shares one Context, Handler and
	 * recognizer, and the last caller of startListening wins.
	 */
	static Context mContext;
	static Handler mHandler;
	static SpeechRecognizer speechRecognizer;
	static Intent intent;
	
	private void startListening() {
		// Releasing the old recognizer first keeps at most one recognizer alive when this method
		// runs again, as it does on a restart from onError.
		stopListening();
		speechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
	    speechRecognizer.setRecognitionListener(recognitionListener);
	    intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR");
	    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	    intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mContext.getPackageName());
	    speechRecognizer.startListening(intent);
	}

	private RecognitionListener recognitionListener = new RecognitionListener() {
		
		@Override
		public void onRmsChanged(float rmsdB) {
		}
		
		@Override
		public void onResults(Bundle results) {
			Message msg = Message.obtain();
			msg.what = 100;
			// Only the first entry of the recognition list is forwarded; any other candidates are
			// dropped.
			msg.obj = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).get(0);
			mHandler.sendMessage(msg);
			return;
		}
		
		@Override
		public void onReadyForSpeech(Bundle params) {
		}
		
		@Override
		public void onPartialResults(Bundle partialResults) {
		}
		
		@Override
		public void onEvent(int eventType, Bundle params) {
		}
		
		@Override
		public void onError(int error) {
			// restart recognition only when nothing was heard or matched; other errors end it
			if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
				// The restart reuses the Context and Handler stored by the public startListening,
				// so recognition keeps going through silence until a different error or an
				// explicit stop.
				startListening();
			} else {
				stopListening();
			}
		}
		
		@Override
		public void onEndOfSpeech() {
		}
		
		@Override
		public void onBufferReceived(byte[] buffer) {
		}
		
		@Override
		public void onBeginningOfSpeech() {
		}
	};
	
	public void stopListening() {
		if (speechRecognizer != null) {
			speechRecognizer.stopListening();	
			speechRecognizer.cancel();
			speechRecognizer.destroy();
			// Nulling the field makes later calls no-ops through the null check above.
			speechRecognizer = null;
		}
	}
	
	public void muteAudio(Context context, boolean bMute) {
		AudioManager mVolumeControl = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); 
		mVolumeControl.setStreamMute(AudioManager.STREAM_ALARM, bMute);
		mVolumeControl.setStreamMute(AudioManager.STREAM_MUSIC, bMute);
		mVolumeControl.setStreamMute(AudioManager.STREAM_RING, bMute);
		mVolumeControl.setStreamMute(AudioManager.STREAM_SYSTEM, bMute);
	}
	
	public void startListening(Context curContext, Handler curHandler) {
		// These must be stored before the private overload runs, because it reads mContext to
		// create the recognizer and build the intent.
		mContext = curContext;
		mHandler = curHandler;
		startListening();
	}
	
}
