/*
 * Dialog base that covers the screen below the status bar with a backdrop and puts subclass
 * content in either a centered frame or a bottom frame, chosen by a bit set passed at
 * construction. The constructor runs initView, which sets up the window, inflates the backdrop
 * layout and wires backdrop clicks. It then wraps the chosen frame in a ViewOperator and only then
 * calls putContentView. For bottom placement, show slides the content up, and dismiss slides it
 * down before closing after 150 ms.
 */
package com.lorlator.smarthome.base.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.helper.ViewOperator;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.DisplayUtil;
import com.lorlator.smarthome.utils.O;

public abstract class FullScreenDialog extends Dialog {


    /**
     * Bit helpers for the attrs flags; this class's own methods use only checkOppositesAttr, which
     * tests one bit by its index.
     */
    protected static class BinaryUtil {
        public static int getAttrUnit(int attrs, int mask) {
            return getAttrUnit(attrs, mask, 0);
        }

        /**
         * Shifts attr left before masking: attr 0b01, pos 1 and mask 0b10 give 0b10, so this
         * matches act 0b10.
         */
        public static boolean checkAttr(int attr, int pos, int act, int mask) {
            return ((attr << pos) & mask) == act;
        }

        public static boolean checkOppositesAttr(int bitIndex, int attrs) {
            return ((0b1 << bitIndex) & attrs) != 0;
        }

        /**
         * Masks, then shifts right: attrs 0b110, mask 0b100 and shift 2 yield 1.
         */
        public static int getAttrUnit(int attrs, int mask, int shift) {
            int bit = attrs & mask;
            bit >>= shift;
            return bit;
        }
    }


    /**
     * Hands out consecutive bit indices as the static initializers run in order: bottom position
     * gets 0, backdrop-closeable gets 1 and transparent gets 2. Afterwards the counter holds 3.
     */
    protected static int BIT_COUNT = 0;
    private static final int BIT_POSITION_BOTTOM = BIT_COUNT++;
    private static final int BIT_BG_CLOSEABLE = BIT_COUNT++;
    private static final int BIT_TRANSPARENT = BIT_COUNT++;


    protected static final int ATTR_POSITION_BOTTOM = 1 << BIT_POSITION_BOTTOM;
    /**
     * Zero, because center placement is just the absence of the bottom bit; for example,
     * ATTR_POSITION_BOTTOM | ATTR_BG_CLOSEABLE is 0b011, a bottom dialog that closes on backdrop
     * taps.
     */
    protected static final int ATTR_POSITION_CENTER = 0 << BIT_POSITION_BOTTOM;
    protected static final int ATTR_BG_CLOSEABLE = 1 << BIT_BG_CLOSEABLE;
    protected static final int ATTR_TRANSPARENT = 1 << BIT_TRANSPARENT;
    public static int ATTR_EMPTY = 0;

    protected ViewOperator helper;

    /**
     * Bound to the main looper, so the delayed dismissal posted in dismiss runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private View bgView;

    protected final View.OnClickListener onCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    protected final View.OnClickListener doNothing = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    final protected int attrs;

    public FullScreenDialog(@NonNull Context context, int attrs) {
        this(context, R.style.fullscreen_transparent_dialog, attrs);
    }

    public FullScreenDialog(@NonNull Context context, int themeResId, int attrs) {
        super(context, themeResId);

        this.attrs = attrs;
        // context must be an Activity, or this cast throws ClassCastException. initView, and with
        // it putContentView, runs inside this constructor, before any subclass field initializers
        // have run.
        initView((Activity) context);
    }

    protected View getView() {
        return bgView;
    }

    /*
     * sub class should fill the content frame held by helper.
     * also, set onClickListener to close bg and stop event broadcast.
     */
    protected abstract void putContentView();

    private void initView(Activity act) {

        // Dim backdrop by default; the transparent bit replaces it with 0, a fully transparent
        // color.
        int bgcolor = A.getColor(R.color.transparent_black);

        if (BinaryUtil.checkOppositesAttr(BIT_TRANSPARENT, attrs)) {
            bgcolor = 0;
        }

        //1，set window params
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setWindowAnimations(R.style.centerAnimation);
        getWindow().setBackgroundDrawable(new ColorDrawable(bgcolor));

        //2，add view to window
        bgView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_full_screen, null);
        // requestFeature has to come before content is added, which Android enforces. The backdrop
        // spans the full screen width and the screen height minus the status bar height.
        addContentView(bgView, new FrameLayout.LayoutParams(
                DisplayUtil.SCREEN_WIDTH_PX,
                DisplayUtil.SCREEN_HEIGHT_PX - DisplayUtil.getStatusBarHeight(act)
        ));

        // With the closeable bit, a tap on the backdrop dismisses the dialog; otherwise doNothing
        // consumes it. The content frame also gets doNothing, so taps inside the content never
        // reach the backdrop.
        bgView.setOnClickListener(BinaryUtil.checkOppositesAttr(BIT_BG_CLOSEABLE, attrs)
                ? onCloseListener
                : doNothing
        );

        //3, set content view same as a fragment.
        helper = new ViewOperator(findViewById(
                BinaryUtil.checkOppositesAttr(BIT_POSITION_BOTTOM, attrs)
                        ? R.id.bottom_frame
                        : R.id.center_frame
        )).setOnClickListener(
                doNothing
        ).setGone(
                true
        ).setBackgroundColor(
                A.getColor(R.color.transparent)
        );

        //4 let sub class to initView content view.
        putContentView();

    }

    @Override
    public void show() {
        super.show();

        // Center dialogs rely only on the window animation. Bottom dialogs also make the frame
        // visible and slide it up from one full height of its own below into place over 150 ms.
        if (!BinaryUtil.checkOppositesAttr(BIT_POSITION_BOTTOM, attrs)) return;
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f);
        ta.setDuration(150);
        ta.setInterpolator(new AccelerateInterpolator());
        helper.getItemView().setVisibility(View.VISIBLE);
        helper.getItemView().startAnimation(ta);
    }

    @Override
    public void dismiss() {
        // Returns at once when the dialog is not showing.
        if (!isShowing()) return;
        if (!BinaryUtil.checkOppositesAttr(BIT_POSITION_BOTTOM, attrs)) {
            super.dismiss();
        } else {
            // Slides to 1.1 times its own height downward, so the content ends fully below its
            // resting spot.
            final TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.1f);
            ta.setDuration(150);
            ta.setInterpolator(new AccelerateInterpolator());
            helper.getItemView().startAnimation(ta);
            // The real dismissal waits 150 ms, the same as the animation length. The frame is
            // hidden first, then the Dialog's own dismiss runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    helper.getItemView().setVisibility(View.INVISIBLE);
                    FullScreenDialog.super.dismiss();
                }
            }, 150);
        }
    }

    protected Activity getActivity() {
        return A.getActivityFromContext(getContext());
    }


    /**
     * Runs the wrapped listener first and then dismisses, so the action runs while the dialog is
     * still open. Both constructor arguments pass through O.cNN.
     */
    protected static class ClickListener implements View.OnClickListener {

        private final Dialog dlg;
        private final View.OnClickListener onClickListener;

        public ClickListener(FullScreenDialog dlg, View.OnClickListener onClickListener) {
            this.dlg = O.cNN(dlg);
            this.onClickListener = O.cNN(onClickListener);
        }

        @Override
        public void onClick(View v) {
            onClickListener.onClick(v);
            dlg.dismiss();
        }

    }
}
