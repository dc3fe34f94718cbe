/*
 * Shows a consent dialog that cannot be cancelled. Its text colors two agreement markers red and
 * makes them tappable, and each opens a bundled HTML page in WebViewActivity. Agreeing stores a
 * LocalStorage flag that isAgreed reads back with false as the default, then runs the optional
 * setHandleAgree callback. Rejecting ends the process. The tip text and both marker offsets are
 * fixed when the object is constructed, and initView later places its spans at those offsets.
 */
package com.lorlator.smarthome.widget.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.helper.ViewOperator;
import com.lorlator.smarthome.mine.activity.WebViewActivity;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.DisplayUtil;
import com.lorlator.smarthome.utils.LocalStorage;

public class UserNoteDialog extends DialogFragment {

    private ViewOperator helper;

    /**
     * Read once for each instance at construction, so the two marker indexes below are computed
     * from this exact string.
     */
    private final String text = A.getStringById(R.string.user_note_tip);


    private final String service_contract = "《服务协议》";
    /**
     * indexOf gives -1 when a marker is absent, so the tip string must contain both markers for
     * initView's span ranges to be valid.
     */
    private final int service_contract_index = text.indexOf("《服务协议》");

    private final String privacy_agreement = "《隐私申明》";
    private final int privacy_agreement_index = text.indexOf("《隐私申明》");

    private Runnable handleAgree;

    public UserNoteDialog setHandleAgree(Runnable handleAgree) {
        this.handleAgree = handleAgree;
        return this;
    }

    public static boolean isAgreed() {
        return LocalStorage.get("UserNoteAgree", false);
    }

    public UserNoteDialog() {

    }

    public static UserNoteDialog Create() {
        return new UserNoteDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);    //无标题
        getDialog().setCanceledOnTouchOutside(false);
        // Swallowing the back key, together with the outside-touch setting above, means the dialog
        // closes only through the agree or reject buttons.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View v = inflater.inflate(R.layout.dialog_user_note, (ViewGroup) window.findViewById(android.R.id.content), false);

        helper = ViewOperator.Create(v);
        // Width is the screen width less 50dp, e.g. 1080 px minus 150 px at density 3 gives 930
        // px; the height follows the content.
        window.setLayout(DisplayUtil.SCREEN_WIDTH_PX - DisplayUtil.dp2px(50), ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();

        return v;
    }

    private void initView() {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        ForegroundColorSpan serviceSpan = new ForegroundColorSpan(Color.RED);
        // The end offset adds 6, the character length of each marker including both brackets, so
        // the color and the click target cover exactly the marker.
        builder.setSpan(serviceSpan, service_contract_index, service_contract_index + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(onServiceContract, service_contract_index, service_contract_index + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan privacySpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(privacySpan, privacy_agreement_index, privacy_agreement_index + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(onPrivacyAgreement, privacy_agreement_index, privacy_agreement_index + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes taps on the TextView to the ClickableSpans; without it the
        // markers would be colored but not clickable.
        helper.setMovementMethod(R.id.tv, LinkMovementMethod.getInstance())
                .setText(R.id.tv, builder)
                .setOnClickListener(R.id.tv_agree, onAgree)
                .setOnClickListener(R.id.tv_reject, onReject);
    }

    private View.OnClickListener onAgree = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The flag is written before the dismiss and before the callback, so code run by
            // handleAgree already sees isAgreed() return true.
            LocalStorage.put("UserNoteAgree", true);
            // Allowing state loss avoids the exception a plain dismiss raises once the host has
            // saved its state.
            dismissAllowingStateLoss();
            if (handleAgree != null) {
                handleAgree.run();
            }
        }
    };

    private View.OnClickListener onReject = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Terminates the whole process, not just the dialog.
            System.exit(0);
        }
    };

    private ClickableSpan onServiceContract = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            WebViewActivity.start(getActivity(), "file:////android_asset/user_agreement.html", "用户协议");
        }
    };

    private ClickableSpan onPrivacyAgreement = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            WebViewActivity.start(getActivity(), "file:////android_asset/privacy_policy.html", "隐私政策");
        }
    };
}
