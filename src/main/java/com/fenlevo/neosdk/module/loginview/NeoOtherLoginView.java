/*
 * Builds, inside a given Dialog, a white panel of alternative sign-in choices: a back control, a
 * heading, a divider, a "quick login" label, a scrollable column of optional buttons (guest,
 * Discord, Skype, Microsoft) and a customer-service link. addOtherView is the entry point. It
 * stores the activity in the singleton's act field, which every helper and click handler reads,
 * then adds the children in order and makes the panel the dialog's content. The back key and the
 * back control both hide the panel and ask NeoLoginDialog to show its login view again. The guest,
 * Discord and Microsoft buttons end in LoginManager.loginVerfiy with type code 5, 10 or 11.
 */
package com.fenlevo.neosdk.module.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.init.InitManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.thirdLogin.LoginThirdCallback;
import com.fenlevo.neosdk.module.login.thirdLogin.OAuthUser;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;

/**
 * 其他快捷登录界面
 */
public class NeoOtherLoginView {
    /**
     * One shared instance, created by the first getInstance call. Its fields are therefore shared
     * by every panel built through it.
     */
    private static NeoOtherLoginView neoView = null;
    /**
     * Activity from the most recent addOtherView call. The helpers and click handlers below all
     * read it, so they can only run after addOtherView has set it.
     */
    private Activity act = null;
    /**
     * top and bottom start at 18 and are lowered to 13 on screens under 320 dpi. Nothing here sets
     * them back, so once lowered they stay 13 for later calls on this singleton.
     */
    int top = 18;
    int bottom = 18;

    private NeoOtherLoginView() {
    }

    /**
     * Creates the instance lazily on first use and returns the same one afterwards.
     */
    public static NeoOtherLoginView getInstance() {
        if (neoView == null)
            neoView = new NeoOtherLoginView();
        return neoView;
    }

    /**
     * Reads the default display's metrics into a fresh DisplayMetrics and returns densityDpi as a
     * float, for example 240 on a high-density screen or 480 on an extra-extra-high one.
     */
    private float getDensity(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }

