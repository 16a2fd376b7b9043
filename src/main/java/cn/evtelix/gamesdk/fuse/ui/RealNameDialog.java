/*
 * Non-cancelable real-name form where the user enters a name and ID number. submit checks that
 * both are non-empty and posts them through RequestFuse. A success or refusal code closes the
 * dialog and reports to the callback; any other code leaves it open with a toast so the user can
 * retry. The close button stays hidden until showClose is called, and its action comes only from
 * setCloseClickListener.
 */
package cn.evtelix.gamesdk.fuse.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.fuse.nat.RequestFuse;
import cn.evtelix.gamesdk.fuse.utils.ResultNotify;
import cn.evtelix.support.jarvis.Toast;

/**
 * 实名认证弹框: name and ID number posted to the server
 */
public class RealNameDialog extends Dialog {

    /**
     * 服务器拒绝游戏(未成年人等)
     */
    private static final int CODE_REFUSE_PLAY = 119;

    /**
     * Reports how the dialog closed after the server answered; it is not called when the close
     * button is used.
     */
    public interface RealNameDialogCallback {
        /**
         * @param resultCode 0 认证成功, 1 认证后不允许游戏
         */
        void onDismiss(int resultCode, String msg);
    }

    private TextView mTipsView;
    private EditText mNameEdit;
    private EditText mIdNumberEdit;
    private Button mCloseButton;
    /**
     * Optional; without it a successful submit still closes the dialog but notifies no one.
     */
    private RealNameDialogCallback mCallback;

    /**
     * @param type 0 默认提示, 1 显示 setTipsTop 的提示
     */
    public RealNameDialog(Context context, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        int padding = ResultNotify.dip2Px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText("实名认证");
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView);
        mTipsView = new TextView(context);
        mTipsView.setPadding(0, padding, 0, padding);
        // For any type other than 0 the tips text stays empty until setTipsTop fills it.
        if (type == 0) {
            mTipsView.setText("根据国家相关规定，游戏用户需要进行实名认证");
        }
        layout.addView(mTipsView);
        mNameEdit = new EditText(context);
        mNameEdit.setHint("请输入真实姓名");
        layout.addView(mNameEdit);
        mIdNumberEdit = new EditText(context);
        mIdNumberEdit.setHint("请输入身份证号码");
        layout.addView(mIdNumberEdit);

        Button submitButton = new Button(context);
        submitButton.setText("提交认证");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        layout.addView(submitButton);
        mCloseButton = new Button(context);
        mCloseButton.setText("关闭");
        // Hidden by default, so the form cannot be left without submitting unless showClose is
        // called.
        mCloseButton.setVisibility(View.GONE);
        layout.addView(mCloseButton);
        setContentView(layout);
    }

    public void setTipsTop(String tips) {
        mTipsView.setText(tips);
    }

    public void showClose() {
        mCloseButton.setVisibility(View.VISIBLE);
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        mCloseButton.setOnClickListener(listener);
    }

    public void setRealNameDialogCallback(RealNameDialogCallback callback) {
        mCallback = callback;
    }

    private void submit() {
        // Input is trimmed, so entries made only of whitespace count as empty.
        String name = mNameEdit.getText().toString().trim();
        String idNumber = mIdNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.toastInfo(getContext(), "请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(idNumber)) {
            Toast.toastInfo(getContext(), "请输入身份证号码");
            return;
        }
        // No format check is done here; both values are sent as typed after trimming.
        RequestFuse.submitRealName(getContext(), name, idNumber, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo retInfo) {
                // Code 0 maps to result 0 and CODE_REFUSE_PLAY to result 1; both close the dialog
                // before the callback runs.
                if (retInfo.code == 0 || retInfo.code == CODE_REFUSE_PLAY) {
                    dismiss();
                    if (mCallback != null) {
                        mCallback.onDismiss(retInfo.code == 0 ? 0 : 1, retInfo.msg);
                    }
                } else {
                    // A failure keeps the dialog open and shows the server's message, or a default
                    // text when the message is empty.
                    Toast.toastInfo(getContext(), TextUtils.isEmpty(retInfo.msg) ? "实名认证失败" : retInfo.msg);
                }
            }
        });
    }
}
