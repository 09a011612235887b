/*
 * Test screen for the production view that plays a bundled video in the bound VideoView and
 * animates a striped progress bar. findView wraps the player in a VideoControlVideoView and sets
 * the video, onResume starts playback, and applyData starts the bar animation.
 */
package com.auto.pad.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;

import com.auto.pad.R;
import com.auto.pad.manager.cotrol.VideoControlVideoView;
import com.auto.pad.ui.base.BaseActivity;
import com.auto.pad.ui.widget.ArcProgressBar;
import com.auto.pad.ui.widget.StripedProgressBar;

public class TestProductionActivity extends BaseActivity {

  @BindView(R.id.arcProgressBarPot)
  ArcProgressBar mArcProgressBarPot;
  @BindView(R.id.arcProgressBarCake)
  ArcProgressBar mArcProgressBarCake;
  @BindView(R.id.stripe_progress_bar)
  StripedProgressBar mStripedProgressBar;
  @BindView(R.id.video_player)
  VideoView mVideoPlayer;
  @BindView(R.id.tv_temperature)
  TextView mTvTemperature;
  @BindView(R.id.linear_process_zh)
  LinearLayout mLinearProcessZh;
  @BindView(R.id.linear_process_en)
  LinearLayout mLinearProcessEn;
  private VideoControlVideoView mVideoControl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Relies on findView having already created mVideoControl; startVideoPlayer is called on every
    // resume, not just the first.
    mVideoControl.startVideoPlayer();
  }

  @Override
  protected void onStop() {
    super.onStop();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

  }

  int mProcess = 5;
  @Override
  public int getLayoutResId() {
    return R.layout.fragment_production;
  }

  @Override
  public int getLayoutResIdRK3288_1024x768() {
    return R.layout.fragment_production_1024x768_new;
  }

  @Override
  protected void findView() {
    mVideoControl = new VideoControlVideoView(mVideoPlayer);
    // Builds an android.resource URI from the package name and the raw id of make_cake, so the
    // video is read from the app's own resources.
    String videoUrl = "android.resource://" + getPackageName() + "/" + R.raw.make_cake;
    mVideoControl.setVideo(videoUrl, true);
  }

  @Override
  protected void setListener() {

  }

  @Override
  protected void applyData() {
    // Animates the striped bar to 0.66f, passing 2000 as the duration argument.
    mStripedProgressBar.animateProgress(0.66f, 2000);
  }
}
