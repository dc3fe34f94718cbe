package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plain stand-in for Tencent LiteAV TXVodPlayer (not served): plays nothing, but keeps a position that moves
 * one second per second while playing and reports PLAY_EVT_PLAY_BEGIN, PLAY_EVT_PLAY_PROGRESS (position and
 * duration in ms) and PLAY_EVT_PLAY_END to the listener through a main-thread Handler.
 * With loop on, the end starts over.
 */
public class TXVodPlayer {

    /** Length of every fake video in ms; tests may change it. */
    public static int durationMs = 30_000;

    private static final int TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private boolean loop;
    private boolean started;
    private boolean playing;
    private int positionMs;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            positionMs = Math.min(positionMs + TICK_MS, durationMs);
            reportProgress();
            if (positionMs < durationMs) {
                handler.postDelayed(this, TICK_MS);
            } else if (loop) {
                positionMs = 0;
                handler.postDelayed(this, TICK_MS);
            } else {
                playing = false;
                report(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
            }
        }
    };

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * The mode is ignored here.
     */
    public void setRenderMode(int mode) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    /**
     * Returns 0 whatever the URL is and reads nothing from it.
     */
    public int startPlay(String playUrl) {
        handler.removeCallbacks(tick);
        started = true;
        playing = true;
        positionMs = 0;
        report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
        reportProgress();
        handler.postDelayed(tick, TICK_MS);
        return 0;
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (!started || playing) {
            return;
        }
        playing = true;
        handler.postDelayed(tick, TICK_MS);
    }

    /** time in seconds */
    public void seek(float time) {
        positionMs = Math.max(0, Math.min(durationMs, (int) (time * 1000)));
        reportProgress();
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * isNeedClearLastImg is ignored, since nothing is ever drawn.
     */
    public int stopPlay(boolean isNeedClearLastImg) {
        handler.removeCallbacks(tick);
        started = false;
        playing = false;
        positionMs = 0;
        return 0;
    }

    private void reportProgress() {
        Bundle param = new Bundle();
        param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, positionMs);
        param.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, durationMs);
        param.putInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS, durationMs);
        report(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
    }

    private void report(int event, Bundle param) {
        handler.post(() -> {
            if (listener != null) {
                listener.onPlayEvent(this, event, param);
            }
        });
    }
}
