/*
 * Android SurfaceHolder callback for a video preview surface; only surfaceChanged does any work,
 * passing the holder on to updateVideoPreview.
 */
package org.pjsip;

import android.view.SurfaceHolder;

public 	class 	VideoPreviewHandler		implements SurfaceHolder.Callback {
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			
			updateVideoPreview(holder);
		}


		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			
		}


		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			
		}

		public void updateVideoPreview(SurfaceHolder holder) {
			
		}


	}