    /**
     * Children are added in a fixed order, and the order matters for drawing: later children of
     * the RelativeLayout draw over earlier ones where their top-margin positions overlap. The
     * dialog's content view is replaced only at the very end, after every child exists.
     */
    public void addOtherView(final Activity activity, final Dialog dialog) {
        this.act = activity;

        NeoLog.i("^^^^^^^^^^^^^^^^^^^^^getDensity(activity):" + getDensity(activity));
        // Calls getDensity a second time for the comparison. Example: a 240 dpi screen is below
        // 320, so top and bottom become 13. A 480 dpi screen leaves them at 18.
        if (getDensity(activity) < 320) {
            top = 13;
            bottom = 13;
        }

        final RelativeLayout relativeLayout = new RelativeLayout(act);
        relativeLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sizes are dp converted to pixels, e.g. at scale 2.0 this 280dp by 300dp becomes 560 by
        // 600 px.
        relativeLayoutParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, act.getResources().getDisplayMetrics());
        relativeLayoutParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, act.getResources().getDisplayMetrics());
        // These three rules center the 300 by 280 dp panel inside the dialog window.
        relativeLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        relativeLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        relativeLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        //添加返回按钮
        setBack(relativeLayout, dialog);
        //添加标题
        setLogo(relativeLayout);
        setLibel1(relativeLayout);
        setQuick(relativeLayout);
        addScrollView(relativeLayout);

        // The listener is attached to the dialog itself, not to the panel, so it stays in effect
        // for as long as this dialog is used.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Acts only on the first key release and ignores repeats, so holding the back key
                // adds the login view once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && event.getRepeatCount() == 0) {
                    relativeLayout.setVisibility(View.GONE);
                    NeoLoginDialog.getInstance().addLoginView(dialog);
                }
                // The back key is consumed: its release puts the login view back once, and the
                // dialog's own back handling does not run.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        //联系客服按钮
        setKefu(relativeLayout);
        // Replaces whatever view the dialog showed before with this panel, using the centered 300
        // by 280 dp parameters.
        dialog.setContentView(relativeLayout, relativeLayoutParam);
    }

    //返回
    private void setBack(final RelativeLayout relativeLayout, final Dialog dialog) {
        
        // The 40 by 40 dp backArea sits in the panel's top-left corner and receives the click. The
        // 20 dp icon inside it is offset 20 dp from start and top, so it fills the area's
        // bottom-right quarter.
        RelativeLayout backArea = new RelativeLayout(act);
        // This sets the background of the outer panel again, not of backArea.
        relativeLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        RelativeLayout.LayoutParams backAreaParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backAreaParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, act.getResources().getDisplayMetrics());
        backAreaParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, act.getResources().getDisplayMetrics());
        backAreaParam.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, act.getResources().getDisplayMetrics()));
        backAreaParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, act.getResources().getDisplayMetrics());


        RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        backParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        backParam.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics()));
        backParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        TextView back = new TextView(act);
        // The icon is an image loaded by ResUtil from the "fenlevo/img/back" asset path and
        // wrapped in a BitmapDrawable using the activity's resources.
        back.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/back")));

        backArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is dismissed only when NeoUtils.onCheck returns false for the
                // "neoback" key. The guest and customer-service handlers use the same gate with
                // their own keys.
                if (!NeoUtils.onCheck("neoback", act, true)) {
                    relativeLayout.setVisibility(View.GONE);
                    NeoLoginDialog.getInstance().addLoginView(dialog);
                }
            }
        });
        // Touch feedback is attached to the icon, while the click listener sits on the surrounding
        // area.
        NeoUtils.setOnTouch(back, true);
        backArea.addView(back, backParam);
        relativeLayout.addView(backArea, backAreaParam);
    }


    //归属NEOCRAF
    private void setLogo(final RelativeLayout relativeLayout) {
        // The heading is placed 40 dp from the start and 18 dp from the top. Its English text is
        // fixed here, unlike the other labels, which come from NeoLanguageData.
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParam.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, act.getResources().getDisplayMetrics()));
        titleParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, act.getResources().getDisplayMetrics());
        TextView title = new TextView(act);
        title.setTextColor(Color.BLACK);
        title.setTextSize(14);
        title.setText(" " + "Create a free FENLEVO Account");
        relativeLayout.addView(title, titleParam);
    }

    //添加线条
    private void setLibel1(final RelativeLayout relativeLayout) {
        // Draws a 260 by 1 dp line, centered horizontally at 43 dp from the top. The TextView has
        // empty text, so only its background color, looked up under "neo_text_color", shows.
        RelativeLayout.LayoutParams lib1Param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lib1Param.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, act.getResources().getDisplayMetrics());
        lib1Param.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        lib1Param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lib1Param.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, act.getResources().getDisplayMetrics());
        TextView label1 = new TextView(act);
        label1.setText("");
        label1.setBackgroundColor(NeoUtils.getColor(act, "neo_text_color"));
        relativeLayout.addView(label1, lib1Param);
    }

    //quick login
    private void setQuick(final RelativeLayout relativeLayout) {
        // The label is 20 dp tall and centered at 50 dp, just below the 43 dp divider.
        // Concatenating with "" turns a missing "Neo_login_quick" entry into the text "null"
        // instead of throwing.
        RelativeLayout.LayoutParams quickparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        quickparam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        quickparam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        quickparam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        quickparam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, act.getResources().getDisplayMetrics());
        TextView quickLogin = new TextView(act);
        quickLogin.setText(""+ NeoLanguageData.getInstance().getMap().get("Neo_login_quick"));
        quickLogin.setTextColor(Color.GRAY);
        quickLogin.setBackgroundColor(Color.WHITE);
        relativeLayout.addView(quickLogin, quickparam);

    }

    /**
     * Public, but it uses act, so it needs addOtherView to have run first. The scroll area is 270
     * by 180 dp at 20 dp from start and 80 dp from top, so it spans 80 to 260 dp of the 280 dp
     * panel. Its bottom padding of 40 is in raw pixels, not dp.
     */
    public void addScrollView(final RelativeLayout relativeLayout) {
        ScrollView scrollView = new ScrollView(act);
        scrollView.setPadding(0, 0, 0, 40);
        scrollView.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollViewParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, act.getResources().getDisplayMetrics());
        scrollViewParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270, act.getResources().getDisplayMetrics());
        scrollViewParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics()));
        scrollViewParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, act.getResources().getDisplayMetrics());


        // Buttons are stacked vertically in the order the checks below add them: guest, Discord,
        // Skype, then Microsoft.
        LinearLayout rellayout = new LinearLayout(act);
        rellayout.setOrientation(LinearLayout.VERTICAL);
        rellayout.setPadding(0, 0, 0, 0);
        rellayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        relativeParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        //是否展示guest
        if (!NeoLoginDialog.getInstance().getIsShowGuest()) {
            //添加guest按钮
            setGuest(rellayout);
        }

        //discord
        if (!NeoLoginDialog.getInstance().isShowDiscord() && InitManager.getInstance().getSdkInitMap().get("discord").equals("1")) {
            setDiscord(rellayout);
        }

        //添加skype
        if (InitManager.getInstance().getSdkInitMap().get("skype").equals("1")) {
            setSkype(rellayout);
        }

        //添加microsoft
        if (InitManager.getInstance().getSdkInitMap().get("microsoft").equals("1")) {
            setMicrosoft(rellayout);
        }

        scrollView.addView(rellayout, relativeParams);
        relativeLayout.addView(scrollView, scrollViewParams);
    }


    //添加discord
    private void setDiscord(LinearLayout relayout) {
        // Each provider button is 260 by 37 dp with a 20 pixel bottom margin, since setMargins
        // takes pixels. Its image background comes from an asset path.
        LinearLayout.LayoutParams discordParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        discordParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, act.getResources().getDisplayMetrics());
        discordParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        discordParam.setMargins(0, 0, 0, 20);
        Button discord = new Button(act);
        discord.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/discord_icon")));
        discord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the OAuth user id and token go to loginVerfiy with type 10. On
                // failure LoginManager.loginFail receives the message with a "discord login
                // onFilure:" prefix.
                ThirdLoginManager.getInstance().discordLogin(act,new LoginThirdCallback() {
                    @Override
                    public void onSuccess(OAuthUser user) {
                        LoginManager.getInstance().loginVerfiy(true,user.getUserId(),user.getToken(),10,"","");//Discord登录类型
                    }

                    @Override
                    public void onFilure(String msg) {
                        LoginManager.getInstance().loginFail("discord login onFilure:" + msg);
                    }
                });
            }
        });
        NeoUtils.setOnTouch(discord);
        relayout.addView(discord, discordParam);
    }

    //添加skype
    private void setSkype(LinearLayout relayout) {
        // Same size and margin as the other provider buttons. Its click only writes a log line and
        // starts no login.
        LinearLayout.LayoutParams skypeParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skypeParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, act.getResources().getDisplayMetrics());
        skypeParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        skypeParam.setMargins(0, 0, 0, 20);
        Button skype = new Button(act);
        skype.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/skype_icon")));
        skype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeoLog.e("relative2 OnClick:");
            }
        });
        NeoUtils.setOnTouch(skype);
        relayout.addView(skype, skypeParam);
    }

    //添加Microsoft
    private void setMicrosoft(LinearLayout relayout) {
        LinearLayout.LayoutParams microsoftParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        microsoftParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, act.getResources().getDisplayMetrics());
        microsoftParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        microsoftParam.setMargins(0, 0, 0, 20);
        Button microsoft = new Button(act);
        microsoft.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/microsoft_icon")));
        microsoft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike Discord, success opens the progress dialog before verifying. The display
                // name is passed both where Discord passes the token and as the fifth argument,
                // with type 11.
                ThirdLoginManager.getInstance().msLogin(act, new LoginThirdCallback() {
                    @Override
                    public void onSuccess(OAuthUser user) {
                        //弹出进度框
                        ProgressUtil.getInstance().openProgressDialog(act);
                        LoginManager.getInstance().loginVerfiy(true,user.getUserId(),user.getShowName(), 11,user.getShowName(),"");
                    }

                    // A Microsoft failure is ignored. No progress dialog was opened on this path.
                    @Override
                    public void onFilure(String msg) {

                    }
                });


            }
        });
        NeoUtils.setOnTouch(microsoft);
        relayout.addView(microsoft, microsoftParam);
    }

    // Guest
    //添加guest
    private void setGuest(LinearLayout relayout) {
        // The guest button uses the "neo_view_backgroud" drawable resource instead of an image
        // asset. setAllCaps(false) keeps the language-map text in its own casing rather than the
        // button's default upper case.
        LinearLayout.LayoutParams guestParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guestParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, act.getResources().getDisplayMetrics());
        guestParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        guestParam.setMargins(0, 0, 0, 20);
        Button guestLogin = new Button(act);
        guestLogin.setBackgroundResource(ResUtil.getInstance(act).getIdentifier("neo_view_backgroud", "drawable"));
        guestLogin.setPadding(0, 0, 0, 0);
        guestLogin.setText(""+ NeoLanguageData.getInstance().getMap().get("Neo_login_guest"));
        guestLogin.setAllCaps(false);
        guestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NeoUtils.onCheck("guest", act, true)) {
                    //弹出进度框
                    ProgressUtil.getInstance().openProgressDialog(act);
                    // The click event is logged before the login call, so it is recorded even when
                    // verification throws.
                    NeoUtils.logOnClick("dc_neo_sdk_new_login_method", 1);
                    try {
                        // Guest sign-in uses the device id from NeoUtils as the user identifier,
                        // with empty strings for the other text arguments and type 5.
                        LoginManager.getInstance().loginVerfiy(true, NeoUtils.getDEVICE_ID(act), "", 5,"","");
                    } catch (Exception e) {
                        // An exception from loginVerfiy fails the login, which closes the progress
                        // dialog opened above.
                        NeoLog.i("guest user is Exception:" + e.getLocalizedMessage());
                        LoginManager.getInstance().loginFail("guest user is Exception:" + e.getLocalizedMessage());


                    }
                }
            }
        });
        NeoUtils.setOnTouch(guestLogin);
        relayout.addView(guestLogin, guestParam);
    }


    //客服
    private void setKefu(final RelativeLayout relativeLayout) {
        // The link is centered horizontally at 255 dp from the top, near the bottom of the 280 dp
        // panel. Clicks pass the onCheck gate with the "kefu" key before LoginManager.openSupport
        // is called with the activity and a null second argument.
        RelativeLayout.LayoutParams kefuParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        kefuParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        kefuParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 255, act.getResources().getDisplayMetrics());
        TextView kefu = new TextView(act);
        kefu.setText(""+NeoLanguageData.getInstance().getMap().get("Neo_customer_service"));
        kefu.setTextColor(Color.BLUE);
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NeoUtils.onCheck("kefu", act, true)) {
                    LoginManager.getInstance().openSupport(act, null);
                }
            }
        });
        relativeLayout.addView(kefu, kefuParam);
    }
}
