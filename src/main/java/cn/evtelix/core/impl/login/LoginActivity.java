/*
 * Login screen built entirely in code and shown one page at a time. showPage rebuilds the account,
 * phone, register or reset page and swaps it into a ScrollView. When started with the auto flag
 * and a saved token, it shows a progress page and verifies that token instead. Each page checks
 * its trimmed inputs, shows a toast when one is empty, and otherwise hands the values to
 * EvtelixSdkImplCallback. Login uses type 0 from the account page, 1 from the phone page and 2
 * from the token path; register and reset call their own helpers. Back reports a cancel before
 * closing.
 */
package cn.evtelix.core.impl.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.support.jarvis.Toast;

import java.util.HashMap;

/**
 * 自有账号登录界面：账号登录、手机号登录、注册、重置密码，以及用保存的 token 自动登录
 */
public class LoginActivity extends Activity {

    /**
     * Page ids carried in the intent. Any other value falls through to the account page.
     */
    public static final int PAGE_ACCOUNT = 1001;
    public static final int PAGE_PHONE = 1002;
    public static final int PAGE_REGISTER = 1003;
    public static final int PAGE_RESET = 1004;

    private static final String KEY_AUTO = "auto";
    private static final String KEY_PAGE = "page";

    private Session mLastSession;

    /**
     * Opens on the account page.
     */
    public static void start(Context context, boolean auto) {
        start(context, auto, PAGE_ACCOUNT);
    }

