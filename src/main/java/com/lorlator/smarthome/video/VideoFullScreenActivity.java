/*
 * Fullscreen landscape video playback. start launches the activity for a result with a URL and a
 * position in seconds. initView creates a TXVodPlayer, starts it and seeks to that position, and
 * each progress event refreshes the time label and progress_float. The onBeforeFinish hook returns
 * that position as the result, which the caller reads with obtainProgress. The pause and resume
 * callbacks follow the activity lifecycle, and _onDestroy stops the player and releases the view.
 */
package com.lorlator.smarthome.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.activity.BaseActivity;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Locale;

/**
 * 全屏播放：从传入的进度接着播，返回时把当前进度(秒)交回
 */
public class VideoFullScreenActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult; callers match it in onActivityResult before
     * calling obtainProgress.
     */
    public static final int REQUEST_CODE = 55855;

    private TXCloudVideoView mTXCloudVideoView;
    private TXVodPlayer mVodPlayer;
    /**
     * Playback position in seconds. It starts as the passed-in value and is overwritten by each
     * progress event, so 83500 ms becomes 83.5.
     */
    private float progress_float;

    public static void start(Activity activity, String url, float progress) {
        Intent intent = new Intent(activity, VideoFullScreenActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("progress", progress);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static float obtainProgress(Intent data) {
        // A null data intent, for example when no result was set, and a missing extra both give 0.
        return data == null ? 0 : data.getFloatExtra("progress", 0);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.a_video_full_screen;
    }

    @Override
    protected void initView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        helper.setOnClickListener(R.id.tv_close, onClickBack);

        progress_float = getIntent().getFloatExtra("progress", 0);
        mTXCloudVideoView = helper.getView(R.id.video_player);
        mVodPlayer = new TXVodPlayer(this);
        mVodPlayer.setPlayerView(mTXCloudVideoView);
        mVodPlayer.setLoop(true);
        mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mVodPlayer.setVodListener(vodPlayListener);
        mVodPlayer.startPlay(getIntent().getStringExtra("url"));
        // Seeks in seconds, issued right after startPlay without waiting for any playback event.
        mVodPlayer.seek(progress_float);
    }

    private final ITXVodPlayListener vodPlayListener = new ITXVodPlayListener() {
        @Override
        public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
            if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);
                int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS);
                // Formats minutes and seconds from milliseconds: 83500 ms is 83 s, shown as 01:23.
                // Minutes are not split into hours, so 3725 s shows as 62:05.
                helper.setText(R.id.tv_time, String.format(Locale.CHINA, "%02d:%02d / %02d:%02d",
                        (progress / 1000) / 60, (progress / 1000) % 60,
                        (duration / 1000) / 60, (duration / 1000) % 60));
                progress_float = progress / 1000.0f;
            }
        }

        @Override
        public void onNetStatus(TXVodPlayer player, Bundle status) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        mVodPlayer.resume();
    }

    @Override
    protected void onPause() {
        if (mVodPlayer.isPlaying()) {
            mVodPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onBeforeFinish() {
        setResult(RESULT_OK, new Intent().putExtra("progress", progress_float));
    }

    @Override
    protected void _onDestroy() {
        mVodPlayer.stopPlay(true);
        mTXCloudVideoView.onDestroy();
    }
}
