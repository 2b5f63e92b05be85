/*
 * Builds and runs a modal dialog that asks the signed-in user for an email and a password and
 * sends them to the server to upgrade the current account. toUpgrade creates the dialog, upView
 * assembles its absolutely positioned views, and the confirm button checks the input before it
 * calls upgradeHttp. upgradeHttp gathers the stored login data, game data and device data into an
 * encoded and signed payload, posts it from a worker thread and branches on the returned code.
 * Failures go through reUpgradeHttp, which uses the shared reCheck counter to limit retries. The
 * input fields, the activity and the counter live on one shared instance.
 */
package com.fenlevo.neosdk.module.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.NeoMd5Util;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.center.NeoUserCenterView;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UpgradeManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

public class NeoUpGradeView {

    /**
     * Created lazily by getInstance on the first call, then returned on every later call, so every
     * dialog shares the fields below.
     */
    private static NeoUpGradeView neoView;


    private NeoUpGradeView(){}

    public static NeoUpGradeView getInstance(){
        if(neoView == null)
            neoView = new NeoUpGradeView();
        return neoView;
    }

    /**
     * The confirm button resets this to 0. reUpgradeHttp reads it and then raises it on every
     * failure.
     */
    private int reCheck = 0;//升级请求失败重新尝试计数
    /**
     * Kept after dismissal so toUpgrade can test isShowing and avoid opening a second dialog on
     * top of the first.
     */
    private Dialog dialog;
    /**
     * Set by toUpgrade and read by every view builder and by the network code. upView is public
     * but depends on this being set first.
     */
    private Activity act;
    //账号
    EditText userName;
    //密码
    EditText passWord;

    /**
     * Any exception here is logged and swallowed, so callers never see a failure from closing the
     * dialog.
     */
    public void dismiss(){
        NeoLog.e("BindDialogView dismiss:");
        try{
            // Closes any progress indicator as well, so none stays on screen after the dialog is
            // gone.
            ProgressUtil.getInstance().closeProgressDialog();
            if(dialog != null){
                dialog.dismiss();
            }

            // The flag on the user-center singleton is set 200 ms later rather than at once. The
            // dialog field is not cleared, so a later isShowing check returns false.
            ThreadUtil.runPostDelayed(new Runnable() {
                @Override
                public void run() {
                    NeoUserCenterView.getInstance().isTop = true;
                }
            },200);

        }catch (Exception e){
            NeoLog.e("dismiss Exception" + e.getLocalizedMessage());
        }
    }

