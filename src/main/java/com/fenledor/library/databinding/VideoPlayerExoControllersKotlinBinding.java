/*
 * Holds typed references to the views of the player controller layout and the view model its
 * binding expressions read. The views are containers, seek buttons, play/pause and mute/unmute
 * buttons, a settings button, position and duration labels, and a time bar. The constructor
 * receives each view already inflated and stores it in a final field. ViewDataBinding handles the
 * root view and the binding component.
 */
package com.fenledor.library.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.fenledor.library.viewModel.PlayerControllerViewModel;

public abstract class VideoPlayerExoControllersKotlinBinding extends ViewDataBinding {
  @Bindable
  protected PlayerControllerViewModel mPlayerControllerViewModel;

  public final FrameLayout containerAudio;

  public final ConstraintLayout containerControllers;

  public final FrameLayout containerPlay;

  public final FrameLayout containerSetting;

  public final AppCompatButton exoBackward;

  public final AppCompatTextView exoDuration;

  public final AppCompatButton exoForward;

  public final AppCompatImageButton exoMute;

  public final AppCompatImageButton exoPause;

  public final AppCompatImageButton exoPlay;

  public final AppCompatTextView exoPosition;

  /**
   * The time bar that shows and seeks the playback position, next to the exoPosition and
   * exoDuration labels.
   */
  public final DefaultTimeBar exoProgress;

  public final AppCompatImageButton exoSetting;

  public final AppCompatImageButton exoUnmute;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields this binding tracks. The
   * remaining arguments map one-to-one onto the final view fields.
   */
  protected VideoPlayerExoControllersKotlinBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout containerAudio, ConstraintLayout containerControllers,
      FrameLayout containerPlay, FrameLayout containerSetting, AppCompatButton exoBackward,
      AppCompatTextView exoDuration, AppCompatButton exoForward, AppCompatImageButton exoMute,
      AppCompatImageButton exoPause, AppCompatImageButton exoPlay,
      AppCompatTextView exoPosition, DefaultTimeBar exoProgress, AppCompatImageButton exoSetting,
      AppCompatImageButton exoUnmute) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerAudio = containerAudio;
    this.containerControllers = containerControllers;
    this.containerPlay = containerPlay;
    this.containerSetting = containerSetting;
    this.exoBackward = exoBackward;
    this.exoDuration = exoDuration;
    this.exoForward = exoForward;
    this.exoMute = exoMute;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.exoSetting = exoSetting;
    this.exoUnmute = exoUnmute;
  }
}