    public static void start(Context context, boolean auto, int page) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(KEY_AUTO, auto);
        intent.putExtra(KEY_PAGE, page);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EvtelixCoreSdk.getInstance().setScreenOrientation(this);
        // The saved session is read again each time the screen is created, separately from
        // EvtelixSdkImpl.session.
        mLastSession = SessionUtils.getInstance().getLocalLastSession(this);
        // All three conditions must hold. If the auto flag is false, there is no saved session, or
        // the token is empty, the page from the intent is shown instead.
        if (getIntent().getBooleanExtra(KEY_AUTO, false) && mLastSession != null && !TextUtils.isEmpty(mLastSession.getToken())) {
            LinearLayout page = newPage("自动登录");
            addText(page, "正在登录：" + mLastSession.getUsername());
            setContentView(page);
            HashMap<String, String> params = new HashMap<>();
            params.put("token", mLastSession.getToken());
            // The screen stays on the progress page; what follows depends on the verify callback.
            EvtelixSdkImplCallback.verifyUserLogin(this, 2, params);
        } else {
            // A missing page extra gives the account page.
            showPage(getIntent().getIntExtra(KEY_PAGE, PAGE_ACCOUNT));
        }
    }

    @Override
    public void onBackPressed() {
        // Code -1 is reported before super closes the screen, so the game hears about the cancel.
        EvtelixSdkImplCallback.onLoginFinish(-1, "取消登录");
        super.onBackPressed();
    }

    /**
     * The whole content is replaced, so anything typed on the previous page is lost.
     */
    private void showPage(int page) {
        LinearLayout root;
        switch (page) {
            case PAGE_PHONE:
                root = buildPhonePage();
                break;
            case PAGE_REGISTER:
                root = buildRegisterPage();
                break;
            case PAGE_RESET:
                root = buildResetPage();
                break;
            default:
                root = buildAccountPage();
                break;
        }
        // The scroll wrapper lets tall pages fit short screens, such as in landscape.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        setContentView(scrollView);
    }

    private LinearLayout buildAccountPage() {
        LinearLayout page = newPage("账号登录");
        final EditText account = addEdit(page, "请输入账号", false);
        final EditText password = addEdit(page, "请输入密码", true);
        // Prefills the saved username and password, so a returning user can simply tap login.
        if (mLastSession != null) {
            account.setText(mLastSession.getUsername());
            password.setText(mLastSession.getPassword());
        }
        addButton(page, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmpty(account, password)) {
                    Toast.toastInfo(LoginActivity.this, "账号和密码不能为空");
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("account", text(account));
                params.put("password", text(password));
                // Type 0: login with account and password.
                EvtelixSdkImplCallback.verifyUserLogin(LoginActivity.this, 0, params);
            }
        });
        addPageLink(page, "手机号登录", PAGE_PHONE);
        addPageLink(page, "注册账号", PAGE_REGISTER);
        addPageLink(page, "忘记密码", PAGE_RESET);
        return page;
    }

    private LinearLayout buildPhonePage() {
        LinearLayout page = newPage("手机号登录");
        final EditText phone = addEdit(page, "请输入手机号", false);
        final EditText code = addEdit(page, "请输入验证码", false);
        addCodeButton(page, phone);
        addButton(page, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmpty(phone, code)) {
                    Toast.toastInfo(LoginActivity.this, "手机号和验证码不能为空");
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", text(phone));
                params.put("code", text(code));
                // Type 1: login with phone and code.
                EvtelixSdkImplCallback.verifyUserLogin(LoginActivity.this, 1, params);
            }
        });
        addPageLink(page, "账号登录", PAGE_ACCOUNT);
        return page;
    }

    private LinearLayout buildRegisterPage() {
        LinearLayout page = newPage("注册账号");
        final EditText account = addEdit(page, "请输入账号", false);
        final EditText password = addEdit(page, "请输入密码", true);
        addButton(page, "注册并登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmpty(account, password)) {
                    Toast.toastInfo(LoginActivity.this, "账号和密码不能为空");
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("account", text(account));
                params.put("password", text(password));
                // Sends the account and password under the same keys as the account login.
                EvtelixSdkImplCallback.registerUserByAccount(LoginActivity.this, params, false);
            }
        });
        addPageLink(page, "返回登录", PAGE_ACCOUNT);
        return page;
    }

    private LinearLayout buildResetPage() {
        LinearLayout page = newPage("重置密码");
        final EditText phone = addEdit(page, "请输入手机号", false);
        final EditText code = addEdit(page, "请输入验证码", false);
        addCodeButton(page, phone);
        final EditText password = addEdit(page, "请输入新密码", true);
        addButton(page, "确认重置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmpty(phone, code, password)) {
                    Toast.toastInfo(LoginActivity.this, "手机号、验证码和新密码不能为空");
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                // The reset keys differ from the login ones: phoneNumber, verifyCode and newPwd.
                params.put("phoneNumber", text(phone));
                params.put("verifyCode", text(code));
                params.put("newPwd", text(password));
                // With no saved session, the user id is sent as "".
                String userId = mLastSession == null ? "" : mLastSession.getUserId();
                EvtelixSdkImplCallback.modifyPassword(LoginActivity.this, userId, params);
            }
        });
        addPageLink(page, "返回登录", PAGE_ACCOUNT);
        return page;
    }

    /**
     * Shared by the phone and reset pages. It sends a code to whatever is in that page's phone
     * field.
     */
    private void addCodeButton(LinearLayout page, final EditText phone) {
        addButton(page, "获取验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmpty(phone)) {
                    Toast.toastInfo(LoginActivity.this, "手机号不能为空");
                    return;
                }
                RequestEvtelix.sendVerifyCode(LoginActivity.this, text(phone), new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo result) {
                        // Code 0 shows "sent". Any other code shows the server's message, or a
                        // fixed failure text when that message is empty.
                        Toast.toastInfo(LoginActivity.this, result.code == 0 ? "验证码已发送"
                                : (TextUtils.isEmpty(result.msg) ? "验证码发送失败" : result.msg));
                    }
                });
            }
        });
    }

    private LinearLayout newPage(String title) {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp in pixels, so a density of 3.0 gives 48 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        page.setPadding(padding, padding, padding, padding);
        addText(page, title).setTextSize(18);
        return page;
    }

    private TextView addText(LinearLayout page, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        page.addView(view);
        return view;
    }

    private EditText addEdit(LinearLayout page, String hint, boolean password) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        edit.setSingleLine(true);
        if (password) {
            // The password variation hides the typed characters.
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        page.addView(edit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return edit;
    }

    private void addButton(LinearLayout page, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        page.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void addPageLink(LinearLayout page, String text, final int target) {
        TextView link = addText(page, text);
        // This 16 is raw pixels, unlike the page padding, which is scaled by density.
        link.setPadding(0, 16, 0, 0);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A link swaps pages within this activity, so back from any page leaves the whole
                // screen with a cancel.
                showPage(target);
            }
        });
    }

    private static String text(EditText edit) {
        // Trimmed, so "  a " becomes "a" and input made only of spaces counts as empty.
        return edit.getText().toString().trim();
    }

    /**
     * True if any field is empty, so (filled, "") gives true. With no fields it returns false.
     */
    private static boolean isEmpty(EditText... edits) {
        for (EditText edit : edits) {
            if (TextUtils.isEmpty(text(edit))) {
                return true;
            }
        }
        return false;
    }
}