    /**
     * Builds a fresh Dialog and fresh views on each call unless the previous dialog is still
     * visible. Any exception during setup is logged, and no dialog is shown in that case.
     */
    public void toUpgrade(Activity act){
        this.act = act;
        NeoLog.e("BindDialogView login:");
        try {
            if(dialog != null && dialog.isShowing()){
                NeoLog.e("BindDialogView Not closed, no operation！");
                return;
            }

            // Uses the activity passed in, so the dialog attaches to that activity's window.
            dialog = new Dialog(this.act);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //设置背景透明
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Touches outside the dialog and the system back action do not close it. Closing
            // happens only through dismiss, from the key listener or the back area.
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // A repeat count of 0 limits this to the first press event, so holding the key
                    // calls dismiss only once.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        dismiss();

                        // Both branches return false, so the key event is never marked as
                        // consumed.
                        return false;
                    }
                    return false;
                }
            });
            // Layout must be built before show so the content view is in place when the dialog
            // appears.
            upView(dialog);
            NeoUtils.logOnClick("dc_neo_sdk_upgrade_pop",0);
            dialog.show();
        } catch (Exception e) {
            NeoLog.e("BindDialogView login Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Adds every child to one RelativeLayout, using margins measured from the top-left corner.
     * Children added later are drawn over earlier ones.
     */
    public void upView(Dialog dialog){
        RelativeLayout relativeLayout = new RelativeLayout(act);
        relativeLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The card is 300 by 280 dp. For example, at a density of 2.0 it becomes 600 by 560 px,
        // and it is centred in the dialog window.
        layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,280, act.getResources().getDisplayMetrics());
        layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,300, act.getResources().getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // The vertical stack in dp is: back area 0–40, title at 18, divider at 43, email 53–90,
        // password 99–136, notice text from 141, button 225–262.
        setBack(relativeLayout);

        setLogo(relativeLayout);

        setLibel1(relativeLayout);

        setUser(relativeLayout);

        setPassWord(relativeLayout);

        setUpgradeBtn(relativeLayout);

        setLayout(relativeLayout);

        // Must run after setPassWord, because it reads the passWord field. Adding it last draws
        // the eye icon on top of the password box.
        setShowPassWord(relativeLayout);

        dialog.setContentView(relativeLayout,layoutParams);
    }

    /**
     * Places a 40 by 40 dp tap area in the top-left corner. Its 20 by 20 dp icon is offset 20 dp
     * in each direction, so the icon fills the lower-right quarter.
     */
    private void setBack(RelativeLayout relativeLayout){
        RelativeLayout backArea = new RelativeLayout(act);
        relativeLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        RelativeLayout.LayoutParams backAreaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backAreaParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40, act.getResources().getDisplayMetrics());
        backAreaParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40, act.getResources().getDisplayMetrics());
        backAreaParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0, act.getResources().getDisplayMetrics()));
        backAreaParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0, act.getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20, act.getResources().getDisplayMetrics());
        textParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20, act.getResources().getDisplayMetrics());
        textParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20, act.getResources().getDisplayMetrics()));
        textParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20, act.getResources().getDisplayMetrics());
        TextView textView = new TextView(act);
        textView.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act,"fenlevo/img/back")));
        NeoUtils.setOnTouch(textView,true);

        // The listener sits on the whole 40 dp area, not only on the icon, so taps near the corner
        // also close the dialog.
        backArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        backArea.addView(textView,textParams);

        relativeLayout.addView(backArea,backAreaParams);
    }

    /**
     * Puts the localized title at 40 dp from the start edge and 18 dp from the top, sized to its
     * text.
     */
    private void setLogo(RelativeLayout relativeLayout){
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40, act.getResources().getDisplayMetrics()));
        textParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,18, act.getResources().getDisplayMetrics());
        TextView textView = new TextView(act);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16);
        // If the key is missing from the language map, concatenating null with an empty string
        // shows the literal text "null".
        textView.setText(NeoLanguageData.getInstance().getMap().get("Neo_update_title")+"");
        relativeLayout.addView(textView,textParams);
    }

    /**
     * Replaces the userName field with a new EditText on each build, so text from an earlier
     * dialog is not carried over.
     */
    private void setUser(RelativeLayout relativeLayout){
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,37, act.getResources().getDisplayMetrics());
        textParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,260, act.getResources().getDisplayMetrics());
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The email box is 260 dp wide inside the 300 dp card. Centred, it spans 20 to 280 dp, and
        // it sits 53 dp from the top.
        textParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,53, act.getResources().getDisplayMetrics());
        userName = new EditText(act);

        userName.setTextSize(12);
        userName.setTextColor(Color.BLACK);
        userName.setHint("  "+NeoLanguageData.getInstance().getMap().get("Neo_login_email"));
        // The background colour is looked up by name from the activity, with a corner radius of 5.
        userName.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"neo_backgroud_color"), Color.WHITE, 0, 5));

        userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    NeoLog.i("userName Got the focus。。。。。。");
                } else {
                    NeoLog.i("userName Lost focus。。。。。。");
                }
            }
        });

        // The no-fullscreen flag keeps landscape keyboards from covering the dialog with a
        // full-screen editor. Single-line mode keeps the enter key from adding line breaks.
        userName.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        userName.setSingleLine();
        relativeLayout.addView(userName,textParams);
    }

    /**
     * Tracks whether the password is shown as plain text. setShowPassWord resets it to false, so a
     * reopened dialog always starts masked.
     */
    private boolean isShowU = false;

    /**
     * Creates the password box masked from the start, at the same width as the email box, and
     * places it from 99 to 136 dp.
     */
    private void setPassWord(RelativeLayout relativeLayout){
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,37, act.getResources().getDisplayMetrics());
        textParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,260, act.getResources().getDisplayMetrics());
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,99, act.getResources().getDisplayMetrics());
        passWord = new EditText(act);
        passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passWord.setTextSize(12);
        passWord.setTextColor(Color.BLACK);
        passWord.setHint("  "+NeoLanguageData.getInstance().getMap().get("Neo_login_password"));
        passWord.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"neo_backgroud_color"), Color.WHITE, 0, 5));
        passWord.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        passWord.setSingleLine();
        relativeLayout.addView(passWord,textParams);

    }
    /**
     * Places a 20 dp eye icon at 250 dp from the start and 108 dp from the top. This puts its
     * centre at 118 dp, matching the password box centre of 99 + 37/2 ≈ 118. Horizontally it spans
     * 250–270, inside the box's right edge at 280.
     */
    private void setShowPassWord(RelativeLayout relativeLayout){
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20, act.getResources().getDisplayMetrics());
        textParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20, act.getResources().getDisplayMetrics());
        textParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,250, act.getResources().getDisplayMetrics()));
        textParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,108, act.getResources().getDisplayMetrics());
        final TextView showPassWord = new TextView(act);
        showPassWord.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act,"fenlevo/img/show_view_off")));
        // Forces the masked state and the off icon together, so the flag, the field and the icon
        // agree before the first tap.
        isShowU = false;
        passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showPassWord.setBackground(new BitmapDrawable(act.getResources(),ResUtil.getBitmap(act,"fenlevo/img/show_view_off")));
        showPassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps the transformation method and the icon.
                // HideReturnsTransformationMethod shows the characters, and
                // PasswordTransformationMethod masks them again.
                if(!isShowU){
                    isShowU = true;
                    passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPassWord.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act,"fenlevo/img/show_view")));
                }else {
                    isShowU = false;
                    passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPassWord.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act,"fenlevo/img/show_view_off")));
                }
            }
        });

        relativeLayout.addView(showPassWord,textParams);
    }

    /**
     * Draws a 1 dp high, 260 dp wide line at 43 dp, filled with a named colour, to separate the
     * title from the fields.
     */
    private void setLibel1(RelativeLayout relativeLayout){
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1, act.getResources().getDisplayMetrics());
        textParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,260, act.getResources().getDisplayMetrics());
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,43, act.getResources().getDisplayMetrics());
        TextView textView = new TextView(act);
        textView.setText("");
        textView.setBackgroundColor(NeoUtils.getColor(act,"neo_text_color"));
        relativeLayout.addView(textView,textParams);
    }

    /**
     * Wraps the notice text in a vertical LinearLayout with a wrap-content height. It starts at
     * 141 dp, so text longer than about 84 dp of height would reach the button at 225 dp.
     */
    private void setLayout(RelativeLayout relativeLayout){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,260, act.getResources().getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,141, act.getResources().getDisplayMetrics());
        LinearLayout linearLayout = new LinearLayout(act);
        linearLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        setText1(linearLayout);
        relativeLayout.addView(linearLayout,layoutParams);
    }

    private void  setText1(LinearLayout linearLayout){
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(act);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(11);
        // The two leading spaces indent the notice inside its container, matching the hints of the
        // input fields.
        textView.setText("  "+NeoLanguageData.getInstance().getMap().get("Neo_updateaccount_text"));
        linearLayout.addView(textView,textParams);
    }

    /**
     * Adds a 37 dp confirm button at 225 dp. Its click handler checks the input and then starts
     * the request.
     */
    private void setUpgradeBtn(RelativeLayout relativeLayout){
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,37, act.getResources().getDisplayMetrics());
        textParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,260, act.getResources().getDisplayMetrics());
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,225, act.getResources().getDisplayMetrics());
        Button btn = new Button(act);
        NeoUtils.setOnTouch(btn);
        // Zero padding keeps the label from being clipped inside the 37 dp height. Turning off
        // all-caps keeps the localized text as written.
        btn.setPadding(0, 0, 0, 0);
        btn.setTextColor(Color.WHITE);
        btn.setText(""+NeoLanguageData.getInstance().getMap().get("Neo_sure"));
        btn.setAllCaps(false);
        btn.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"colorMediumSeaGreen"), Color.WHITE, 0, 10));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this guard returns true, the click does nothing, not even input checks.
                if (NeoUtils.onCheck("toUpgrade",act,true)) { return; }

                userId = userName.getText().toString().trim().replaceAll(" ","");
                passWords = passWord.getText().toString().trim().replaceAll(" ","");
                // Checks run in order: both fields empty or not, then the email format, then the
                // two password checks. Only the first failing check shows its message.
                if(TextUtils.isEmpty(userId)||TextUtils.isEmpty(passWords)){
                    ToastHelper.toast(act,""+NeoLanguageData.getInstance().getMap().get("Neo_account_null"));
                }else if(!NeoUtils.isEmail(userId)){
                    ToastHelper.toast(act,""+NeoLanguageData.getInstance().getMap().get("Neo_not_neEmail"));
                }else{
                    // If either password check returns true, a long toast is shown and no request
                    // is sent.
                    if(NeoUtils.checkPasswordlength(passWords)||NeoUtils.checkPasswordditto(passWords)){
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(act,""+NeoLanguageData.getInstance().getMap().get("Neo_password_ditto"),Toast.LENGTH_LONG).show();
                            }
                        });

                        return;
                    }
                    NeoLog.i("neo sign up:"+userId);

                    NeoUtils.logOnClick("dc_neo_sdk_upgrade_botten",0);
                    try{
                        // Resets the retry counter so each button press gets a full set of
                        // retries.
                        reCheck = 0;
                        upgradeHttp(userId,passWords);
                    }catch (Exception e){
                        NeoLog.i("neo sign is Exception:"+e.getLocalizedMessage());
                    }
                }
            }
        });
        relativeLayout.addView(btn,textParams);
    }

    private String userId;
    private String passWords;

    /**
     * Runs on the worker thread inside upgradeHttp's runnable, so its one-second sleep blocks that
     * thread. The data and sign arguments are not read here, and each retry rebuilds the payload.
     */
    private void reUpgradeHttp(final String username, final String password,final int code ,final String message , final String data, final String sign){
        NeoLog.i("reUpgradeHttp########");
        // The counter goes up only after upgradeHttp returns. Starting from 0, failures seen at
        // values 0 through 3 retry, and a failure seen once it is above 3 shows the toast instead.
        if(reCheck <= 3){
            try{
                NeoLog.i("Thread.sleep will reCheck soon########");
                Thread.sleep(1000);
            }catch (InterruptedException e){
                NeoLog.e("Thread.sleep InterruptedException"+e.getLocalizedMessage());
            }

            upgradeHttp(username,password);
        }else {
            // The toast shows the code and message passed in by the failing branch. For transport
            // or parsing errors these are the fixed codes set by upgradeHttp.
            ToastHelper.toast(act,"code:"+code+" , msg" + message);
        }
        reCheck ++;
    }

    /**
     * All network work, parsing and branching runs inside the worker runnable. The method itself
     * only posts it.
     */
    public void upgradeHttp(final String username, final String password){
        NeoLog.i("android upgradeHttp########");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the stored account and access token of the current login. These go
                    // into the request alongside the new username and password.
                    UserInfo info = LoginManager.getInstance().getUserLoginInfo(act);
                    long timeStamp = NeoUtils.getTimes(true);
                    // A timestamp of 0 from getTimes counts as a failure and goes through the
                    // retry path before any request is built.
                    if(timeStamp == 0){
                        reUpgradeHttp(username,password,1902005,"upgradeHttp timeStamp error:getTimestamp is null","","");
                        return;
                    }

                    // The inner map holds every field, including the token, password and device
                    // details. It is serialised to JSON and sent only in encoded form.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("opId",  NeoData.getInstance().getOpId());
                    map.put("gameId", NeoData.getInstance().getGameId());
                    map.put("hashValue", NeoMd5Util.getKeyHash(act));
                    map.put("md5Value", NeoMd5Util.getSignMD5(act));
                    map.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    map.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    map.put("account", info.getAccount());
                    map.put("token", info.getAccessToken());
                    map.put("username", username);
                    map.put("password", password);
                    map.put("serverId", NeoManager.getInstance().getGameData().getServerId());
                    map.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
                    map.put("roleName", NeoManager.getInstance().getGameData().getRoleName());
                    map.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    map.put("timestamp", timeStamp);
                    String json = NeoUtils.getJson(map);

                    // Line breaks are stripped from secret, iv, data and sign, so each goes out as
                    // a single-line string.
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n","");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n","");
                    // Encodes the JSON with the configured secret and iv. The resulting string is
                    // sent both in the form parameters and as a separate argument to dataPost.
                    String data = NeoUtils.getData(json,secret,iv);
                    data = data.replaceAll("\r\n|\r|\n","");
                    // The signature covers iv followed by secret, for example iv "X" and secret
                    // "Y" give "XY", together with the configured public key. It does not cover
                    // the JSON.
                    String sign = NeoUtils.getRSA(iv+secret,NeoData.getInstance().getPublicKey());
                    sign = sign.replaceAll("\r\n|\r|\n","");
                    // The outer parameters repeat only the identifying fields in readable form.
                    // The token, password, hashes and device id appear only inside data.
                    HashMap<String,Object> param = new HashMap<>();
                    param.put("opId",  NeoData.getInstance().getOpId());
                    param.put("gameId", NeoData.getInstance().getGameId());
                    param.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    param.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    param.put("account", info.getAccount());
                    param.put("username", username);
                    param.put("serverId", NeoManager.getInstance().getGameData().getServerId());
                    param.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
                    param.put("roleName", NeoManager.getInstance().getGameData().getRoleName());
                    param.put("data", data);
                    // The final argument of 10000 is the timeout handed to dataPost. A
                    // SocketTimeoutException from this call goes to the timeout branch below.
                    String result = new HttpResult().dataPost(NeoUrl.upgrade(),param,data,sign,10000);
                    NeoLog.i("upgradeHttp result:"+result);
                    // code, type and msg must all be present. A missing key throws a
                    // JSONException, which the general catch treats as a failure and retries.
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    int type = jsonObject.getInt("type");
                    String msg = jsonObject.getString("msg");
                    // On code 0, a type of 1 first shows the title and the message, but
                    // upgradeSuccess runs whatever the type is.
                    if(code == 0){
                        if(type == 1){
                            String toast = NeoLanguageData.getInstance().getMap().get("Neo_update_title")+" "+msg;
                            ToastHelper.toast(act,toast);
                        }

                        UpgradeManager.getInstance().upgradeSuccess();

                    }else if(code == 101){
                        reUpgradeHttp(username,password,code,"upgradeHttp error code:"+code+" , msg" + msg,data,sign);
                    }else if(code == 104){//timestamp过期
                        // Calls getTimes(true) again before retrying, so the next request is built
                        // with a new timestamp.
                        NeoUtils.getTimes(true);
                        reUpgradeHttp(username,password,code,"upgradeHttp error code:"+code+" , msg" + msg,data,sign);
                    }else if(code == 118){
                        ToastHelper.toast(act,"code:"+code+" ,msg:"+msg);
                        LoginManager.getInstance().checkLogout();
                    }else{// 判断是否需要弹出
                        // Any other nonzero code shows a toast only when type is 1. Otherwise it
                        // ends silently.
                        if(type == 1){
                            ToastHelper.toast(act,"code:"+code+" , msg" + msg);
                        }
                    }

                } catch (SocketTimeoutException e) {//超时重试
                    NeoLog.e("upgradeHttp SocketTimeoutException:"+e.getLocalizedMessage());

                    // A timeout is retried with the fixed code 1900001, which appears in the final
                    // toast if the retries run out.
                    reUpgradeHttp(username,password,1900001,"upgradeHttp SocketTimeoutException:" + e.getMessage(),"","");

                } catch (Exception e) {

                    // Any other exception, including JSON parsing and null fields, is logged and
                    // retried with code 1902005.
                    NeoLog.e("upgradeHttp Exception:"+e.getLocalizedMessage());

                    reUpgradeHttp(username,password,1902005,"upgradeHttp Exception:" + e.getMessage(),"","");

                }

            }
        });
    }
}
