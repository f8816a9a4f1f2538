/*
 * A ringtone picker preference that keeps two parallel arrays, display names and playable sources.
 * While its single-choice dialog is open it previews each tapped tone, and on OK it saves the
 * chosen name. selectedIndex_ is the shared cursor: the click listener moves it, onDialogClosed
 * rolls it back from dialogStartIndex_ on cancel, and getRingtonePath reads the source at it.
 * setEntries and setRingtonePath must both be called, with arrays in the same order, before the
 * dialog opens.
 */
package com.alnevex.zalderel.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.ListPreference;

import java.util.Arrays;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;

public class RingToneListPreference extends ListPreference {

	private Context context_ = null;
	/**
	 * Same array as the entries, so the element at an index is both the label shown and the value
	 * persisted by setValue.
	 */
	private String[] ringtoneName_;
	/**
	 * Parallel to ringtoneName_: position i holds the source played for name i, and the literal
	 * Default selects the bundled raw ringtone.
	 */
	private String[] ringtonePath_;
	private MediaPlayer mediaPlayer_;
	private int selectedIndex_ = 0;
	/**
	 * Snapshot of selectedIndex_ taken when the dialog opens, so Cancel can undo preview taps.
	 */
	private int dialogStartIndex_ = 0;
	
	public RingToneListPreference(Context context) {
		super(context);
		context_ = context;
	}

    public void setRingtonePath(String[] path) {
    	ringtonePath_ = path;
    	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
	    	RTCLogger.getLogger().info("Ringtone :: " + ringtonePath_ + " :: " + path.length);
    	}
    	return;
	}

	/**
	 * Requires setRingtonePath to have supplied an array that covers selectedIndex_; otherwise the
	 * indexing throws.
	 */
	public String getRingtonePath() {
	    return ringtonePath_[selectedIndex_];
	}
	
	@Override
	public void setEntries(CharSequence[] entries)
	{
	    super.setEntries(entries);
	    // The cast only succeeds when the caller passes an actual String array; any other
	    // CharSequence array type raises ClassCastException.
	    ringtoneName_ = (String[])entries;
	}
		
	@Override
	public void setValueIndex(int index) {
		super.setValueIndex(index);
		selectedIndex_ = index;
	}

	public int getValueIndex() {
		return selectedIndex_;
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		if (ringtoneName_ != null) {
			// Maps the persisted value back to a position by matching it against the names; for
			// example, stored "Bell" with names [Default, Bell] gives 1, and an unmatched value
			// leaves the index unchanged.
			int index = Arrays.asList(ringtoneName_).indexOf(getValue());
			if (index >= 0) {
				selectedIndex_ = index;
			}
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
	  	  
	    super.onPrepareDialogBuilder(builder);
	    // Taken before any click, so a cancelled dialog can restore the selection that was in
	    // place before previewing.
	    dialogStartIndex_ = selectedIndex_;
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
        	RTCLogger.getLogger().debug("Dialog prepared");
        }
	    if (ringtoneName_ == null) {
	        throw new IllegalStateException("ListPreference requires an entries array and an entryValues array.");
	    }
	    
	    builder.setSingleChoiceItems(getEntries(), getValueIndex(), new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {	            
	        	
    	        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
    	        	RTCLogger.getLogger().info("Dialog click event :: " + which + ":" + ringtoneName_[which]);
    	        }
	        	
	            // Tapping only moves the cursor and previews; nothing is saved until the positive
	            // button closes the dialog.
	            selectedIndex_ = which;
	            playRing(ringtonePath_[which]);
	        }
	    });
	    
	    builder.setPositiveButton(R.string.STRING_OK, this);
	    builder.setNegativeButton(R.string.STRING_CANCEL, this);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		
		super.onDialogClosed(positiveResult);
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
        	RTCLogger.getLogger().debug("Dialog is closed");
        }
		
	    if (!positiveResult) {
	        selectedIndex_ = dialogStartIndex_;
	    }
	    // On OK the name at the selected index becomes the stored value, but only if the change
	    // listener accepts it.
	    if (positiveResult && (this.getValueIndex() >= 0) && (ringtoneName_ != null)) {
		  String value = ringtoneName_[this.getValueIndex()];
		  if (callChangeListener(value)) {
	          if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
	        	RTCLogger.getLogger().info("Value :: " + value);
	          }
		      setValue(value);
		  }
	    }
	    
	    // Runs for both OK and Cancel, so a preview never keeps playing after the dialog is gone.
	    stopRing();
	}
	
	private void playRing(String path) {
		
		// Releases any earlier preview first, so tapping through several tones leaves at most one
		// player alive.
		stopRing();
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
        	RTCLogger.getLogger().debug("== :: " + path);
        }
		try {
			// Default uses the packaged raw resource; anything else is treated as a data source
			// and prepared synchronously on the ring stream.
			if(path.equals("Default")) {
				mediaPlayer_ = MediaPlayer.create(context_, R.raw.ringtone);
			} else {
		    	mediaPlayer_ = new MediaPlayer();
		    	mediaPlayer_.setDataSource(path);
		    	mediaPlayer_.setAudioStreamType(AudioManager.STREAM_RING);
		    	mediaPlayer_.prepare();
			}
		    mediaPlayer_.start();
		} catch(Exception e) {
	        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
	        	RTCLogger.getLogger().error("Play Ring e :: " + e.toString());
	        }		  
		}
	}
	
	private void stopRing() {
		try {
			if(mediaPlayer_ != null) {
				if(mediaPlayer_.isPlaying())
					mediaPlayer_.stop();
				// Releasing and clearing the field lets the next playRing or stopRing start from a
				// clean state.
				mediaPlayer_.release();
				mediaPlayer_ = null;
			}
		} catch(Exception e) {
	        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
	        	RTCLogger.getLogger().error("Stop Ring e :: " + e.toString());
	        }		  
		}
	}
	
}
