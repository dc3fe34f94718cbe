/*
 * Builds and shows an AlertDialog through chained setters that only record values. create()
 * assembles the dialog from them, shows it, then replaces the button click handlers and applies
 * button colours. Button labels fall back to defaults when unset. A button with no listener
 * cancels the dialog when clicked, while a button with a listener leaves closing to that listener.
 * hide and show act on the dialog made by create, so they need create to have run first.
 */
package com.lorlator.smarthome.widget.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.lorlator.smarthome.R;

public class SuperDialog {
    private String mTitle;
    private String mMessage;
    private View mContentView;
    private String mNegBtInfo;
    private String mPosBtInfo;

    private OnDialogPositiveListener onDialogPositiveListener;
    private OnDialogNegativeListener mOnDialogNegativeListener;

    /**
     * Defaults to true and is read only inside create, so setCanceledOnTouchOutside must be called
     * before create to take effect.
     */
    private boolean cancel = true;

    private AlertDialog mDialog;
    private AlertDialog.Builder mDialogBuilder;

    private Context mContext;
    /**
     * These colour fields hold colour resource ids, and 0 means unset, so the default colour is
     * kept.
     */
    private @ColorRes
    int mPosBtTextColor;
    private @ColorRes
    int mNegBtTextColor;
    private @ColorRes
    int mPosBtBg;
    private @ColorRes
    int mNegBtBg;

    private OnDialogNegativeListener mNegativeListener;
    private OnDialogPositiveListener mPositiveListener;

    public SuperDialog(Context context) {
        mContext = context;
    }

    public SuperDialog title(String title) {
        mTitle = title;
        return this;
    }

    public SuperDialog message(String message) {
        mMessage = message;
        return this;
    }

    public SuperDialog contentView(View contentView) {
        mContentView = contentView;
        return this;
    }

    public SuperDialog negBtInfo(String negBtInfo) {
        mNegBtInfo = negBtInfo;
        return this;
    }

    public SuperDialog negListener(OnDialogNegativeListener l) {
        mNegativeListener = l;
        return this;
    }

    public SuperDialog posBtInfo(String posBtInfo) {
        mPosBtInfo = posBtInfo;
        return this;
    }

    public SuperDialog posBtTextColor(@ColorRes int posBtColor) {
        mPosBtTextColor = posBtColor;
        return this;
    }

    public SuperDialog posBtBg(@ColorRes int posBtBg) {
        mPosBtBg = posBtBg;
        return this;
    }

    public SuperDialog negBtTextColor(@ColorRes int negBtColor) {
        mNegBtTextColor = negBtColor;
        return this;
    }

    public SuperDialog negBtBg(@ColorRes int negBtBg) {
        mNegBtBg = negBtBg;
        return this;
    }

    public SuperDialog posListener(OnDialogPositiveListener l) {
        this.mPositiveListener = l;
        return this;
    }

    public SuperDialog create() {
        mDialogBuilder = new AlertDialog.Builder(mContext);
        if (mTitle != null) {
            mDialogBuilder.setTitle(mTitle);
        }
        // A content view takes precedence, so a message set alongside it is never shown.
        if (mContentView != null) {
            mDialogBuilder.setView(mContentView);
        } else {
            mDialogBuilder.setMessage(mMessage);
        }

        // Null handlers are passed here because the real click handlers are attached to the
        // buttons after show.
        mDialogBuilder.setNegativeButton(mNegBtInfo == null ? "取消" : mNegBtInfo, null);
        mDialogBuilder.setPositiveButton(mPosBtInfo == null ? "确定" : mPosBtInfo, null);
        mDialog = mDialogBuilder.create();
        mDialog.setCanceledOnTouchOutside(cancel);
        // AlertDialog buttons are only available once the dialog is shown, which is why show comes
        // before every getButton call below.
        mDialog.show();
        // Setting the button's own click listener replaces AlertDialog's automatic dismiss, so a
        // supplied listener must close the dialog itself.
        mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeListener != null) {
                    mNegativeListener.onNegativeClick(mDialog);
                } else {
                    mDialog.cancel();
                }
            }
        });
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveListener != null) {
                    mPositiveListener.onPositiveClick(mDialog);
                } else {
                    mDialog.cancel();
                }
            }
        });

        // Default colours are applied first, and any colour resources set through the builder then
        // override them.
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(mContext, R.color.main1_1479ff)
        );
        mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);

        // A non-zero resource id is resolved to a colour, so posBtTextColor(R.color.x) replaces
        // the blue default text colour.
        if (mPosBtTextColor != 0) {
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mContext.getResources()
                    .getColor(mPosBtTextColor));
        }

        if (mPosBtBg != 0) {
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(mContext.getResources().getColor(mPosBtBg));
        }

        if (mNegBtTextColor != 0) {
            mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mContext.getResources()
                    .getColor(mNegBtTextColor));
        }

        if (mNegBtBg != 0) {
            mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(mContext.getResources().getColor(mNegBtBg));
        }

        return this;
    }

    public SuperDialog setCanceledOnTouchOutside(boolean cancel) {
        this.cancel = cancel;
        return this;
    }

    /**
     * mDialog is assigned only in create, so calling this before create fails on a null dialog,
     * and it cancels the dialog rather than hiding it.
     */
    public void hide() {
        mDialog.cancel();
    }

    /**
     * Re-shows the same dialog built by create, with its click handlers and colours still set.
     */
    public void show() {
        mDialog.show();
    }
    /**
     * The dialog is passed in so the listener can close it, since clicks routed here no longer
     * dismiss it.
     */
    public interface OnDialogNegativeListener {
        void onNegativeClick(AlertDialog dialog);
    }

    public interface OnDialogPositiveListener {
        void onPositiveClick(AlertDialog dialog);
    }
}
