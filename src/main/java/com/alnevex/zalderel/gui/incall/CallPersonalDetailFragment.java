/*
 * Fragment that shows the photo for one call, holding a call ID and an optional bitmap set through
 * the two-argument constructor or the setters before its view is created.
 */
package com.alnevex.zalderel.gui.incall;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaverex.umobility.R;

public class CallPersonalDetailFragment extends Fragment {

    private String callID;
    private Bitmap photo;
    LinearLayout layout_;

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public String getCallID() {
        return callID;
    }

    public void setCallID(String callID) {
        this.callID = callID;
    }

    public CallPersonalDetailFragment() {

    }
    /**
     * The values live only in fields, so a fragment the system recreates through the empty
     * constructor has neither a call ID nor a photo.
     */
    public CallPersonalDetailFragment(String number,Bitmap photo) {
        setCallID(number);
        setPhoto(photo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so no layout params from container apply; this local shadows
        // the layout_ field, which stays null.
        ViewGroup layout_ = (ViewGroup) inflater.inflate(R.layout.incall_fragment, null);
        ImageView imageView = (ImageView) layout_.findViewById(R.id.incall_photo);
        // A bitmap is shown with the view's left edge set to 20 pixels; a null photo falls back to
        // the unknown person drawable.
        if (photo != null) {
            imageView.setImageBitmap(photo);
            imageView.setLeft(20);
        } else {
            imageView.setImageResource(R.drawable.unknown_person);
        }
        return layout_;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A fixed key and value go into the saved state before the superclass writes its own
        // entries.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The bitmap reference is dropped on destroy, so getPhoto returns null afterwards.
        photo = null;
        super.onDestroy();
    }
}
