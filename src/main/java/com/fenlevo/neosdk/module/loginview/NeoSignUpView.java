/*
 * Builds a sign-up form as one RelativeLayout, sets it as the content of a Dialog the caller
 * supplies, and places each widget at fixed dp offsets inside a 300 by 280 dp panel. signUpView
 * must run first: it stores the Activity in act and creates the widgets kept in fields, which the
 * click handlers and the public methods toSaveUser, getCodeVisib and setCodeLayout later read. The
 * submit handler checks the email and password, then passes them with the optional verification
 * code to LoginManager. The back key or the back icon hides the form and hands the same dialog to
 * NeoViewLogin. A global layout listener records window heights, and onInputChange uses them to
 * decide whether to offer email suggestions.
 */
package com.fenlevo.neosdk.module.loginview;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;

import java.util.ArrayList;

public class NeoSignUpView {

    /**
     * True while the password is shown as plain text. setShowPassWord resets it on every build
     * because the singleton outlives each form.
     */
    private boolean isShowS = false;
    /**
     * Created on first use by getInstance and then reused, so every field below keeps its value
     * from one build of the form to the next.
     */
    private static NeoSignUpView neoView;
    AutoCompleteTextView userName;
    EditText passWord;
    TextView rember;
    /**
     * Password captured on submit with spaces removed. It is kept until toSaveUser stores it and
     * clears it.
     */
    private String passWords;
    Button toLogin;
    private Activity act;
    TextView text1;
    TextView text2;
    /**
     * When true, the submit button is green and runs the sign-up flow. When false, it is grey and
     * its click does nothing. setRember1 sets it back to true on each build.
     */
    boolean isRember = true;
    /**
     * Email captured on submit with spaces removed. toSaveUser stores it with passWords and then
     * empties it.
     */
    private String userId;
    private EditText verifyCode;
    private ImageView codeView;
    /**
     * Backing list for the suggestion adapter. onInputChange clears it on every text change before
     * refilling it.
     */
    ArrayList<String> hints;
    ArrayAdapter mAdapter;
    /**
     * Returns the shared instance and creates it on the first call. Later calls reuse the same
     * object and the widgets it holds.
     */
    public static NeoSignUpView getInstance() {
        if(neoView == null){
            neoView = new NeoSignUpView();
        }
        return neoView;
    }
    private NeoSignUpView(){
    }

