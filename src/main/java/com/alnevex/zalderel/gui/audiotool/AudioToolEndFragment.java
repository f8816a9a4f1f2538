/*
 * Shows the last page of an audio tool flow. A success or failure message, chosen at construction,
 * fades in over three seconds, and then a hidden end button appears; pressing it calls onFinish on
 * the host activity. onCreateView stores the instance in a static field that getInstance returns.
 */
package com.alnevex.zalderel.gui.audiotool;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.quaverex.umobility.R;

public class AudioToolEndFragment extends Fragment implements View.OnClickListener
{
	Button recorder_ = null,next_ = null,end_=null;
	TextView audioMode_ = null,micMode_ = null,helpTxt_=null;
	
	View rootView_ = null;
	
	OnFinishPressListener finishInteract_ = null;
	
	public interface OnFinishPressListener 
	{
        public void onFinish();
    }

	int displayResID=-1;
	
	public AudioToolEndFragment() 
	{
	}

	/**
	 * The chosen string id goes into the arguments bundle, because the field alone is lost when
	 * the framework rebuilds the fragment through the empty constructor.
	 */
	public AudioToolEndFragment(boolean good) 
	{
		if(good)
			displayResID = R.string.STRING_AUDIO_TOOL_END_PAGE_SUCCESS;
		else
			displayResID = R.string.STRING_AUDIO_TOOL_END_PAGE_FAIL;
		Bundle args = new Bundle();
		args.putInt("displayResID", displayResID);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		rootView_ = inflater.inflate(R.layout.audio_tool_end, container, false);
		// This needs arguments set by the boolean constructor.
		displayResID = getArguments().getInt("displayResID");
		
		atFrag = this;
		
		return rootView_;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// init relies on rootView_, which onCreateView has already inflated by the time
		// onActivityCreated runs.
		init();
	}
	
	public void init()
	{
		end_ = (Button) rootView_.findViewById(R.id.end);
		// The button stays hidden until the fade-in ends, so finish cannot be pressed before the
		// message is shown.
		end_.setVisibility(View.INVISIBLE);
		end_.setOnClickListener(this);
		helpTxt_ = (TextView) rootView_.findViewById(R.id.helptext);
		
		ExitAfterAnimate(getString(displayResID));
	}
	
	static AudioToolEndFragment atFrag;

	public static AudioToolEndFragment getInstance()
	{
		return atFrag;
	}
	
	@Override
    public void onAttach(Activity activity)
	{
        super.onAttach(activity);
        
        try 
        {
        	// The host activity must implement OnFinishPressListener, or attaching throws a
        	// ClassCastException.
        	finishInteract_ = (OnFinishPressListener) getActivity();
        } 
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnBeginPressListener");
        }
    }
	
	@Override
	public void onClick(View v) 
	{
		finishInteract_.onFinish();
	}
	
	// Fades the result text in, then shows the end button.
	 private void ExitAfterAnimate(String errorTxt)
	 {
		helpTxt_.setText(errorTxt);
	 	AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
	 	// The fade runs over 3000 ms, from alpha 0 to fully opaque.
	 	animation1.setDuration(3000);
	 	helpTxt_.startAnimation(animation1);

	 	animation1.setAnimationListener(new Animation.AnimationListener() 
	 	{		
				@Override
				public void onAnimationStart(Animation arg0) 
				{
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) 
				{
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) 
				{
					// The button is revealed only once the text is fully visible.
					end_.setVisibility(View.VISIBLE);
				}
		});
	 }
}
