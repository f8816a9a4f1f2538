package com.alnevex.zalderel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;

/*
 * Shared look of the GUI: window backgrounds of popups and dialogs, colours and the picture
 * shown for a contact or caller without a photo.
 */
public class ApplicationResource {

    private static Bitmap defaultContactPicture_ = null;

    // fully transparent, so only the dialog's own layout shows
    public static Drawable getTransparentLayoutBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    // black veil of the given alpha (0-255) behind a popup
    public static Drawable getTransparentLayoutBackground(int alpha) {
        return new ColorDrawable(Color.argb(alpha, 0, 0, 0));
    }

    public static int getColor(int resId) {
        return ZaldeRelContextProvider.getContext().getResources().getColor(resId);
    }

    // text colour of disabled entries
    public static int getDefaultDisableColor() {
        return getColor(R.color.gray);
    }

    public static Bitmap getDefaultContactPicture() {
        if (defaultContactPicture_ == null)
            defaultContactPicture_ = BitmapFactory.decodeResource(ZaldeRelContextProvider.getContext().getResources(), R.drawable.unknown_person);
        return defaultContactPicture_;
    }
}