    /**
     * Builds a new widget tree on each call and replaces the dialog's content with it. The panel
     * size is converted from dp with truncation: at density 2.0, 300 dp becomes 600 px and 280 dp
     * becomes 560 px.
     */
    public void signUpView(final Activity act , final Dialog dialog) {
        this.act = act;
        final RelativeLayout relativeLayout = new RelativeLayout(this.act);
        relativeLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE,Color.WHITE,0,20));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,280,this.act.getResources().getDisplayMetrics());
        layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,300,this.act.getResources().getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        // Registers the layout listener before the email field exists, so window heights may
        // already be known when the first character is typed.
        initKeyboard();
        // Children are added in this order, and RelativeLayout draws later children above earlier
        // ones. The code row added by setVerifyCode and setCodeView therefore lies over the toggle
        // and links until setRember moves them down.
        setBack(relativeLayout,dialog);
        setLogo(relativeLayout);
        setLibel1(relativeLayout);
        setUser(relativeLayout);
        setPassWord(relativeLayout);
        setRember1(relativeLayout);
        setText1(relativeLayout);
        setText2(relativeLayout);
        // Must follow setPassWord, because it sets the transformation of the passWord field
        // created there.
        setShowPassWord(relativeLayout);
        setVerifyCode(relativeLayout);
        setCodeView(relativeLayout);
        // Must come after setRember1: it reads isRember, which setRember1 has just set to true, to
        // pick the button's colour and click handler.
        setNeoLogin(relativeLayout);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Reacts only to the release of the back key, so one press builds the login view
                // once. The form is hidden and the login view is added to the same dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                    relativeLayout.setVisibility(View.GONE);
                    NeoViewLogin.getInstance().addNeoView(NeoSignUpView.this.act,dialog);
                }
                // The back key is consumed, so the dialog's own handling does not run.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // The panel is centred in the dialog using the 300 by 280 dp params built above.
        dialog.setContentView(relativeLayout,layoutParams);
    }

    /**
     * Adds a 40 dp square at the top-left corner holding a 20 dp back icon inset 20 dp, so the
     * icon fills the square's lower-right quarter. The click listener is on the square, so the
     * whole 40 dp area responds.
     */
    private void setBack(final RelativeLayout relativeLayout, final Dialog dialog) {
        final RelativeLayout layout = new RelativeLayout(act);
        relativeLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE,Color.WHITE,0,20));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40,act.getResources().getDisplayMetrics());
        layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40,act.getResources().getDisplayMetrics());
        layoutParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0,act.getResources().getDisplayMetrics()));
        layoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0,act.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,act.getResources().getDisplayMetrics());
        layoutParams1.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,act.getResources().getDisplayMetrics());
        layoutParams1.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,act.getResources().getDisplayMetrics()));
        layoutParams1.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,act.getResources().getDisplayMetrics());
        final TextView view = new TextView(act);
        view.setBackground(new BitmapDrawable(act.getResources(),
                ResUtil.getBitmap(act,"fenlevo/img/back")));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is hidden and the login view is attached to the same dialog only when
                // NeoUtils.onCheck returns false for the key "signUpBack".
                if(!NeoUtils.onCheck("signUpBack",act,true)){
                    relativeLayout.setVisibility(View.GONE);
                    NeoViewLogin.getInstance().addNeoView(act,dialog);
                }
            }
        });
        NeoUtils.setOnTouch(view,true);
        layout.addView(view,layoutParams1);
        relativeLayout.addView(layout,layoutParams);
    }

    /**
     * Title text 40 dp from the start edge and 18 dp from the top. Appending "" turns a missing
     * language entry into the text "null" instead of passing null to setText.
     */
    private void setLogo(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40,act.getResources().getDisplayMetrics()));
        layoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,18,act.getResources().getDisplayMetrics());
        TextView textView = new TextView(act);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16);
        textView.setText(NeoLanguageData.getInstance().getMap().get("Neo_sign_up")+"");
        relativeLayout.addView(textView,layoutParams);
    }

    /**
     * Email field, 260 dp wide, centred horizontally and 53 dp from the top. With the panel 300 dp
     * wide it spans 20 to 280 dp.
     */
    private void setUser(final RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,37,act.getResources().getDisplayMetrics());
        layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,260,act.getResources().getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        layoutParams.topMargin =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,53,act.getResources().getDisplayMetrics());
        userName = new AutoCompleteTextView(act);
        NeoUtils.setZifu(userName);
        userName.setTextSize(12);
        userName.setTextColor(Color.BLACK);
        userName.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"neo_backgroud_color"),Color.WHITE,0,5));
        hints = new ArrayList<>();
        // Each keystroke calls onInputChange, which rebuilds the dropdown of email suggestions
        // from the current text.
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                onInputChange(userName,charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        userName.setPadding(12,0,0,0);
        userName.setHint(NeoLanguageData.getInstance().getMap().get("Neo_login_email")+"");
        userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            //Enter the mailbox to detect the focus
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    NeoLog.i("userName Got the focus。。。。。。");
                } else {
                    NeoLog.i("userName Lost focus。。。。。。");
                }
            }
        });
        userName.setFitsSystemWindows(true);

        // The no-extract and no-fullscreen flags keep the keyboard from covering the form with a
        // full-screen editor in landscape. The NEXT action moves focus on to the following field.
        userName.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_FLAG_NO_FULLSCREEN|EditorInfo.IME_ACTION_NEXT);
        userName.setDropDownHorizontalOffset(0);
        // The dropdown opens 2 px below the field; these offsets are in pixels, not dp.
        userName.setDropDownVerticalOffset(2);
        relativeLayout.addView(userName,layoutParams);
    }

    /**
     * Password field 99 dp from the top, below the email field, which ends at 90 dp. It is
     * single-line and masked from the start.
     */
    private void setPassWord(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,37,act.getResources().getDisplayMetrics());
        layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,260,act.getResources().getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        layoutParams.topMargin =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,99,act.getResources().getDisplayMetrics());
        passWord = new EditText(act);
        NeoUtils.setPassWord(passWord);
        passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passWord.setTextSize(12);
        passWord.setTextColor(Color.BLACK);
        // The two leading spaces indent the hint. Unlike the email field, this field gets no left
        // padding here.
        passWord.setHint("  " + NeoLanguageData.getInstance().getMap().get("Neo_login_password")+"");
        passWord.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"neo_backgroud_color"),Color.WHITE,0,5));
        passWord.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        passWord.setSingleLine();
        relativeLayout.addView(passWord,layoutParams);
    }

    /**
     * Eye icon 20 dp square, 250 dp from the start and 108 dp from the top. That puts it inside
     * the right end of the password field, which spans 20 to 280 dp across and 99 to 136 dp down.
     * The icon's centre at 118 dp almost matches the field's centre at 117.5 dp.
     */
    private void setShowPassWord(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, act.getResources().getDisplayMetrics()));
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 108, act.getResources().getDisplayMetrics());
        final TextView showPassWord = new TextView(act);
        showPassWord.setBackground(new BitmapDrawable(act.getResources(),
                ResUtil.getBitmap(act,"fenlevo/img/show_view_off")));
        NeoUtils.setOnTouch(showPassWord);
        // Each build starts masked with the off icon, whatever state the previous form was left
        // in.
        isShowS = false;
        passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showPassWord.setBackground(new BitmapDrawable(act.getResources(),
                ResUtil.getBitmap(act,"fenlevo/img/show_view_off")));
        showPassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips isShowS. HideReturnsTransformationMethod shows the characters as
                // typed; PasswordTransformationMethod masks them again. The icon is swapped to
                // match.
                if (!isShowS) {
                    isShowS = true;
                    passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPassWord.setBackground(new BitmapDrawable(act.getResources(),
                            ResUtil.getBitmap(act,"fenlevo/img/show_view")));
                } else {
                    isShowS = false;
                    passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPassWord.setBackground(new BitmapDrawable(act.getResources(),
                            ResUtil.getBitmap(act,"fenlevo/img/show_view_off")));
                }
            }
        });
        relativeLayout.addView(showPassWord, layoutParams);
    }

    /**
     * Thin divider, 1 dp high and 260 dp wide, 43 dp from the top, between the title and the email
     * field.
     */
    private void setLibel1(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1,act.getResources().getDisplayMetrics());
        layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,260,act.getResources().getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        layoutParams.topMargin =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,43,act.getResources().getDisplayMetrics());
        TextView libel1 = new TextView(act);
        libel1.setText("");
        libel1.setBackgroundColor(NeoUtils.getColor(act,"neo_text_color"));
        relativeLayout.addView(libel1,layoutParams);
    }

    /**
     * Toggle icon 20 dp square at start 20 dp and top 145 dp, next to the terms and privacy links.
     * Each tap flips isRember, recolours toLogin and swaps its listener through setToLogin. The
     * listener uses toLogin, which setNeoLogin creates later in signUpView; a tap can only arrive
     * after the whole form is built.
     */
    private void setRember1(RelativeLayout relativeLayout) {
        isRember = true;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,act.getResources().getDisplayMetrics());
        layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,act.getResources().getDisplayMetrics());
        layoutParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,act.getResources().getDisplayMetrics()));
        layoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,145,act.getResources().getDisplayMetrics());
        rember = new TextView(act);
        rember.setBackground(new BitmapDrawable(act.getResources(),
                ResUtil.getBitmap(act,"fenlevo/img/on_in")));
        rember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRember) {
                    isRember = false;
                    rember.setBackground(new BitmapDrawable(act.getResources(),
                            ResUtil.getBitmap(act,"fenlevo/img/no_in")));
                    toLogin.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"neo_text_color"),Color.WHITE,0,10));
                    setToLogin(false);
                } else {
                    isRember = true;
                    rember.setBackground(new BitmapDrawable(act.getResources(),
                            ResUtil.getBitmap(act,"fenlevo/img/on_in")));
                    toLogin.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"colorMediumSeaGreen"),Color.WHITE,0,10));
                    setToLogin(true);
                }
            }
        });
        relativeLayout.addView(rember,layoutParams);
    }

    /**
     * Underlined terms link at start 40 dp and top 140 dp. When onCheck returns false for "terms",
     * it changes colour and opens NeoUrl.terms() through LoginManager.showIntent.
     */
    private void setText1(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, act.getResources().getDisplayMetrics()));
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, act.getResources().getDisplayMetrics());
        text1 = new TextView(act);
        text1.setTextColor(Color.BLUE);
        text1.setTextSize(12);
        text1.setText("  " + NeoLanguageData.getInstance().getMap().get("Neo_confirm_text1") + "");
        text1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NeoUtils.onCheck("terms", act, true)) {
                    text1.setTextColor(NeoUtils.getColor(act, "neo_text2_color"));
                    LoginManager.getInstance().showIntent(NeoUrl.terms());
                }
            }
        });
        NeoUtils.setOnTouch(text1);
        relativeLayout.addView(text1, layoutParams);
    }

    /**
     * Underlined privacy link 14 dp below the terms link. It follows the same pattern with the key
     * "privacy" and NeoUrl.privacy().
     */
    private void setText2(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, act.getResources().getDisplayMetrics()));
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 154, act.getResources().getDisplayMetrics());
        text2 = new TextView(act);
        text2.setTextColor(Color.BLUE);
        text2.setTextSize(12);
        text2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        text2.setText("  " + NeoLanguageData.getInstance().getMap().get("Neo_confirm_text3") + "");
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NeoUtils.onCheck("privacy", act, true)) {
                    text2.setTextColor(NeoUtils.getColor(act, "neo_text2_color"));
                    LoginManager.getInstance().showIntent(NeoUrl.privacy());
                }
            }
        });
        NeoUtils.setOnTouch(text2);
        relativeLayout.addView(text2, layoutParams);
    }

    /**
     * Submit button 37 dp high and 215 dp from the top, so it ends at 252 dp inside the 280 dp
     * panel. Its initial colour and handler follow isRember.
     */
    private void setNeoLogin(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,37,act.getResources().getDisplayMetrics());
        layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,260,act.getResources().getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        layoutParams.topMargin =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,215,act.getResources().getDisplayMetrics());
        toLogin = new Button(act);
        toLogin.setPadding(0, 0, 0, 0);
        toLogin.setTextColor(Color.WHITE);
        toLogin.setText(""+NeoLanguageData.getInstance().getMap().get("Neo_sign_up"));
        toLogin.setAllCaps(false);
        if(isRember){
            toLogin.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"colorMediumSeaGreen"),Color.WHITE,0,10));
            setToLogin(true);
        }else{
            toLogin.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"neo_text_color"),Color.WHITE,0,10));
            setToLogin(false);
        }
        NeoUtils.setOnTouch(toLogin);
        relativeLayout.addView(toLogin,layoutParams);
    }

    /**
     * The button is never disabled. The code swaps its click listener instead, so with false a tap
     * is still accepted but does nothing.
     */
    private void setToLogin(boolean isLogin){
        if(isLogin){
            toLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged before the onCheck gate, so a tap is recorded even when the flow is
                    // then blocked.
                    NeoUtils.logOnClick("dc_neo_sdk_new_login_method",4);
                    if(!NeoUtils.onCheck("tosignLogin",act,true)){
                        userId = userName.getText().toString().trim().replaceAll(" ","");
                        passWords = passWord.getText().toString().trim().replaceAll(" ","");
                        // Each check below stops at the first failure and shows a single toast.
                        // The order is: empty email or password, then email format, then the
                        // password checks, and only then the request.
                        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(passWords)) {
                            ToastHelper.toast(act,NeoLanguageData.getInstance().getMap().get("Neo_account_null")+"");
                        } else {
                            if(!NeoUtils.isEmail(userId)){
                                ToastHelper.toast(act,NeoLanguageData.getInstance().getMap().get("Neo_not_neEmail")+"");
                            }else{
                                // Either NeoUtils password check returning true rejects the
                                // password, and both cases show the same message.
                                if(NeoUtils.checkPasswordlength(passWords)|| NeoUtils.checkPasswordditto(passWords)){
                                    act.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(act, ""+NeoLanguageData.getInstance().getMap().get("Neo_password_ditto"),Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }else{
                                    ProgressUtil.getInstance().openProgressDialog(act);
                                    NeoLog.i("neo sign up:"+ userId);
                                    // When the code row is hidden and untouched this is an empty
                                    // string, and it is passed along anyway.
                                    String code = verifyCode.getText().toString().trim().replaceAll(" ","");
                                    try {
                                        LoginManager.getInstance().loginVerfiy(false,userId,passWords,0,"",code);
                                    } catch (Exception e) {
                                        NeoLog.i("neo sign is Exception:"+e.getLocalizedMessage());
                                    }
                                }
                            }
                        }
                    }

                }
            });
        }else{
            toLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Stores the account only when both captured values are non-empty, stamped with the current
     * time in milliseconds. It then clears both, so a second call in a row stores nothing.
     */
    public void toSaveUser() {
        NeoLog.i("toSaveUser userId:"+ userId);
        if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(passWords)){
            SaveUserInfo.getInstance().setAccountInfo(act, userId,passWords,System.currentTimeMillis());
        }
        userId="";
        passWords="";
    }
    /**
     * True only after setCodeLayout has received a bitmap. signUpView must have run first so that
     * verifyCode exists.
     */
    public boolean getCodeVisib(){
        return verifyCode.getVisibility() == View.VISIBLE;
    }
    /**
     * Numeric code field, 145 dp wide at start 20 dp and top 146 dp, so it spans 20 to 165 dp
     * across and 146 to 179 dp down. It is added hidden and only setCodeLayout makes it visible.
     */
    private void setVerifyCode(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,33,act.getResources().getDisplayMetrics());
        layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,145,act.getResources().getDisplayMetrics());
        layoutParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,act.getResources().getDisplayMetrics()));
        layoutParams.topMargin =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,146,act.getResources().getDisplayMetrics());
        verifyCode = new EditText(act);
        verifyCode.setPadding(0,0,0,0);
        NeoUtils.setZifu(verifyCode);
        verifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCode.setTextSize(12);
        verifyCode.setTextColor(Color.BLACK);
        verifyCode.setHint("  "+NeoLanguageData.getInstance().getMap().get("Neo_verify_code"));
        verifyCode.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"neo_backgroud_color"),Color.WHITE,0,5));
        relativeLayout.addView(verifyCode,layoutParams);
        verifyCode.setVisibility(View.GONE);
    }
    /**
     * Code image 105 dp wide at start 175 dp, on the same row as the code field and 10 dp to its
     * right. It ends at 280 dp, the same right edge as the fields above. A tap calls
     * NeoUtils.refreshcode(false). The image itself arrives through setCodeLayout.
     */
    private void setCodeView(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,33,act.getResources().getDisplayMetrics());
        layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,105,act.getResources().getDisplayMetrics());
        layoutParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,175,act.getResources().getDisplayMetrics()));
        layoutParams.topMargin =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,146,act.getResources().getDisplayMetrics());
        codeView = new ImageView(act);
        codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeoUtils.refreshcode(false);
            }
        });
        NeoUtils.setOnTouch(codeView);
        relativeLayout.addView(codeView,layoutParams);
        codeView.setVisibility(View.GONE);
    }

    /**
     * Moves the toggle to 185 dp, the terms link to 180 dp and the privacy link to 194 dp. This
     * clears the code row, which ends at 179 dp. The existing params objects are edited and set
     * back so the layout runs again. Repeat calls set the same values.
     */
    private void setRember(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rember.getLayoutParams();
        layoutParams.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,act.getResources().getDisplayMetrics()));
        layoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,185,act.getResources().getDisplayMetrics());
        rember.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) text1.getLayoutParams();
        layoutParams1.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40,act.getResources().getDisplayMetrics()));
        layoutParams1.topMargin =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,180,act.getResources().getDisplayMetrics());
        text1.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) text2.getLayoutParams();
        layoutParams2.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40,act.getResources().getDisplayMetrics()));
        layoutParams2.topMargin =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,194,act.getResources().getDisplayMetrics());
        text2.setLayoutParams(layoutParams2);

    }

    /**
     * A non-null bitmap fills the image, shows both parts of the code row and shifts the rows
     * below it. A later call with a new bitmap only replaces the image. A null bitmap only logs
     * and leaves the form unchanged.
     */
    public void setCodeLayout(Bitmap bm) {
        if(bm!=null){
            codeView.setImageBitmap(bm);
            verifyCode.setVisibility(View.VISIBLE);
            codeView.setVisibility(View.VISIBLE);
            setRember();
        }else{
            NeoLog.e("Error getting verification code!");
        }
    }


    /**
     * Height of the window's visible frame, which shrinks while the soft keyboard is shown. It
     * stays 0 until the first layout pass.
     */
    private int mWindowHeight=0;//Visible window height
    /**
     * Full height of the decor view, also 0 until the first layout pass. onInputChange compares it
     * with mWindowHeight.
     */
    private int mHeight=0;
    /**
     * Runs on every layout pass of the Activity's decor view and overwrites both heights, so they
     * follow the keyboard as it opens and closes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    //Get the visual area of the current view
                    act.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    mWindowHeight = r.height();
                    mHeight = act.getWindow().getDecorView().getHeight();
                }
            };
    /**
     * Attaches the height listener to act's decor view. It also registers an application-wide
     * lifecycle callback that removes the listener when that Activity is destroyed. Any exception
     * during registration is printed and the form is still built.
     */
    private void initKeyboard(){
        try {
            act.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
            act.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // The callback is called for every Activity in the application, so only the
                    // one this form was built on removes the listener.
                    if (activity.equals(act)) {
                        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Clears the hints first, so an early return leaves no stale suggestions in the list. It
     * returns with no hints until both heights are known. It also returns when the decor view is
     * at least 2.2 times the visible frame. For example, 2400 against 1000 gives 2.4 and no hints,
     * while 2400 against 1200 gives 2.0 and hints are built.
     */
    private void onInputChange(AutoCompleteTextView userName,String inputString){
        hints.clear();
        if(mWindowHeight<=0|| mHeight<=0 ){
            return;
        }
        if((mHeight*1.0/mWindowHeight)>=2.2){
            return;
        }
        // The index must be greater than 0, so at least one character has to come before the "@".
        // "@x" gives 0 and no hints, while "tom@g" produces hints from the prefix "tom".
        if(inputString.indexOf("@")>0) {
            String prefix = inputString.split("@")[0];
            hints.addAll(EmailUtil.getEmailHints(prefix));
        }
        ResUtil resUtil = ResUtil.getInstance(act);
        // A new adapter over the hints list, using the layout item_auto_hint, is attached on every
        // change that passes the checks above.
        mAdapter=new ArrayAdapter<String>(act,resUtil.getLayoutId("item_auto_hint"),hints);
        userName.setAdapter(mAdapter);
    }
}
