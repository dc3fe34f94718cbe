/*
 * Plays a product video inline with a TXVodPlayer, in a cell whose player height is scaled to the
 * screen width. render hands the given URL to TaoBaoVideoSprider, whose handler routes the
 * returned video URL through the HTTP cache proxy and starts looping playback. Player progress
 * events drive the seek bar and time labels in milliseconds; during a user drag those updates are
 * held off, and the drag is turned into a seek. The cell registers lifecycle callbacks on its
 * BaseJumpActivity host to pause, resume, pick up the full-screen position and release the player
 * when the host is destroyed.
 */
package com.lorlator.smarthome.community.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.BaseJumpActivity;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.community.TaoBaoVideoSprider;
import com.lorlator.smarthome.utils.DisplayUtil;
import com.lorlator.smarthome.utils.HttpCache.HTTPCacheHelper;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.O;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.lorlator.smarthome.video.VideoFullScreenActivity;

import java.util.Locale;

public class CellDetailVideo extends BaseLinearLayout {
    private TXCloudVideoView mTXCloudVideoView;
    private SeekBar mSeekBar;
    private TextView mTextDuration;
    private TextView mTextStart;
    private TXVodPlayer mVodPlayer;
    String proxyUrl;
    /**
     * Current position in seconds. It is passed to the full-screen screen and refreshed from both
     * seeks and progress events.
     */
    private float progress_float = 0;
    /**
     * True while the user drags the seek bar and for 500 ms after release, so player progress
     * events don't move the thumb meanwhile.
     */
    private boolean mStartSeek = false;
    /**
     * Set once playback has started and cleared on destroy; resume restarts playback only when
     * this is true.
     */
    private boolean shouldPlaying = false;

    public CellDetailVideo(Context context) {
        super(context);
    }

    public CellDetailVideo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTXCloudVideoView = findViewById(R.id.video_player);
        ViewGroup.LayoutParams params = mTXCloudVideoView.getLayoutParams();
        Context context = getContext();
        // Gives the player a 375:200 width-to-height ratio; for example, a 1080 px wide screen
        // yields 1080 * 200 / 375 = 576 px.
        int newHeight = (int) DisplayUtil.getWidthInPx(context) * 200 / 375;
        params.height = newHeight;
        mSeekBar = findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar counts milliseconds, so 75000 shows as 01:15.
                mTextStart.setText(String.format(Locale.CHINA, "%02d:%02d",
                        (progress / 1000) / 60,
                        (progress / 1000) % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar value is in milliseconds while progress_float holds seconds, hence
                // the division by 1000.
                progress_float = seekBar.getProgress() / 1000f;
                if (mVodPlayer != null) {
                    mVodPlayer.seek(progress_float);
                }
                // mStartSeek stays true 500 ms longer, so progress events arriving right after the
                // seek are still ignored.
                handler.postDelayed(() -> mStartSeek = false, 500);
            }
        });
        mTextDuration = findViewById(R.id.tv_duration);
        mTextStart = findViewById(R.id.tv_play_start);
        mTextDuration.setTextColor(Color.rgb(255, 255, 255));
        mTextStart.setTextColor(Color.rgb(255, 255, 255));
        //播放器
        mVodPlayer = new TXVodPlayer(getActivity());
        mVodPlayer.setPlayerView(mTXCloudVideoView);
        mVodPlayer.setLoop(true);
        mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mVodPlayer.setVodListener(vodPlayListener);
        findViewById(R.id.full_screen).setOnClickListener(onclickFullScreen);

        //生命周期管理
        BaseJumpActivity activity = (BaseJumpActivity) getExtendsActivity();
        if (activity != null) {
            activity.addActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public void render(String code_url) {
        // When O.iN(code_url) holds, the whole cell is hidden and nothing is requested.
        if (O.iN(code_url)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            TaoBaoVideoSprider.Create(code_url)
                    .setVideoHandler(urlHandler)
                    .request();
        }
    }

    private final ITXVodPlayListener vodPlayListener = new ITXVodPlayListener() {
        @Override
        public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
            if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                // While the user is dragging, progress events are dropped so the thumb follows the
                // finger.
                if (mStartSeek) {
                    return;
                }
                int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);
                int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS);
                // Buffered length, shown as the seek bar's secondary progress.
                int playable = param.getInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS);//可播放的
                if (mSeekBar != null) {
                    mSeekBar.setProgress(progress);
                    mSeekBar.setSecondaryProgress(playable);
                }
                if (mTextStart != null) {
                    mTextStart.setText(String.format(Locale.CHINA, "%02d:%02d",
                            (progress / 1000) / 60,
                            (progress / 1000) % 60));
                }
                if (mTextDuration != null) {
                    mTextDuration.setText(String.format(Locale.CHINA, "%02d:%02d",
                            (duration / 1000) / 60,
                            (duration / 1000) % 60));
                }
                if (mSeekBar != null) {
                    mSeekBar.setMax(duration);
                    mSeekBar.getParent().requestLayout();
                }
                progress_float = progress / 1000.0f;
            }
        }

        @Override
        public void onNetStatus(TXVodPlayer player, Bundle status) {
        }
    };

    private final Handle<SmartMap> urlHandler = map -> {
        // A result arriving once the host activity is finishing is ignored, and no playback
        // starts.
        if (getActivity().isFinishing()) {
            return;
        }
        String url = map.str("coverUrl");
        // The video URL is played through the HTTP cache proxy, and the proxied URL is kept for
        // the full-screen button.
        proxyUrl = HTTPCacheHelper.getProxy().getProxyUrl(map.str("video_url"));
        L.e(proxyUrl);
        mVodPlayer.startPlay(proxyUrl);
        shouldPlaying = true;
    };

    private final View.OnClickListener onclickFullScreen = v -> {
        // Before any video has started, proxyUrl is null and the button does nothing.
        if (proxyUrl != null) {
            mVodPlayer.pause();
            VideoFullScreenActivity.start(getActivity(), proxyUrl, progress_float);
        }
    };

    private final Handle<Intent> onActivityResultCallback = data -> {
        float progress = VideoFullScreenActivity.obtainProgress(data);
        L.w("onActivityResultCallback");
        // The position returned from full screen, in seconds, is applied 100 ms later, so inline
        // playback continues from where full screen left off.
        postDelayed(() -> {
            mVodPlayer.seek(progress);
        }, 100);
    };

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            // Hooks up the full-screen result so its returned position reaches
            // onActivityResultCallback.
            BaseJumpActivity hostActivity = (BaseJumpActivity) getExtendsActivity();
            if (hostActivity != null) {
                hostActivity.addActivityResultCallback(VideoFullScreenActivity.REQUEST_CODE, onActivityResultCallback);
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // Resumes only if a video was started before, so a cell without a video stays idle.
            if (shouldPlaying) {
                mVodPlayer.resume();
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            if (mVodPlayer.isPlaying()) {
                mVodPlayer.pause();
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // Releases in order: removes the result and lifecycle callbacks from the host, forgets
            // the proxied URL, then stops the player and destroys the video view.
            shouldPlaying = false;
            BaseJumpActivity hostActivity = (BaseJumpActivity) getExtendsActivity();
            if (hostActivity != null) {
                hostActivity.removeActivityResultCallback(VideoFullScreenActivity.REQUEST_CODE, onActivityResultCallback);
                hostActivity.removeActivityLifecycleCallbacks(this);
            }
            proxyUrl = null;
            mVodPlayer.stopPlay(true);
            mTXCloudVideoView.onDestroy();
        }

    };
}
