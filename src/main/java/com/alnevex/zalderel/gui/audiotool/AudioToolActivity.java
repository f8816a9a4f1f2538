/*
 * Runs a three-step audio check in one container view: a begin page, the audio tool page and an
 * end page. Each page is swapped in by a fragment transaction when the previous page calls back
 * through its listener interface. onBegin shows AudioToolFragment, onEnd shows the end page with
 * the result, and onFinish closes the activity. A back press and onExitApp both ask for
 * confirmation through exitDialog before finishing.
 */
package com.alnevex.zalderel.gui.audiotool;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.GUIController;

public class AudioToolActivity extends Activity implements
									AudioToolBeginFragment.OnBeginPressListener,
									AudioToolEndFragment.OnFinishPressListener,
									AudioToolFragment.OnEndListener
{
	private ViewGroup frameLayout_ = null;
	AudioToolBeginFragment beginPage_ ;
	AudioToolFragment audioToolFragment_ ;
	AudioToolEndFragment EndPage_ ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// finish() does not return early, so the layout and the first fragment are still set up on
		// this pass when guiLines_ has entries.
		if (GUIController.guiLines_.size() > 0)
			finish();
		
		setContentView(R.layout.audio_tool_activity);
    	initActivityScreenOrientPortrait();
    	
    	frameLayout_ = (ViewGroup) findViewById(R.id.audio_tool_fragment);
    	
    	 // Every page swap in this class is skipped if the layout has no audio_tool_fragment view.
    	 if (frameLayout_ != null)
         {	
    		 beginPage_ = new AudioToolBeginFragment();
 	    	 FragmentTransaction ft = getFragmentManager().beginTransaction();
 	    	 // replace removes whatever fragment is in the container; the class name is used as
 	    	 // the tag.
 	    	 ft.replace(frameLayout_.getId(), beginPage_, AudioToolBeginFragment.class.getName() );
 	    	 ft.commit();
         } 
	}

	// Screens wider than tall are locked to the opposite of the current orientation, others are locked without sensor.
	private void initActivityScreenOrientPortrait() 
	{
    	boolean isTablet = false;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The flag is set when the height is at least the width; for example 1080 wide by 1920
		// tall sets it and requests NOSENSOR, while 1920 by 1080 requests the flip.
		if( metrics.heightPixels >= metrics.widthPixels)
		{
			isTablet = true;
		}

		if(isTablet == false)
		{
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) ;
			}
			else
			{
				setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ) ;
			}
		}
		else
		{
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_NOSENSOR ) ;
		}
	}

	@Override
	public void onBegin() 
	{
		if (frameLayout_ != null)
	     {	
			 // A new fragment is made on each call, and it replaces the begin page in the same
			 // container.
			 audioToolFragment_= new AudioToolFragment();
	    	 FragmentTransaction ft1 = getFragmentManager().beginTransaction();
	    	 ft1.replace(frameLayout_.getId(), audioToolFragment_, AudioToolFragment.class.getName());
	    	 ft1.commit();
	     } 
	}

	@Override
	public void onFinish() 
	{
		finish();
	}

	@Override
	public void onEnd(boolean isAudioGood) 
	{
		if (frameLayout_ != null)
	     {	
			 // The test result reaches the end page only through its constructor, which picks the
			 // message to show.
			 EndPage_= new AudioToolEndFragment(isAudioGood);
	    	 FragmentTransaction ft1 = getFragmentManager().beginTransaction();
	    	 ft1.replace(frameLayout_.getId(), EndPage_, AudioToolEndFragment.class.getName());
	    	 ft1.commit();
	     } 
	}
	
	@Override
	public void onExitApp() 
	{
		// Shows the same confirmation as a back press.
		exitDialog dlg = new exitDialog();
		dlg.showDialog( AudioToolActivity.this, "Do you want to Exit Audio Tool?");
	}

	 @Override
	public void onBackPressed() 
	{
		  // super.onBackPressed is not called, so back never closes the activity directly; only
		  // the dialog's Yes button does.
		  exitDialog dlg = new exitDialog();
		  dlg.showDialog( AudioToolActivity.this, "Do you want to Exit Audio Tool?");
	 }
	 
	 /**
	  * Inner (non-static) class, so its Yes handler can call finish on the enclosing activity
	  * rather than on the activity argument.
	  */
	 public class exitDialog 
	 {
	 	public exitDialog()
	 	{
	 	}

	 	 public void showDialog(Activity activity, String msg)
	 	 {
	 	 	final Dialog dialog = new Dialog(activity);
	 	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	 	        // Not cancelable, so back or an outside touch cannot dismiss it; one of the two
	 	        // buttons must be pressed.
	 	        dialog.setCancelable(false);

	 	    // Reuses the good/bad layout and relabels its goodbtn as Yes and its badbtn as No.
	 	    dialog.setContentView(R.layout.dialog_audiotool_good_bad);

	 	    TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
	 	    text.setText(msg);
	 	    Button dialogButton = (Button) dialog.findViewById(R.id.goodbtn);
	 	    dialogButton.setText(R.string.STRING_YES);
	 	    dialogButton.setOnClickListener(new View.OnClickListener() 
	 	    {
	 	        @Override
	 	        public void onClick(View v)
	 	        {
	 	            dialog.dismiss();
	 	        	AudioToolActivity.this.finish();
	 	        }
	 	    });

	 	    Button dialogButton1 = (Button) dialog.findViewById(R.id.badbtn);
	 	    dialogButton1.setText(R.string.STRING_NO);
	 	    dialogButton1.setOnClickListener(new View.OnClickListener() 
	 	    {
	 	        @Override
	 	        public void onClick(View v) 
	 	        {
	 	            dialog.dismiss();
	 	        }
	 	    });
	 	    dialog.show();
	 	}
	 }
}
