/*
 * First page of the audio check: it inflates the begin layout, wires its begin button, and
 * forwards the click to the host activity through OnBeginPressListener. Each time a view is
 * created, the fragment also stores itself in a static field that getInstance returns.
 */
package com.alnevex.zalderel.gui.audiotool;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quaverex.umobility.R;

public class AudioToolBeginFragment extends Fragment implements View.OnClickListener
{
	Button recorder_ = null,next_ = null,begin_=null;
	TextView audioMode_ = null,micMode_ = null,helpTxt_=null;
	
	View rootView_ = null;
	
	OnBeginPressListener beginInteract_ = null;
	
	
	public interface OnBeginPressListener 
	{
        public void onBegin();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		rootView_ = inflater.inflate(R.layout.audio_tool_begin, container, false);
		
		// Static reference to the fragment whose view was created most recently; getInstance
		// returns null before any view exists.
		atFrag = this;
		
		return rootView_;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// init needs rootView_, which onCreateView has already set by this point.
		init();
	}
	
	public void init()
	{
		begin_ = (Button) rootView_.findViewById(R.id.begin);
		begin_.setOnClickListener(this);
	}
	
	static AudioToolBeginFragment atFrag;

	public static AudioToolBeginFragment getInstance()
	{
		return atFrag;
	}
	
	@Override
    public void onAttach(Activity activity) 
	{
        super.onAttach(activity);
        
        try 
        {
        	// Casts getActivity() rather than the argument, and replaces a failed cast with one
        	// that names the missing interface.
        	beginInteract_ = (OnBeginPressListener) getActivity();
        } 
        catch (ClassCastException e) 
        {
            throw new ClassCastException(activity.toString() + " must implement OnBeginPressListener");
        }
    }
	
	@Override
	public void onClick(View v) 
	{
		// beginInteract_ is set in onAttach, which runs before the view exists and so before any
		// click.
		beginInteract_.onBegin();
	}

	
}
