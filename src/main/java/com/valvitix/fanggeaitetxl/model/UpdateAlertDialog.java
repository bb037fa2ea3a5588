/*
 * Shows an update prompt with a title, a message and two buttons in a custom layout. The strings
 * are given at construction. onStart inflates the layout, fills it, and wires the left button to
 * report 1 and the right button to report 2 to the listener. It then sizes the window to the
 * screen width less a margin on each side. The listener is set through a setter that returns the
 * dialog.
 */
package com.valvitix.fanggeaitetxl.model;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;

public class UpdateAlertDialog extends AlertDialog {
    private Context mContext;
    private OnOptionsItemClickedListener mItemClickedListener;
    private String title;
    private String message;
    private String left_button;
    private String right_button;

    /**
     * Same as calling the constructor; nothing else is set up.
     */
    public static UpdateAlertDialog newInstance(Context context, String title, String message,String left_button,String right_button) {
        return new UpdateAlertDialog(context,title,message,left_button,right_button);
    }

    public UpdateAlertDialog(Context context,String title, String message,String left_button,String right_button) {
        super(context);
        mContext = context;
        this.title = title;
        this.message = message;
        this.left_button = left_button;
        this.right_button = right_button;

    }

    @Override
    protected void onStart() {
        // The layout is built here rather than in the constructor, so it is inflated again each
        // time the dialog starts.
        super.onStart();

        /*************设置标题、内容和按钮***********************************************/
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_update_version, null);
        TextView update_title = (TextView) dialogView.findViewById(R.id.update_title);
        update_title.setText(title);
        TextView update_message = (TextView) dialogView.findViewById(R.id.update_message);
        update_message.setText(message);
        TextView update_leftButton = (TextView) dialogView.findViewById(R.id.update_leftButton);
        update_leftButton.setText(left_button);
        update_leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing and the dialog stays open.
                if (mItemClickedListener != null) {
                    mItemClickedListener.onOptionsItemClicked(1);
                    dismiss();
                }
            }
        });
        TextView update_rightButton = (TextView) dialogView.findViewById(R.id.update_rightButton);
        update_rightButton.setText(right_button);
        update_rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickedListener != null) {
                    mItemClickedListener.onOptionsItemClicked(2);
                    dismiss();
                }
            }
        });

        /****************设置对话框体为窗体**********************************************************/
        setContentView(dialogView);
        /**************设置对话框的大小**********************************************************/
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // For a 1080 px screen and a 40 px edge dimension, the width becomes 1000 px.
        params.width = getPopupWidth();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

    }

    /**
     * Returns this, so it can be chained after newInstance.
     */
    public UpdateAlertDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener itemListener) {
        mItemClickedListener = itemListener;
        return this;
    }


    /**
     * 弹窗宽度：屏幕宽度减去两侧边距
     */
    private int getPopupWidth() {
        int distanceToBorder = (int) mContext.getResources().getDimension(R.dimen.rc_popup_dialog_distance_to_edge);
        return getScreenWidth() - distanceToBorder * 2;
    }

    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Width of the default display in pixels, independent of the dialog's own window.
        return windowManager.getDefaultDisplay().getWidth();
    }

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }
}
