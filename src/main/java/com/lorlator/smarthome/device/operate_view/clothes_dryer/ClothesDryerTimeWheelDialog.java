/*
 * Bottom-anchored full-screen dialog with a wheel picker, from which the user picks one entry of a
 * string list. It is built through the Create factories, set up by the chaining calls title, data
 * and listener, and opened with show(height, position). The confirm button passes the wheel's
 * current index to a DialogListener, and every click the internal handler receives dismisses the
 * dialog.
 */
package com.lorlator.smarthome.device.operate_view.clothes_dryer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.aigestudio.wheelpicker.WheelPicker;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.FullScreenDialog;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.O;

import java.util.List;

public class ClothesDryerTimeWheelDialog extends FullScreenDialog {

    private static int BIT_COUNT = FullScreenDialog.BIT_COUNT;

    public static ClothesDryerTimeWheelDialog Create(){
        return Create(0);
    }
    public static ClothesDryerTimeWheelDialog Create(int attr){
        return new ClothesDryerTimeWheelDialog(A.getTopActivity(), attr);
    }

    private WheelPicker wheelPicker;

    public ClothesDryerTimeWheelDialog(@NonNull Context context, int attr) {
        // The caller's attr bits are OR'ed onto a closeable background and bottom positioning, so
        // they can add to those flags but cannot remove them.
        super(context, ATTR_BG_CLOSEABLE | ATTR_POSITION_BOTTOM | attr);
    }

    @Override
    protected void putContentView() {
        helper.addChild(R.layout.d_dryer_wheel_time_picker)
                .setOnClickListener(R.id.close, onCloseListener);
        // The wheel is kept in a field because data, show and the click handler all read it.
        wheelPicker = helper.getView(R.id.wheel);
    }

    public ClothesDryerTimeWheelDialog title(CharSequence title){
        helper.setText(R.id.title, title);
        return this;
    }

    public ClothesDryerTimeWheelDialog data(List<String> data){
        wheelPicker.setData(data);
        return this;
    }

    public ClothesDryerTimeWheelDialog listener(DialogListener listener) {
        // The handler is stored so that onCreate can attach it to the confirm view again after the
        // base class's creation step.
        onDialogClickListener = new OnDialogClickListener(this, O.cNN(listener));
        helper.setOnClickListener(R.id.tv_ok, onDialogClickListener);
        return this;
    }

    /**
     * height sets the content panel's layout height before the dialog appears. position is the
     * zero-based index into the list given to data, and that entry starts out selected.
     */
    public void show(int height, int position) {
        helper.getView(R.id.panel).getLayoutParams().height = height;
        wheelPicker.setSelectedItemPosition(position);
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onDialogClickListener != null) {
            helper.setOnClickListener(R.id.tv_ok, onDialogClickListener);
        }
    }

    private OnDialogClickListener onDialogClickListener;

    /**
     * ok receives the selected zero-based index, not the string shown on the wheel.
     */
    public abstract static class DialogListener {
        protected abstract void ok(int item);
    }

    private static class OnDialogClickListener implements View.OnClickListener {

        private final ClothesDryerTimeWheelDialog dialog;
        private final DialogListener dialogListener;

        OnDialogClickListener(ClothesDryerTimeWheelDialog dialog, DialogListener listener) {
            this.dialog = O.cNN(dialog);
            this.dialogListener = O.cNN(listener);
        }

        @Override
        public void onClick(View v) {
            // The same handler dismisses the dialog for any view it is attached to, but it reports
            // an item only for the confirm view.
            int id = v.getId();
            if (id == R.id.tv_ok) {
                int item = dialog.wheelPicker.getCurrentItemPosition();
                dialogListener.ok(item);
            }
            dialog.dismiss();
        }

    }


}
