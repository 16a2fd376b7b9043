/*
 * Non-cancelable single-button dialog built in code: an optional bold centred title, an HTML
 * message and a button. The button only runs the listener passed in, so dismissing the dialog is
 * up to that listener.
 */
package cn.evtelix.gamesdk.fuse.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtelix.gamesdk.fuse.utils.ResultNotify;

/**
 * 提示框: a title (may be empty), a message (HTML) and one button
 */
public class TipsDialog extends Dialog {

    public TipsDialog(Context context, String title, String msg, String btnText, View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses are ignored, so only the button's listener or code can close the dialog.
        setCancelable(false);
        int padding = ResultNotify.dip2Px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        // An empty or null title adds no title view at all rather than a blank line.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            layout.addView(titleView);
        }
        TextView msgView = new TextView(context);
        // Tags in msg are rendered, for example <br> as a line break, and a null message shows as
        // empty text.
        msgView.setText(Html.fromHtml(msg == null ? "" : msg));
        msgView.setPadding(0, padding, 0, padding);
        layout.addView(msgView);
        Button button = new Button(context);
        button.setText(btnText);
        button.setOnClickListener(listener);
        layout.addView(button);
        setContentView(layout);
    }
}
