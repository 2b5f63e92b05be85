/*
 * Builds and runs the email and password login screen inside a supplied Dialog. Every widget is
 * placed by hand in one RelativeLayout using fixed dp margins on a 300×280 dp panel. addNeoView
 * creates the widgets in a set order, then initData fills the name and password fields from the
 * accounts stored by SaveUserInfo. The instance is a lazily created singleton, so each build
 * replaces the views and the Activity that later callbacks use. The login button checks the input
 * and passes it to LoginManager; outside code may then call setCodeLayout, getCodeVisib and
 * saveAccountInfo, and a dropdown arrow opens a popup of saved accounts whose adapter calls back
 * into this class.
 */
package com.fenlevo.neosdk.module.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.init.InitManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;

import java.util.ArrayList;

/**
 * Also acts as the listener for the saved-account popup, so item clicks and delete clicks from
 * SelectListAdapter and the window's dismissal all arrive at the methods at the bottom of this
 * class.
 */
public class NeoViewLogin implements SelectListAdapter.OnItemClickListener, SelectListAdapter.OnDelBtnClickListener,
        PopupWindow.OnDismissListener {
    private Activity act;
    /**
     * Both fields are created again on every addNeoView. The login click, initData and the account
     * callbacks read and write them directly, so none of those may run before a build.
     */
    EditText userName, passWord;
    /**
     * Credentials captured at the last login click, with spaces removed, or pushed in through
     * setUserId and setPassWords. saveAccountInfo persists whatever these hold at the moment it is
     * called.
     */
    private String userId;
    private String passWords;
    /**
     * rember is the clickable checkbox image and rember2 its caption. setRember moves the two
     * together so they stay on one row.
     */
    TextView rember, rember2;
    /**
     * The captcha input and its image both start GONE and become visible only through
     * setCodeLayout with a non-null bitmap.
     */
    private EditText verifyCode;
    private ImageView codeView;

    /**
     * The single shared instance. getInstance creates it on first use without any locking, so it
     * should be reached from one thread.
     */
    private static NeoViewLogin neoView;

    private NeoViewLogin() {

    }

    public static NeoViewLogin getInstance() {
        if (neoView == null) {
            neoView = new NeoViewLogin();
        }
        return neoView;
    }

    /**
     * mArrow swaps between the dropdown and dropup images while the account popup is open.
     * mAccounts is the in-memory account list: its order is the popup order, and index 0 is the
     * entry initData prefills.
     */
    private TextView mArrow;
    private PopupWindow mSelectWindow;
    private LayoutInflater mInflater;
    private ArrayList<String> mAccounts;

    /**
     * 登陆页面
     */
    public void addNeoView(Activity act, Dialog dialog) {
        // The Activity is stored first because every helper below reads act for views, resources
        // and display metrics.
        this.act = act;
        RelativeLayout loginll = new RelativeLayout(this.act);
        loginll.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE,
                0, 20f));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // applyDimension multiplies the dp value by the screen density and the cast truncates. At
        // density 2.0 the panel is 600 px wide and 560 px high.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280,
                this.act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                this.act.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.END_OF, -1);
        // Order matters here. setUser and setPassWord must run before setShowPassWord, which puts
        // a transformation on passWord, and before initData, which writes both fields.
        // setVerifyCode may follow setNeoLogin because the login listener reads verifyCode only
        // when clicked.
        setBack(loginll, dialog);
        setLogo(loginll);
        setLibel1(loginll);
        setUser(loginll);
        setPassWord(loginll);
        setSignUp(loginll, dialog);
        setNeoLogin(loginll);
        setForgotPassWord(loginll, dialog);
        setRember1(loginll);
        setRember2(loginll);
        setShowPassWord(loginll);
        setVerifyCode(loginll);
        setCodeView(loginll);
        setAccountsList(loginll);
        initData();
        // The params carry the 300×280 dp size and the centring rules into the dialog's content
        // area.
        dialog.setContentView(loginll, params);

    }

    private void initData() {
        try {
            mInflater = (LayoutInflater) act.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            mAccounts = new ArrayList<>();
            // getAccountInfo is given the empty list, and the reference it returns becomes
            // mAccounts. The popup and the delete callback later work on that same list.
            mAccounts = SaveUserInfo.getInstance().getAccountInfo(act, mAccounts);
            // Only the first stored account is prefilled. With no accounts, both fields stay
            // empty.
            if (mAccounts.size() != 0) {
                userName.setText(mAccounts.get(0));
                if (SaveUserInfo.getInstance().getAccountMap() != null) {
                    // The password comes from a separate map keyed by account name. Concatenating
                    // with the empty string turns the looked-up value into text before it is set.
                    passWord.setText("" + SaveUserInfo.getInstance().getAccountMap().get(mAccounts.get(0)));
                }
            }

        } catch (Exception e) {
            // Any failure while loading is only logged and the fields keep what they had, so the
            // screen still opens.
            NeoLog.i("login_neo initData account Exception:" + e.getLocalizedMessage());
        }
    }

    public void saveAccountInfo() {
        NeoLog.i("saveAccountInfo userId:" + userId);
        // Writes only when both userId and passWords are non-empty. With the remember box
        // unchecked, the account name is still stored, but with an empty password; the current
        // time in milliseconds goes with it in both cases.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(passWords)) {
            NeoLog.i("saveAccountInfo userId:" + userId);
            if (isRember) {
                SaveUserInfo.getInstance().setAccountInfo(act, userId, passWords, System.currentTimeMillis());
            } else {
                SaveUserInfo.getInstance().setAccountInfo(act, userId, "", System.currentTimeMillis());
            }
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPassWords(String passWords) {
        this.passWords = passWords;
    }

    /**
     * Adds a 40×40 dp container in the top-left corner that holds a 20×20 dp back icon inset 20
     * dp. Both that container and the hardware back key lead back to the login chooser view.
     */
    private void setBack(final RelativeLayout loginll, final Dialog dialog) {

        RelativeLayout rl = new RelativeLayout(act);
        loginll.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE,
                0, 20f));
        RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        logoparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                act.getResources().getDisplayMetrics());
        logoparams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                act.getResources().getDisplayMetrics());
        logoparams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                act.getResources().getDisplayMetrics()));
        logoparams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                act.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramsIcon.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                act.getResources().getDisplayMetrics());
        paramsIcon.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                act.getResources().getDisplayMetrics());
        paramsIcon.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                act.getResources().getDisplayMetrics()));
        paramsIcon.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                act.getResources().getDisplayMetrics());
        final TextView icon = new TextView(act);
        icon.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/back")));
        // The listener is on rl, the 40 dp container, and not on the icon itself.
        rl.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // This proceeds only when NeoUtils.onCheck returns false for this key. The same
                // guard pattern appears on the other navigation and login clicks.
                if (!NeoUtils.onCheck("neoback", act, true)) {
                    // The panel is hidden rather than removed before NeoLoginDialog builds its
                    // view into the same dialog.
                    loginll.setVisibility(RelativeLayout.GONE);
                    NeoLoginDialog.getInstance().addLoginView(dialog);

                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                // Only events with repeat count 0 act, so holding the back key does not repeat the
                // switch.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    loginll.setVisibility(RelativeLayout.GONE);
                    // The handler clears itself before switching, so the next screen starts
                    // without it. The sign-up path clears it as well.
                    dialog.setOnKeyListener(null);
                    NeoLoginDialog.getInstance().addLoginView(dialog);

                }
                // Returning false leaves every key event unconsumed, so the dialog's own key
                // handling still runs afterwards.
                return false;
            }
        });
        NeoUtils.setOnTouch(icon, true);
        rl.addView(icon, paramsIcon);
        loginll.addView(rl, logoparams);
    }

    private void setLogo(RelativeLayout loginll) {
        RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        logoparams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                act.getResources().getDisplayMetrics()));
        logoparams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                act.getResources().getDisplayMetrics());

        TextView textView = new TextView(act);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16);
        // This concatenated default is kept if the lookup below throws. For example, toString
        // fails when the chosen key has no entry.
        String loginMsg = NeoLanguageData.getInstance().getMap().get("Neo_login_neo") + "";
        try {
            // NeoData.isPix chooses which of the two title keys is shown.
            if (NeoData.getInstance().isPix()) {
                loginMsg = NeoLanguageData.getInstance().getMap().get("Neo_login_pix").toString();
            } else {
                loginMsg = NeoLanguageData.getInstance().getMap().get("Neo_login_neo").toString();
            }
        } catch (Exception e) {
            NeoLog.e("loginMsg get url Exception:" + e.getLocalizedMessage());
        }
        textView.setText("  " + loginMsg);
        loginll.addView(textView, logoparams);
    }

    private void setUser(RelativeLayout loginll) {
        RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The field is 37 dp high and 260 dp wide, centred in the 300 dp panel, so it spans 20 to
        // 280 dp. The dropdown arrow, starting at 250 dp, sits inside its right end.
        logoparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37,
                act.getResources().getDisplayMetrics());
        logoparams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260,
                act.getResources().getDisplayMetrics());
        logoparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoparams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53,
                act.getResources().getDisplayMetrics());
        userName = new EditText(act);
        userName.setTextSize(12);
        userName.setTextColor(Color.BLACK);
        userName.setHint("  " + NeoLanguageData.getInstance().getMap().get("Neo_login_email"));
        userName.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act, "neo_backgroud_color"), Color.WHITE,
                0, 5f));
        // This focus listener only logs and changes nothing.
        userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    NeoLog.i("userName Got the focus。。。。。。");
                } else {
                    // 此处为失去焦点时的处理内容
                    NeoLog.i("userName Lost focus。。。。。。");
                }
            }
        });
        // IME_FLAG_NO_FULLSCREEN stops the keyboard from switching to fullscreen extract mode in
        // landscape, so the dialog stays visible while typing.
        userName.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        userName.setSingleLine();
        loginll.addView(userName, logoparams);
    }

    private void setPassWord(RelativeLayout loginll) {
        RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        logoparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37,
                act.getResources().getDisplayMetrics());
        logoparams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260,
                act.getResources().getDisplayMetrics());
        logoparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Same size as the name field, but placed at 99 dp, leaving a 9 dp gap below the name
        // field, which ends at 53 + 37 = 90 dp. No password input type is set; masking comes from
        // the transformation in setShowPassWord.
        logoparams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 99,
                act.getResources().getDisplayMetrics());
        passWord = new EditText(act);
        passWord.setTextSize(12);
        passWord.setTextColor(Color.BLACK);
        passWord.setHint("  " + NeoLanguageData.getInstance().getMap().get("Neo_login_password"));

        passWord.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act, "neo_backgroud_color"),
                Color.WHITE, 0, 5f));
        passWord.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        passWord.setSingleLine();
        loginll.addView(passWord, logoparams);
    }

    private void setShowPassWord(RelativeLayout loginll) {
        RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        logoparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                act.getResources().getDisplayMetrics());
        logoparams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                act.getResources().getDisplayMetrics());
        logoparams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250,
                act.getResources().getDisplayMetrics()));
        // The 20 dp eye icon at 108 dp is vertically centred on the password field: 99 + (37 − 20)
        // / 2 = 107.5.
        logoparams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 108,
                act.getResources().getDisplayMetrics());
        final TextView showPassWord = new TextView(act);
        showPassWord.setBackground(
                new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/show_view_off")));
        // Each build resets to the masked state so that the flag, the field's transformation and
        // the icon image all agree.
        isShowN = false;
        passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());// 物理隐藏
        showPassWord.setBackground(
                new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/show_view_off")));
        showPassWord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShowN records which transformation passWord currently has. Each click swaps
                // the flag, the transformation and the icon image together.
                if (!isShowN) {
                    isShowN = true;
                    //密码改成可见
                    passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPassWord.setBackground(
                            new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/show_view")));
                } else {
                    isShowN = false;
                    //密码改成不可见
                    passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPassWord.setBackground(
                            new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/show_view_off")));
                }
            }
        });
        loginll.addView(showPassWord, logoparams);
    }

    /**
     * Draws a 1 dp high, 260 dp wide line at 43 dp, between the title and the name field, using an
     * empty TextView with a background colour.
     */
    private void setLibel1(RelativeLayout loginll) {

        RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        logoparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                act.getResources().getDisplayMetrics());
        logoparams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260,
                act.getResources().getDisplayMetrics());
        logoparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoparams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43,
                act.getResources().getDisplayMetrics());

        TextView libel1 = new TextView(act);
        libel1.setText("");
        libel1.setBackgroundColor(NeoUtils.getColor(act, "neo_text_color"));
        loginll.addView(libel1, logoparams);
    }

    private void setSignUp(final RelativeLayout loginll, final Dialog dialog) {
        RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        logoparams.height = LayoutParams.WRAP_CONTENT;
        logoparams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260,
                act.getResources().getDisplayMetrics());
        logoparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // This row sits at 257 dp, below the login button, which ends at 215 + 37 = 252 dp. The
        // link is right-aligned inside a 260 dp LinearLayout, opposite the forgot-password link on
        // the left.
        logoparams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 257,
                act.getResources().getDisplayMetrics());
        LinearLayout linearLayout = new LinearLayout(act);
        linearLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE,
                0, 20f));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Calling toString here requires the SDK init map to contain a status entry.
        String statue = InitManager.getInstance().getSdkInitMap().get("status").toString();

        LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        linearparams.gravity = Gravity.RIGHT;

        TextView basic_sign_up = new TextView(act);
        NeoUtils.setOnTouch(basic_sign_up);
        basic_sign_up.setTextColor(NeoUtils.getColor(act, "colorGreenlight"));
        basic_sign_up.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        basic_sign_up.setText("" + NeoLanguageData.getInstance().getMap().get("Neo_sign_up"));


        basic_sign_up.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!NeoUtils.onCheck("tosignUp", act, true)) {
                    loginll.setVisibility(RelativeLayout.GONE);
                    // Clears the back-key handler before the sign-up view is built into the same
                    // dialog.
                    dialog.setOnKeyListener(null);
                    NeoSignUpView.getInstance().signUpView(act, dialog);
                }
            }
        });
        // 状态为4或5，或未开放注册时，注册入口不可点击
        if (statue.equals("4") || statue.equals("5") || InitManager.getInstance().getIsReg() == 0) {
            // A View holds only one click listener, so this empty listener replaces the one above
            // and the link does nothing. The grey text colour shows it as disabled.
            basic_sign_up.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            basic_sign_up.setTextColor(NeoUtils.getColor(act, "neo_text_color"));
        }
        linearLayout.addView(basic_sign_up, linearparams);
        loginll.addView(linearLayout, logoparams);
    }

    private void setNeoLogin(RelativeLayout loginll) {
        RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        logoparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37,
                act.getResources().getDisplayMetrics());
        logoparams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260,
                act.getResources().getDisplayMetrics());
        logoparams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                act.getResources().getDisplayMetrics()));
        // The button spans 20 to 280 dp horizontally and 215 to 252 dp vertically. That leaves 10
        // dp below the remember row even after setRember moves it to end at 205 dp.
        logoparams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 215,
                act.getResources().getDisplayMetrics());

        Button nealogin = new Button(act);
        NeoUtils.setOnTouch(nealogin);
        nealogin.setPadding(0, 0, 0, 0);
        nealogin.setTextColor(Color.WHITE);
        nealogin.setAllCaps(false);
        nealogin.setText("" + NeoLanguageData.getInstance().getMap().get("Neo_log_in"));
        nealogin.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act, "colorMediumSeaGreen"), Color.WHITE,
                0, 10f));

        nealogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NeoUtils.onCheck("toneoLogin", act, true)) {

                    userId = userName.getText().toString().trim().replaceAll(" ", "");
                    passWords = passWord.getText().toString().trim().replaceAll(" ", "");

                    // The checks run in order: both fields non-empty, the name is an email, and
                    // the captcha is filled in when shown. Each failed check shows its own toast
                    // and stops the click.
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(passWords)) {
                        if (NeoUtils.isEmail(userId)) {

                            // The captcha is required only while it is visible, which means after
                            // setCodeLayout has revealed it.
                            if (verifyCode.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verifyCode.getText().toString())) {
                                ToastHelper.toast(act, NeoLanguageData.getInstance().getMap().get("Neo_code_null") + "");
                                return;
                            }

                            // The progress dialog opens only once every check has passed.
                            ProgressUtil.getInstance().openProgressDialog(act);

                            NeoLog.i("neo login:" + userId);
                            // While the captcha row is hidden, this field is empty, so an empty
                            // code is passed.
                            String code = verifyCode.getText().toString().trim().replaceAll(" ", "");
                            NeoUtils.logOnClick("dc_neo_sdk_new_login_method", 2);
                            try {
                                LoginManager.getInstance().loginVerfiy(true, userId, passWords, 0, "", code);
                            } catch (Exception e) {
                                // An exception thrown while starting the request is caught and
                                // only logged.
                                NeoLog.i("neo login user is Exception:" + e.getLocalizedMessage());
                            }
                        } else {
                            ToastHelper.toast(act, NeoLanguageData.getInstance().getMap().get("Neo_not_neEmail") + "");
                        }
                    } else {
                        ToastHelper.toast(act, NeoLanguageData.getInstance().getMap().get("Neo_account_null") + "");
                    }
                }

            }
        });
        loginll.addView(nealogin, logoparams);
    }

    private void setForgotPassWord(final RelativeLayout loginll, final Dialog dialog) {
        RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        logoparams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                act.getResources().getDisplayMetrics()));
        // Left-aligned at 20 dp on the same 257 dp row as the sign-up link. Unlike setBack's
        // button and setSignUp, it leaves the dialog's key listener in place.
        logoparams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 257,
                act.getResources().getDisplayMetrics());

        TextView forgetpassWord = new TextView(act);
        NeoUtils.setOnTouch(forgetpassWord);
        forgetpassWord.setTextColor(NeoUtils.getColor(act, "colorGreenlight"));

        forgetpassWord.setText("" + NeoLanguageData.getInstance().getMap().get("Neo_forgot_password"));
        forgetpassWord.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetpassWord.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!NeoUtils.onCheck("forgot", act, true)) {
                    loginll.setVisibility(RelativeLayout.GONE);
                    NeoForGotView.getInstance().forgotView(act, dialog);
                }
            }
        });

        loginll.addView(forgetpassWord, logoparams);
    }

    /**
     * The remember-password state read by saveAccountInfo. setRember1 resets it to true on every
     * build to match the checked image it shows.
     */
    boolean isRember = true;

    private void setRember1(RelativeLayout loginll) {

        isRember = true;
        RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        logoparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                act.getResources().getDisplayMetrics());
        logoparams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                act.getResources().getDisplayMetrics());
        logoparams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                act.getResources().getDisplayMetrics()));
        logoparams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146,
                act.getResources().getDisplayMetrics());
        rember = new TextView(act);
        rember.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/on_in")));
        rember.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Each click flips the flag and swaps the checked and unchecked images, so the
                // image always reflects what saveAccountInfo will do.
                if (isRember) {
                    isRember = false;
                    rember.setBackground(
                            new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/no_in")));
                } else {
                    isRember = true;
                    rember.setBackground(
                            new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/on_in")));

                }

            }
        });
        NeoUtils.setOnTouch(rember);
        loginll.addView(rember, logoparams);
    }

    private void setRember2(RelativeLayout loginll) {
        RelativeLayout.LayoutParams logoparams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The caption starts at 40 dp, directly after the 20 dp checkbox that starts at 20 dp.
        logoparams2.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                act.getResources().getDisplayMetrics()));

        logoparams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146,
                act.getResources().getDisplayMetrics());
        rember2 = new TextView(act);
        rember2.setTextColor(Color.BLACK);
        rember2.setTextSize(16);
        rember2.setText("  " + NeoLanguageData.getInstance().getMap().get("Neo_remeber_password"));
        loginll.addView(rember2, logoparams2);
    }

    private void setVerifyCode(RelativeLayout loginll) {
        // 验证码
        RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The captcha input spans 20 to 165 dp on the 146 dp row. The remember row also uses that
        // row until setRember moves it. Only numeric input is allowed.
        logoparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33,
                act.getResources().getDisplayMetrics());
        logoparams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145,
                act.getResources().getDisplayMetrics());
        logoparams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                act.getResources().getDisplayMetrics()));
        logoparams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146,
                act.getResources().getDisplayMetrics());

        verifyCode = new EditText(act);
        verifyCode.setPadding(0, 0, 0, 0);
        verifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCode.setTextSize(12);
        verifyCode.setTextColor(Color.BLACK);
        verifyCode.setHint("  " + NeoLanguageData.getInstance().getMap().get("Neo_verify_code"));

        verifyCode.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act, "neo_backgroud_color"),
                Color.WHITE, 0, 5f));
        loginll.addView(verifyCode, logoparams);
        // Added hidden so that it takes no space until setCodeLayout shows it.
        verifyCode.setVisibility(View.GONE);
    }

    private void setCodeView(RelativeLayout loginll) {
        RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The image spans 175 to 280 dp. After a 10 dp gap from the input, it ends flush with the
        // 280 dp right edge of the fields.
        logoparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33,
                act.getResources().getDisplayMetrics());
        logoparams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105,
                act.getResources().getDisplayMetrics());
        logoparams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175,
                act.getResources().getDisplayMetrics()));
        logoparams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146,
                act.getResources().getDisplayMetrics());
        codeView = new ImageView(act);
        NeoUtils.setOnTouch(codeView);
        codeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NeoLog.i("codeView refreshcode:");
                // Tapping the image asks NeoUtils.refreshcode for a new captcha. A new image comes
                // back in through setCodeLayout.
                NeoUtils.refreshcode(true);
            }
        });
        loginll.addView(codeView, logoparams);
        codeView.setVisibility(View.GONE);
    }

    /**
     * Reports whether the captcha row is showing. addNeoView must have run first, because
     * verifyCode is null until then.
     */
    public boolean getCodeVisib() {
        return verifyCode.getVisibility() == View.VISIBLE;
    }


    /**
     * Moves the checkbox and caption from 146 dp to 185 dp so they clear the captcha row, which
     * now fills 146 to 179 dp. The remember row then ends at 205 dp, above the login button at 215
     * dp.
     */
    private void setRember() {

        RelativeLayout.LayoutParams remberParams = (RelativeLayout.LayoutParams) rember.getLayoutParams();
        remberParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                act.getResources().getDisplayMetrics()));
        remberParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185,
                act.getResources().getDisplayMetrics());
        // Margins changed on the fetched params take effect when the params are set back, because
        // setLayoutParams requests a new layout.
        rember.setLayoutParams(remberParams);

        RelativeLayout.LayoutParams rember2Params = (RelativeLayout.LayoutParams) rember2.getLayoutParams();
        rember2Params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                act.getResources().getDisplayMetrics()));
        rember2Params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185,
                act.getResources().getDisplayMetrics());
        rember2.setLayoutParams(rember2Params);

    }


    /**
     * Shows the captcha image and input together and shifts the remember row down. Calling it
     * again only replaces the image, because setRember sets fixed margins and does not add to
     * them.
     */
    public void setCodeLayout(Bitmap verifyImg) {

        NeoLog.i("########### setCodeLayout  verification code!");

        if (verifyImg != null) {
            codeView.setImageBitmap(verifyImg);
            verifyCode.setVisibility(View.VISIBLE);
            codeView.setVisibility(View.VISIBLE);
            setRember();
        } else {
            // A null bitmap is only logged, and the layout keeps its current state.
            NeoLog.e("Error getting verification code!");
        }
    }

    /**
     * Whether the password is currently shown in plain text. setShowPassWord resets it to false on
     * every build.
     */
    private boolean isShowN = false;

    private void setAccountsList(RelativeLayout loginll) {
        RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        logoparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                act.getResources().getDisplayMetrics());
        logoparams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                act.getResources().getDisplayMetrics());
        logoparams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250,
                act.getResources().getDisplayMetrics()));
        // The 20 dp arrow at 63 dp sits near the vertical middle of the name field: 53 + (37 − 20)
        // / 2 = 61.5.
        logoparams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63,
                act.getResources().getDisplayMetrics());
        mArrow = new TextView(act);
        mArrow.setBackground(
                new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/dropdown")));

        mArrow.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // With no saved accounts, the arrow does nothing. Otherwise it flips to the up
                // image, and onDismiss flips it back.
                if (mAccounts.size() != 0) {
                    mArrow.setBackground(
                            new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/dropup")));
                    showAccountChoiceWindow();
                }
            }
        });
        loginll.addView(mArrow, logoparams);
    }

    private void showAccountChoiceWindow() {
        ResUtil resUtil = ResUtil.getInstance(act);
        // The list layout and its view ids are looked up by name at run time through ResUtil.
        View v = mInflater.inflate(resUtil.getLayoutId("neo_select_list"), null);
        RelativeLayout selectList = v
                .findViewById(resUtil.getIdentifier("input_select_listlayout", "id"));
        ListView lvInoutSelect = v.findViewById(resUtil.getIdentifier("input_select_list", "id"));
        lvInoutSelect.setDividerHeight(0);
        NeoLog.i("showAccountChoiceWindow mAccounts:" + mAccounts.size());
        // The adapter receives mAccounts itself, so removals and reorders made in the callbacks
        // change what the next popup shows. Each opening builds a fresh adapter and window.
        SelectListAdapter listAdapter = new SelectListAdapter(act, mAccounts);
        listAdapter.setOnItemClickListener(this);
        listAdapter.setOnDelBtnClickListener(this);
        lvInoutSelect.setAdapter(listAdapter);

        // The width matches the measured name field so the list lines up underneath it. The last
        // argument makes the window focusable.
        mSelectWindow = new PopupWindow(selectList, userName.getMeasuredWidth(), LayoutParams.WRAP_CONTENT, true);

        mSelectWindow.setOutsideTouchable(true);
        mSelectWindow.setFocusable(true);
        mSelectWindow.setOnDismissListener(this);

        // Anchored directly below userName with no offset.
        mSelectWindow.showAsDropDown(userName, 0, 0);
    }

    /**
     * Runs on every dismissal, whether from an outside touch or from the item and delete
     * callbacks, so the arrow always returns to the down image.
     */
    @Override
    public void onDismiss() {
        mArrow.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/dropdown")));
    }

    /**
     * Fills both fields with the chosen account and its saved password, then moves that account to
     * the front of mAccounts so it heads the next popup.
     */
    @Override
    public void onItemClicked(int position) {
        mSelectWindow.dismiss();
        userName.setText(mAccounts.get(position));
        if (SaveUserInfo.getInstance().getAccountMap() != null) {
            passWord.setText(SaveUserInfo.getInstance().getAccountMap().get(mAccounts.get(position)).toString());
        }
        listSort(mAccounts.get(position));
    }

    /**
     * Removes the account from storage, from the password map and from mAccounts. Both removal
     * calls read mAccounts.get(position) before the list item is dropped, so they act on the same
     * entry.
     */
    @Override
    public void onDelBtnClicked(int position) {
        mSelectWindow.dismiss();
        SaveUserInfo.getInstance().deletAccountInfo(act, mAccounts.get(position));
        // When the deleted account is the one shown, the fields switch to the new first account.
        // With [a, b] and a showing, deleting position 0 leaves [b] and fills in b with its
        // password. When no accounts remain, both fields are cleared.
        if (userName.getText().toString().equals(mAccounts.get(position))) {
            NeoLog.i("onDelBtnClicked:");
            if (SaveUserInfo.getInstance().getAccountMap() != null) {
                SaveUserInfo.getInstance().deletMap(mAccounts.get(position));
            }
            mAccounts.remove(position);
            String firstAccount = "";
            if (mAccounts.size() != 0) {
                firstAccount = mAccounts.get(0);
            }
            userName.setText(firstAccount);
            if (SaveUserInfo.getInstance().getAccountMap() != null && !TextUtils.isEmpty(firstAccount)) {
                passWord.setText(SaveUserInfo.getInstance().getAccountMap().get(firstAccount).toString());
            } else {
                passWord.setText("");
            }
        } else {
            // Otherwise only the storage, the map and the list change, and the visible fields are
            // left as they are.
            NeoLog.i("onDelBtnClicked not NUM 1 user:");
            if (SaveUserInfo.getInstance().getAccountMap() != null) {
                SaveUserInfo.getInstance().deletMap(mAccounts.get(position));
            }
            mAccounts.remove(position);
        }
    }

    /**
     * Swaps every entry equal to userid into index 0. For [a, b, c] and c, the step at i = 2 gives
     * [c, b, a]: only the chosen entry and the old first entry move. A match already at index 0
     * swaps with itself.
     */
    public void listSort(String userid) {
        if (mAccounts != null && mAccounts.size() > 0) {
            int len = mAccounts.size();
            for (int i = 0; i < len; i++) {
                String str = mAccounts.get(i);
                if (userid.equals(str)) {
                    String first = mAccounts.get(0);
                    mAccounts.set(0, mAccounts.get(i));
                    mAccounts.set(i, first);
                }
            }
        }
    }
}
