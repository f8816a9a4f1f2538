/*
 * Bridges Java video calls to the native VideoCore library through one lazily created shared
 * instance. Init loads the library, and InitRenderer stores the context and hands a native
 * renderer handle down. Both should run before StartVideoCall, which reads capture settings from
 * the first active account, passes them to native code, initialises WebRTC, opens a camera and
 * starts capture. SwitchCamera and StopVideoCall act on the capturer kept between these calls. The
 * local SurfaceHolder sits in a static field with its own static accessors.
 */
package com.alnevex.zalderel.gui.video;

import android.content.Context;
import android.view.SurfaceHolder;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.GUIController;

import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoCapturerAndroid;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;

public class VideoCoreCommunicator
{
  public static SurfaceHolder localSurfaceHolder;
  private static VideoCoreCommunicator videoCoreCommunicator_;
  private Context _applicationContext;
  /**
   * Set by InitialiseCamera, used by StartVideoCall and SwitchCamera, and cleared by
   * StopVideoCall.
   */
  private CameraVideoCapturer capturer;
  private EglBase.Context localEglbase;
  private VideoRenderer videoRenderer;

  public static VideoCoreCommunicator getInstance()
  {
    if (videoCoreCommunicator_ == null)
      videoCoreCommunicator_ = new VideoCoreCommunicator();
    return videoCoreCommunicator_;
  }

  public void Init()
  {
    // Must run before any native method below is called, or those calls fail with
    // UnsatisfiedLinkError.
    System.loadLibrary("VideoCore");
  }

  public boolean InitRenderer(Context context)
  {
    this._applicationContext = context;
    try
    {
      // The first four arguments give position and size as percentages, here the whole area, with
      // aspect ratio kept and no mirroring.
      this.videoRenderer = VideoRendererGui.createGui(0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FIT, false);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Hands the renderer's native handle to native code so it can render into it.
    SetVideoRenderer(this.videoRenderer.GetNativeVideoRenderer());
    return true;
  }

  public void StartVideoCall(String callId)
  {
    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
      RTCLogger.getLogger().debug("IsZaldeRelVideoSupported :: " + getInstance().IsZaldeRelVideoSupported());
    if (IsZaldeRelVideoSupported())
    {
      // Without an active account no parameters are sent, yet WebRTC and the camera are still
      // started below.
      if ((AccountInterface.getObject().getActiveAccounts() != null) && (AccountInterface.getObject().getActiveAccounts().size() > 0))
      {
        // The value under key 105 picks the capture size: for example 3 gives width 480 and height
        // 640, and any value outside 0 to 4 gives 0 by 0.
        int resolution = ((Account)AccountInterface.getObject().getActiveAccounts().get(0)).getINTValues(105);
        int videoWidth;
        int videoHeight;
        // Map the configured resolution setting to capture dimensions
        switch (resolution)
        {
        case 0:
          videoWidth = 176;
          videoHeight = 144;
          break;
        case 1:
          videoWidth = 240;
          videoHeight = 320;
          break;
        case 2:
          videoWidth = 288;
          videoHeight = 352;
          break;
        case 3:
          videoWidth = 480;
          videoHeight = 640;
          break;
        case 4:
          videoWidth = 720;
          videoHeight = 1280;
          break;
        default:
          videoWidth = 0;
          videoHeight = 0;
          break;
        }
        int videoFrames = ((Account)AccountInterface.getObject().getActiveAccounts().get(0)).getINTValues(102);
        int initialBitrate = ((Account)AccountInterface.getObject().getActiveAccounts().get(0)).getINTValues(103);
        int maximumBitrate = ((Account)AccountInterface.getObject().getActiveAccounts().get(0)).getINTValues(104);
        int videoPort = ((Account)AccountInterface.getObject().getActiveAccounts().get(0)).getINTValues(106);
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
        {
          RTCLogger.getLogger().info("Video parameter height :: " + videoHeight + ", width :: " + videoWidth + ", videoFrames :: " + videoFrames + ", initialBitrate :: " + initialBitrate + ", maximumBitrate :: " + maximumBitrate + ", videoPort :: " + videoPort);
        }
        SetParameter(videoWidth, videoHeight, videoFrames, initialBitrate, maximumBitrate, videoPort);
      }
      // Uses the context stored by InitRenderer; if that was never called, null is passed.
      InitialiseWebrtc(this._applicationContext, callId);
      InitialiseCamera();
      // No EGL context is given; the capturer is whatever InitialiseCamera left in the field.
      StartCapture(null, this.capturer);
    }
  }

  public void SwitchCamera()
  {
    // Needs a capturer from an earlier InitialiseCamera; the null handler means no completion
    // callback.
    this.capturer.switchCamera(null);
  }

  public boolean InitialiseCamera()
  {
    int deviceCount = CameraEnumerationAndroid.getDeviceCount();
    String deviceName;
    // With the switch-camera flag set or fewer than two cameras, device 0 is used, otherwise
    // device 1; two cameras with the flag clear give device 1.
    if (GUIController.getIsSwitchCameraStatus() || (deviceCount < 2))
      deviceName = CameraEnumerationAndroid.getDeviceName(0);
    else
      deviceName = CameraEnumerationAndroid.getDeviceName(1);
    // With no camera the field keeps its prior value, which is null after StopVideoCall; the
    // result is true either way.
    if ((deviceCount > 0) && (deviceName != null))
      this.capturer = VideoCapturerAndroid.create(deviceName, null);
    return true;
  }

  public boolean IsZaldeRelVideoSupported()
  {
    return ZaldeRelVideoSupportedDevice();
  }

  public boolean StopVideoCall()
  {
    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
      RTCLogger.getLogger().debug(">>");
    // The Java references are dropped before native teardown and the capturer after it; true is
    // returned in every case.
    this.localEglbase = null;
    this.videoRenderer = null;
    TearDownWebrtc();
    this.capturer = null;
    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
      RTCLogger.getLogger().debug("<<");
    return true;
  }

  public static SurfaceHolder getlocalSurface()
  {
    return localSurfaceHolder;
  }

  /**
   * Static, so the holder is shared across the process independently of the singleton instance.
   */
  public static void SetLocalSurfaceHolder(SurfaceHolder holder)
  {
    localSurfaceHolder = holder;
  }

  /**
   * These native methods are bound from the VideoCore library loaded by Init.
   */
  native boolean ZaldeRelVideoSupportedDevice();

  native void InitialiseWebrtc(Context context, String callId);

  native boolean SetParameter(int width, int height, int frames, int initialBitrate, int maximumBitrate, int port);

  native void SetVideoRenderer(long nativeRenderer);

  native void StartCapture(EglBase.Context eglContext, VideoCapturer videoCapturer);

  public native boolean StartSending();

  public native boolean StopSending();

  native void TearDownWebrtc();
}
