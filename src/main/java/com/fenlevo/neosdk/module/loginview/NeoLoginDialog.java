/*
 * Builds and shows a single non-cancelable login dialog and sends each button to a login path:
 * guest by device id, the in-house account view, an optional platform or Google Play Games
 * sign-in, and Facebook, Google, Discord and Microsoft through ThirdLoginManager. login() stores
 * the activity, creates the Dialog and calls addLoginView, which adds every view to one
 * RelativeLayout and places each by its own dp top margin, so the compact layout (opId "2" or the
 * "twitter" init flag "1") moves all rows below the logo together. setGuest must run before
 * isShowOther, because isShowOther reads the isShowGuest flag that setGuest writes. Successful
 * provider logins pass a user id to LoginManager.loginVerfiy, and provider failure callbacks
 * report to LoginManager.loginFail. The class is a lazily created singleton, so the activity,
 * dialog, button height and last-login type persist between calls.
 */
package com.fenlevo.neosdk.module.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoRenderer;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.sharePreferences.PreferencesUtils;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.init.InitManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.thirdLogin.LoginThirdCallback;
import com.fenlevo.neosdk.module.login.thirdLogin.OAuthUser;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;
import com.fenlevo.neosdk.platform.NeoPlatform;

public class NeoLoginDialog {
    /**
     * Activity from the latest login() call; every builder and click handler uses it for
     * resources, dp conversion, toasts and provider calls, so the builders must not run before
     * login() has set it.
     */
    private Activity act;
    /**
     * The one dialog this class shows; the main layout and the sub-views opened from setNeo and
     * setOtherLogin are all given this same instance, and dismiss() closes it.
     */
    private Dialog dialog;
    private static NeoLoginDialog neoLoginDialog;
    /**
     * Height in dp of the full-width guest, account and extra-platform buttons: 37 normally, 33 in
     * the compact layout. With the matching top margins both keep a 13 dp gap between rows, e.g.
     * 96 + 37 = 133 then 146, or 92 + 33 = 125 then 138.
     */
    private int hight = 37;
    /**
     * True when setGuest falls back to the plain guest button, false when the top button replays a
     * remembered provider login; the guest click handler and isShowOther read it, so it is only
     * current for a build after setGuest has run.
     */
    boolean isShowGuest = false;
    String type = "";//last login type  1：facebook 2：Google 10：Discord 11：Microsoft

    private NeoLoginDialog() {
    }

    /**
     * Lazy singleton: the first call creates the instance and later calls return it, so fields
     * such as act, dialog, hight and type carry over from one login() call to the next.
     */
    public static NeoLoginDialog getInstance() {
        if (neoLoginDialog == null) {
            neoLoginDialog = new NeoLoginDialog();
        }
        return neoLoginDialog;
    }

    /**
     * Closes the progress spinner first, then the dialog if one was ever created; an exception
     * from either step is logged instead of thrown, so callers get no error back from this method.
     */
    public void dismiss() {
        NeoLog.e("NeoLoginDialog dismiss:");
        try {
            ProgressUtil.getInstance().closeProgressDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            NeoLog.e("dismiss Exception" + e.getLocalizedMessage());
        }
    }

    public Activity getAct() {
        return this.act;
    }

    /**
     * Null until the first login() builds a dialog; afterwards it returns the last one created,
     * even once it has been dismissed.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Entry point: records the activity, then builds and shows the dialog unless one is already
     * showing, in which case the call only stores the activity and may lower hight.
     */
    public void login(Activity act) {
        this.act = act;
        NeoLog.e("NeoLoginDialog login:");
        try {
            //Smaller buttons when an extra platform login button is shown
            if (NeoData.getInstance().getOpId().equals("2") || (InitManager.getInstance().getSdkInitMap().get("twitter").toString()).equals("1")) {
                // Same condition as the compact top margins in setGuest, setNeo, setLibel2,
                // setLibel3 and the small-button rows, which leave room for a button in the 181 dp
                // slot.
                hight = 33;
            }
            // Guards against stacking a second dialog over one that is still visible.
            if (dialog != null && dialog.isShowing()) {
                NeoLog.e("NeoLoginDialog Not closed, no operation！");
            } else {
                // A fresh Dialog is created for each show and bound to the activity just stored,
                // so no views from an earlier dialog are reused.
                dialog = new Dialog(this.act);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The transparent window background makes the layout's own drawable, set in
                // addLoginView, the visible surface instead of the default window frame.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Back presses and outside taps cannot close the dialog; it closes through
                // dismiss() or other code that holds the Dialog.
                dialog.setCancelable(false);
                // Content is added before show() so the dialog appears already built.
                addLoginView(dialog);
                NeoUtils.logOnClick("dc_neo_sdk_pop",0);
                dialog.show();
            }
        } catch (Exception e) {
            ToastHelper.toast(act, "1902002");
            NeoLog.e("NeoLoginDialog login Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Builds the whole main screen in one RelativeLayout of 300 × 280 dp centred in the dialog.
     * Each child is placed only by its own top margin and horizontal rule, not relative to
     * siblings, so call order affects drawing: children added later draw over earlier ones.
     */
    public void addLoginView(Dialog dialog) {
        try {
            RelativeLayout rl_login_layout = new RelativeLayout(act);
            rl_login_layout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // applyDimension converts dp to pixels for the screen density and the cast drops any
            // fraction; at density 2.0 the 280 × 300 dp layout becomes 560 × 600 px.
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, act.getResources().getDisplayMetrics());
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, act.getResources().getDisplayMetrics());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            NeoRenderer.getInstance().getRenderer(act, rl_login_layout);
            setLogoView(rl_login_layout);
            setLibel1(rl_login_layout);
            // setGuest must come before setGG and the isShowOther check below, since both use the
            // isShowGuest value it sets for this build.
            setGuest(rl_login_layout);
            setNeo(rl_login_layout);
            // The extra platform button in the 181 dp slot is added only for opId "2".
            if (NeoData.getInstance().getOpId().equals("2")) {
                sethw(rl_login_layout);
            }
            //Google Play Games login when enabled
            if (InitManager.getInstance().getSdkInitMap().get("twitter").toString().equals("1")) {
                // The Play Games button takes the same 181 dp slot as the platform button; when
                // both conditions hold, it is added later and drawn over it.
                setGoogle_games(rl_login_layout);
            }
            // setLibel2 draws a 1 dp divider and setLibel3 then lays a white-backed caption across
            // it, so the caption hides the middle of the line; swapping these two calls would draw
            // the line over the text.
            setLibel2(rl_login_layout);
            setLibel3(rl_login_layout);
            // The small Facebook, Google, more and Discord buttons share one row (222 dp, or 236
            // compact) and each picks a left (20 dp), centre or right (203 dp) slot from the init
            // flags and getOtherNum().
            setFB(rl_login_layout);
            setGG(rl_login_layout);
            NeoLog.e("addLoginView otherLoginType otherNum： :"+InitManager.getInstance().getOtherNum());
            // The more button appears when isShowOther counts enough extra login methods; the
            // thresholds are set out at that method.
            if (isShowOther()) {
                setOtherLogin(rl_login_layout);
            }
            //Show the discord button
            if (isShowDiscord()) {
                if (InitManager.getInstance().getSdkInitMap().get("discord").equals("1")) {
                    setDiscord(rl_login_layout);
                }
            }
            // The params set the root size here; an exception from any builder above skips this
            // line and is only logged, so the dialog is then shown without this content.
            dialog.setContentView(rl_login_layout, params);
        } catch (Exception e) {
            NeoLog.e("addLoginView:" + e.getLocalizedMessage());
        }
    }

    //isShow Discord
    public boolean isShowDiscord() {
        // Returns true when Facebook or Google is not enabled ("1") or the more button is not
        // shown; it returns false only when both are enabled and the more button is shown, and in
        // that case no Discord button is added.
        if (!InitManager.getInstance().getSdkInitMap().get("facebook").equals("1")
                || !InitManager.getInstance().getSdkInitMap().get("google").equals("1")
                || !isShowOther()) {
            return true;
        }
        return false;
    }

    /**
     * Decides whether the more button is shown. It adds 1 to getOtherNum() when a remembered login
     * replaces the guest button (0 when the guest button shows), and compares the sum with a
     * threshold that starts at 4 and drops by one for each of discord, facebook and google whose
     * flag is "0"; other flag values do not lower it. Example: otherNum 2, remembered login,
     * discord "0": 2 + 1 = 3 misses 4 but meets the lowered threshold 3, so true.
     */
    private boolean isShowOther() {
        boolean isShowOther = false;
        // Reads the flag through getInstance(), which is this same singleton, so setGuest must
        // already have run for the current build.
        int isShowGuestIndex = getInstance().getIsShowGuest() ? 0 : 1;
        // The >= 4 case returns at once; the later branches set the flag and reach the final
        // return with the same effect.
        if (InitManager.getInstance().getOtherNum() + isShowGuestIndex >= 4) {
            isShowOther = true;
            return isShowOther;
        } else if (InitManager.getInstance().getSdkInitMap().get("discord").equals("0") && InitManager.getInstance().getOtherNum() + isShowGuestIndex >= 3) {
            isShowOther = true;
        } else if (InitManager.getInstance().getSdkInitMap().get("facebook").equals("0") && InitManager.getInstance().getOtherNum() + isShowGuestIndex >= 3) {
            isShowOther = true;
        } else if (InitManager.getInstance().getSdkInitMap().get("google").equals("0") && InitManager.getInstance().getOtherNum() + isShowGuestIndex >= 3) {
            isShowOther = true;
        } else if (InitManager.getInstance().getSdkInitMap().get("discord").equals("0") && InitManager.getInstance().getSdkInitMap().get("google").equals("0") && InitManager.getInstance().getOtherNum() + isShowGuestIndex >= 2) {
            isShowOther = true;
        } else if (InitManager.getInstance().getSdkInitMap().get("discord").equals("0") && InitManager.getInstance().getSdkInitMap().get("facebook").equals("0") && InitManager.getInstance().getOtherNum() + isShowGuestIndex >= 2) {
            isShowOther = true;
        } else if (InitManager.getInstance().getSdkInitMap().get("facebook").equals("0") && InitManager.getInstance().getSdkInitMap().get("google").equals("0") && InitManager.getInstance().getOtherNum() + isShowGuestIndex >= 2) {
            isShowOther = true;
        } else if (InitManager.getInstance().getSdkInitMap().get("discord").equals("0") && InitManager.getInstance().getSdkInitMap().get("facebook").equals("0") && InitManager.getInstance().getSdkInitMap().get("google").equals("0") && InitManager.getInstance().getOtherNum() + isShowGuestIndex >= 1) {
            isShowOther = true;
        }
        return isShowOther;
    }

    /**
     * Adds the 153 × 49 dp logo centred 20 dp from the top, switching the bitmap path when isPix()
     * is true; if that check throws, the default logo path is kept.
     */
    private void setLogoView(RelativeLayout rl) {
        String logId = "fenlevo/img/neo_logo";
        RelativeLayout.LayoutParams imageViewparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageViewparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49, act.getResources().getDisplayMetrics());
        imageViewparams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 153, act.getResources().getDisplayMetrics());
        imageViewparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        imageViewparams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        ImageView logoImageView = new ImageView(act);
        try {
            if (NeoData.getInstance().isPix()) {
                logId = "fenlevo/img/pix_logo";
            }
        } catch (Exception e) {
            NeoLog.e("get url Exception:" + e.getLocalizedMessage());
        }
        logoImageView.setImageBitmap(ResUtil.getBitmap(act, logId));
        rl.addView(logoImageView, imageViewparams);
    }

    public boolean getIsShowGuest() {
        return isShowGuest;
    }

    /**
     * Builds the top full-width button. It reads the last login type saved in preferences; if that
     * type's provider flag is still "1", the button shows that provider's icon and a click repeats
     * that provider's login, otherwise it becomes the text guest button. The codes 1, 2, 10 and 11
     * match those passed to loginVerfiy by fbLogin, ggLogin, discordLogin and msLogin.
     */
    private void setGuest(RelativeLayout rl) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hight, act.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Top margin 92 dp in the compact layout, 96 dp otherwise.
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NeoData.getInstance().getOpId().equals("2") || (InitManager.getInstance().getSdkInitMap().get("twitter").toString()).equals("1") ? 92 : 96, act.getResources().getDisplayMetrics());
        Button guest_button = new Button(act);
        //Read the last login method
        try {
            // If the read throws, type keeps its earlier value: empty on first use, or the value
            // from a previous build, since the singleton persists.
            type = PreferencesUtils.readFromPreferences(act, "login_type", "login_type_key");
            NeoLog.i("login_type get type:" + type);
        } catch (Exception e) {
            NeoLog.e("get login_type Exception:" + e.getLocalizedMessage());
        }
        // A remembered provider whose flag is no longer "1" falls through to the guest branch,
        // e.g. type "1" with facebook "0" shows the guest button.
        if (type.equals("1") && InitManager.getInstance().getSdkInitMap().get("facebook").equals("1")) {
            isShowGuest = false;
            guest_button.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/fb_icon")));
        } else if (type.equals("2") && InitManager.getInstance().getSdkInitMap().get("google").equals("1")) {
            isShowGuest = false;
            guest_button.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/gg_icon")));
        }  else if (type.equals("10") && InitManager.getInstance().getSdkInitMap().get("discord").equals("1")) {
            isShowGuest = false;
            guest_button.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/discord_icon")));
        }  else if (type.equals("11") && InitManager.getInstance().getSdkInitMap().get("microsoft").equals("1")) {
            isShowGuest = false;
            guest_button.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/microsoft_icon")));
        } else {
            isShowGuest = true;
            // Appending "" turns a missing language entry into the text "null" instead of
            // throwing.
            guest_button.setText(NeoLanguageData.getInstance().getMap().get("Neo_login_guest")+"");
            guest_button.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act, "colorMediumSeaGreen"), Color.WHITE, 0, 10));
        }
        NeoLog.i("login_type isShowGuest:" + isShowGuest);
        // Zero padding and no forced caps keep the label text as given; the white text colour only
        // matters for the guest label, since the icon branches set no text.
        guest_button.setPadding(0, 0, 0, 0);
        guest_button.setAllCaps(false);
        guest_button.setTextColor(Color.WHITE);
        guest_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest path: only when NeoUtils.onCheck returns false it opens the spinner and
                // verifies with the device id and login code 5; an exception is turned into
                // LoginManager.loginFail so the login flow still gets a result.
                if (isShowGuest) {
                    if (!NeoUtils.onCheck("guest", act, true)) {
                        ProgressUtil.getInstance().openProgressDialog(act);
                        NeoUtils.logOnClick("dc_neo_sdk_new_login_method",1);
                        try {
                            LoginManager.getInstance().loginVerfiy(true, NeoUtils.getDEVICE_ID(act), "", 5, "", "");
                        } catch (Exception e) {
                            NeoLog.i("guest user is Exception:" + e.getLocalizedMessage());
                            LoginManager.getInstance().loginFail("guest user is Exception:" + e.getLocalizedMessage());
                        }
                    }
                } else {
                    // Remembered-provider path keyed by the type read in setGuest; discordLogin
                    // and msLogin are called directly here, without the onCheck and spinner steps
                    // that the Discord button runs first.
                    if(type.equals("1")){
                        fbLogin();
                    }else if (type.equals("2")){
                        ggLogin();
                    }  else if (type.equals("10")){
                        discordLogin(act);
                    }   else if (type.equals("11")){
                        msLogin(act);
                    } else {
                        NeoLog.e("使用最后登录的方式去登录!还未实现(除guest和neo登录方式)");
                        ToastHelper.toast(act, "使用最后登录的方式去登录!还未实现的第三方登录方式type:" + type);
                    }
                }
            }
        });
        NeoUtils.setOnTouch(guest_button);
        rl.addView(guest_button, layoutParams);
    }

    /**
     * Builds the second full-width button for the in-house account login at 146 dp (138 compact).
     * When NeoUtils.onCheck returns false, a click hides this whole main layout and lets
     * NeoViewLogin add its own view to the same dialog, so the dialog stays open while the screen
     * changes.
     */
    private void setNeo(RelativeLayout rl) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hight, act.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NeoData.getInstance().getOpId().equals("2") || (InitManager.getInstance().getSdkInitMap().get("twitter").toString()).equals("1") ? 138 : 146, act.getResources().getDisplayMetrics());
        Button neo_button = new Button(act);
        neo_button.setPadding(0, 0, 0, 0);
        // Default text first; if the chosen map entry is missing, toString() throws, the catch
        // logs it and this default stays.
        String loginMsg = NeoLanguageData.getInstance().getMap().get("Neo_login_neo")+"";
        try {
            if (NeoData.getInstance().isPix()) {
                loginMsg = NeoLanguageData.getInstance().getMap().get("Neo_login_pix").toString();
            } else {
                loginMsg = NeoLanguageData.getInstance().getMap().get("Neo_login_neo").toString();
            }
        } catch (Exception e) {
            NeoLog.e("loginMsg get url Exception:" + e.getLocalizedMessage());
        }
        neo_button.setText(loginMsg);
        neo_button.setTextColor(Color.WHITE);
        neo_button.setAllCaps(false);
        neo_button.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act, "colorMediumSeaGreen"), Color.WHITE, 0, 10));
        neo_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NeoUtils.onCheck("neo", act, true)) {
                    rl.setVisibility(View.GONE);
                    // The sub-view receives the same dialog, so dismiss() in this class still
                    // closes it.
                    NeoViewLogin.getInstance().addNeoView(act, dialog);
                }
            }
        });
        NeoUtils.setOnTouch(neo_button);
        rl.addView(neo_button, layoutParams);
    }

    /**
     * Extra platform login button in the 181 dp slot, added only for opId "2"; after onCheck
     * passes, a click opens the spinner and hands control to NeoPlatform.openLoginView.
     */
    private void sethw(RelativeLayout rl) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hight, act.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                181, act.getResources().getDisplayMetrics());
        Button hw_button = new Button(act);
        NeoUtils.setOnTouch(hw_button);
        hw_button.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "NeoPlatform/neo_hw_b_login.png")));
        hw_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NeoUtils.onCheck("hw", act, true)) {
                    ProgressUtil.getInstance().openProgressDialog(act);
                    NeoUtils.logOnClick("dc_neo_sdk_new_login_method",3);
                    NeoPlatform.getInstance().openLoginView(act);
                }
            }
        });
        rl.addView(hw_button, layoutParams);
    }

    /**
     * Google Play Games button in the same 181 dp slot, added when the "twitter" init flag is "1";
     * after onCheck passes, a click opens the spinner and starts gGamesLogin.
     */
    private void setGoogle_games(RelativeLayout rl) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hight, act.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                181, act.getResources().getDisplayMetrics());
        Button ggames_button = new Button(act);
        NeoUtils.setOnTouch(ggames_button);
        ggames_button.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "NeoPlatform/neo_ggame_login.png")));
        ggames_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NeoUtils.onCheck("ggames", act, true)) {
                    ProgressUtil.getInstance().openProgressDialog(act);
                    NeoUtils.logOnClick("dc_neo_sdk_new_login_method",3);
                    gGamesLogin();
                }
            }
        });
        rl.addView(ggames_button, layoutParams);
    }

    /**
     * Two-stage Play Games sign-in. It first asks whether the player is already authenticated; if
     * so it fetches the current player and verifies with the player id and login code 2127. If
     * not, it calls signIn() and, on success, calls itself again so the authenticated branch does
     * the fetch; a failed signIn or player fetch reports loginFail.
     */
    private void gGamesLogin() {
        NeoLog.i("NeoPlatformGGames  login ");
        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(act);
        gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
            // A failed check task counts as not authenticated, so an error here leads to an
            // interactive signIn() rather than to a failure.
            boolean isAuthenticated =
                    (task.isSuccessful() &&
                            task.getResult().isAuthenticated());
            if (isAuthenticated) {
                NeoLog.i("NeoPlatformGGames  isAuthenticated ");
                PlayGames.getPlayersClient(act).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(@NonNull Task<Player> task) {
                        if (!task.isSuccessful()) {
                            // Returns before reading the result, since getResult() on a failed
                            // task throws.
                            LoginManager.getInstance().loginFail("ggames getCurrentPlayer onFilure");
                            return;
                        }
                        String playerId = task.getResult().getPlayerId();
                        NeoLog.i("NeoPlatformGGames  isAuthenticated getCurrentPlayer " + task.getResult().getPlayerId());
                        try {
                            // An exception from verification is only logged here; unlike the guest
                            // path it sends no loginFail.
                            LoginManager.getInstance().loginVerfiy(true, playerId, "", 2127, "", "");
                        } catch (Exception e) {
                            NeoLog.i("ggames user is Exception:" + e.getLocalizedMessage());
                        }
                    }
                });
            } else {
                NeoLog.i("NeoPlatformGGames  not isAuthenticated to signIn");
                gamesSignInClient.signIn().addOnCompleteListener(signIn -> {
                    if (signIn.isSuccessful() && signIn.getResult().isAuthenticated()) {
                        // Recursing re-runs the isAuthenticated check instead of using this
                        // result, so both paths reach the player fetch the same way.
                        gGamesLogin();
                    } else {
                        LoginManager.getInstance().loginFail("ggames signIn onFilure");
                    }
                });
            }
        });
    }


    /**
     * Thin 1 dp divider under the logo at 81 dp: the logo spans 20 to 69 dp, so the line sits 12
     * dp below it; the TextView is empty and shows only its background colour.
     */
    private void setLibel1(RelativeLayout rl) {
        RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, act.getResources().getDisplayMetrics());
        textparams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        textparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textparams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                81, act.getResources().getDisplayMetrics());
        TextView textView = new TextView(act);
        textView.setText("");
        textView.setBackgroundColor(NeoUtils.getColor(act, "neo_text_color"));
        rl.addView(textView, textparams);
    }

    /**
     * Second 1 dp divider above the small-button row at 207 dp (226 compact), drawn through the
     * middle of the caption that setLibel3 adds next.
     */
    private void setLibel2(RelativeLayout rl) {
        RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, act.getResources().getDisplayMetrics());
        textparams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        textparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textparams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                NeoData.getInstance().getOpId().equals("2") || (InitManager.getInstance().getSdkInitMap().get("twitter").toString()).equals("1") ? 226 : 207, act.getResources().getDisplayMetrics());
        TextView textView = new TextView(act);
        textView.setText("");
        textView.setBackgroundColor(NeoUtils.getColor(act, "neo_text_color"));
        rl.addView(textView, textparams);
    }

    /**
     * Caption over the lower divider, 20 dp tall and as wide as its text; its white background
     * hides the line behind the text, e.g. 197 to 217 dp covers the line at 207 dp, and 217 to 237
     * covers 226 in the compact layout.
     */
    private void setLibel3(RelativeLayout rl) {
        RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        textparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        textparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textparams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                NeoData.getInstance().getOpId().equals("2") || (InitManager.getInstance().getSdkInitMap().get("twitter").toString()).equals("1") ? 217 : 197, act.getResources().getDisplayMetrics());
        TextView textView = new TextView(act);
        textView.setText(NeoLanguageData.getInstance().getMap().get("Neo_login_quick")+"");
        textView.setTextColor(Color.GRAY);
        textView.setBackgroundColor(Color.WHITE);
        rl.addView(textView, textparams);
    }


    /**
     * Small Facebook button in the shared row. With the facebook flag "0" the button is never
     * attached, so the GONE visibility has no visible effect. With getOtherNum() == 1 it is
     * centred; otherwise it takes the left slot at 20 dp.
     */
    private void setFB(RelativeLayout rl) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, act.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77, act.getResources().getDisplayMetrics());

        Button fb_button = new Button(act);
        // Row top 222 dp, or 236 compact; with a 25 dp height the compact row ends at 261 dp,
        // inside the 280 dp dialog.
        int paddingTop = NeoData.getInstance().getOpId().equals("2") || (InitManager.getInstance().getSdkInitMap().get("twitter").toString()).equals("1") ? 236 : 222;
        if (InitManager.getInstance().getSdkInitMap().get("facebook").equals("0")) {
            fb_button.setVisibility(View.GONE);
        } else {
            if(InitManager.getInstance().getOtherNum() == 1){
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTop, act.getResources().getDisplayMetrics());
            } else {

                // Left slot: 20 dp from the start edge of the 300 dp layout, spanning 20 to 97 dp;
                // the centred slot spans about 111.5 to 188.5 dp and the right slot 203 to 280 dp.
                layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics()));
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTop, act.getResources().getDisplayMetrics());
            }
            fb_button.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/fb_small_icon")));
            NeoUtils.setOnTouch(fb_button);
            fb_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fbLogin();
                }
            });
            rl.addView(fb_button, layoutParams);
        }
    }

    /**
     * Shared by the small button and the guest button's remembered-login path. After onCheck
     * passes it opens the spinner and starts the Facebook flow; success verifies the returned user
     * id with code 1, failure reports loginFail and closes the spinner.
     */
    private void fbLogin() {
        if (!NeoUtils.onCheck("fb", act, true)) {
            ProgressUtil.getInstance().openProgressDialog(act);
            NeoUtils.logOnClick("dc_neo_sdk_new_login_method",3);
            ThirdLoginManager.getInstance().facebookLogin(act, new LoginThirdCallback() {
                @Override
                public void onSuccess(OAuthUser oAuthUser) {
                    NeoLog.i("facebookLogin OAuthUser:" + oAuthUser.getUserId());
                    try {
                        ProgressUtil.getInstance().openProgressDialog(act);
                        LoginManager.getInstance().loginVerfiy(true, oAuthUser.getUserId(), "", 1, "", "");
                    } catch (Exception e) {
                        NeoLog.i("fb user is Exception:" + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFilure(String msg) {
                    LoginManager.getInstance().loginFail("facebook login onFilure:" + msg);
                    ProgressUtil.getInstance().closeProgressDialog();
                }
            });
        }
    }


    /**
     * Small Google button. Not added when the google flag is "0"; centred when getOtherNum() is 1
     * or at least 3, or when the more button is shown, otherwise placed in the right slot at 203
     * dp. The isShowOther call here depends on setGuest having run earlier in addLoginView.
     */
    private void setGG(RelativeLayout rl) {
        RelativeLayout.LayoutParams gglayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gglayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, act.getResources().getDisplayMetrics());
        gglayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77, act.getResources().getDisplayMetrics());

        Button gg_button = new Button(act);
        int paddingTop = NeoData.getInstance().getOpId().equals("2") || (InitManager.getInstance().getSdkInitMap().get("twitter").toString()).equals("1") ? 236 : 222;
        if (InitManager.getInstance().getSdkInitMap().get("google").equals("0")) {
            gg_button.setVisibility(View.GONE);
        } else {
            if (InitManager.getInstance().getOtherNum() >= 3 || InitManager.getInstance().getOtherNum() == 1 || isShowOther()) {
                gglayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                gglayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTop, act.getResources().getDisplayMetrics());
            } else {
                gglayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 203, act.getResources().getDisplayMetrics()));
                gglayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTop, act.getResources().getDisplayMetrics());
            }
            gg_button.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/gg_small_icon")));
            NeoUtils.setOnTouch(gg_button);
            gg_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ggLogin();
                }
            });
            rl.addView(gg_button, gglayoutParams);
        }
    }

    /**
     * Runs only when onCheck passes and checkGoogle confirms Play services; when checkGoogle
     * returns false, no spinner opens and no loginFail is sent, so the services dialog or toast is
     * the only response. Success verifies with code 2 and passes the display name as the fifth
     * argument.
     */
    private void ggLogin() {
        if (!NeoUtils.onCheck("gg", act, true)) {
            if (checkGoogle(act)) {
                ProgressUtil.getInstance().openProgressDialog(act);
                NeoUtils.logOnClick("dc_neo_sdk_new_login_method",3);
                ThirdLoginManager.getInstance().googleLogin(act, new LoginThirdCallback() {
                    @Override
                    public void onSuccess(OAuthUser oAuthUser) {
                        NeoLog.i("googleLogin OAuthUser:" + oAuthUser.getUserId());
                        try {
                            ProgressUtil.getInstance().openProgressDialog(act);
                            LoginManager.getInstance().loginVerfiy(true, oAuthUser.getUserId(), "", 2, oAuthUser.getShowName(), "");
                        } catch (Exception e) {
                            NeoLog.i("gg user is Exception:" + e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFilure(String msg) {
                        LoginManager.getInstance().loginFail("google login onFilure:" + msg);
                        ProgressUtil.getInstance().closeProgressDialog();
                    }
                });
            }
        }
    }

    /**
     * More button that opens the other-logins view. It is centred only when the facebook, google
     * and discord flags are all "0" and getOtherNum() is at least 1; otherwise it takes the right
     * slot at 203 dp. A click hides this layout and lets NeoOtherLoginView add its view to the
     * same dialog.
     */
    private void setOtherLogin(RelativeLayout rl) {
        RelativeLayout.LayoutParams otherlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otherlayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, act.getResources().getDisplayMetrics());
        otherlayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77, act.getResources().getDisplayMetrics());

        Button other_button = new Button(act);
        int paddingTop = NeoData.getInstance().getOpId().equals("2") || (InitManager.getInstance().getSdkInitMap().get("twitter").toString()).equals("1") ? 236 : 222;
        if (InitManager.getInstance().getSdkInitMap().get("facebook").equals("0") && InitManager.getInstance().getSdkInitMap().get("google").equals("0") && InitManager.getInstance().getSdkInitMap().get("discord").equals("0") && InitManager.getInstance().getOtherNum() >= 1) {
            otherlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            otherlayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTop, act.getResources().getDisplayMetrics());
        } else {
            otherlayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 203, act.getResources().getDisplayMetrics()));
            otherlayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTop, act.getResources().getDisplayMetrics());
        }
        // Text comes from NeoLanguageData.getString with an arrow appended; size 12 and zero
        // padding fit it into the 77 × 25 dp button.
        other_button.setText(NeoLanguageData.getString("Neo_more") + "→");
        other_button.setTextSize(12);
        other_button.setPadding(0, 0, 0, 0);
        other_button.setBackgroundColor(NeoUtils.getColor(act, "neo_dark_color"));
        NeoUtils.setOnTouch(other_button);
        other_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NeoUtils.onCheck("other", act, true)) {
                    rl.setVisibility(View.GONE);
                    NeoOtherLoginView.getInstance().addOtherView(act, dialog);
                }
            }
        });
        rl.addView(other_button, otherlayoutParams);
    }

    /**
     * Discord login used by the small button and the remembered-login path; success verifies with
     * the user id, the OAuth token and code 10, failure reports loginFail. This method neither
     * opens nor closes the spinner.
     */
    private void discordLogin(Activity act) {
        ThirdLoginManager.getInstance().discordLogin(act, new LoginThirdCallback() {
            @Override
            public void onSuccess(OAuthUser oAuthUser) {
                LoginManager.getInstance().loginVerfiy(true, oAuthUser.getUserId(), oAuthUser.getToken(), 10, "", "");
            }

            @Override
            public void onFilure(String msg) {
                LoginManager.getInstance().loginFail("discord login onFilure:" + msg);
            }
        });
    }
    /**
     * Microsoft login, reached only from the remembered-login path in setGuest, since this class
     * adds no Microsoft button; success verifies with the user id, token, code 11 and display
     * name, failure reports loginFail.
     */
    private void msLogin(Activity act) {
        ThirdLoginManager.getInstance().msLogin(act, new LoginThirdCallback() {
            @Override
            public void onSuccess(OAuthUser oAuthUser) {
                LoginManager.getInstance().loginVerfiy(true, oAuthUser.getUserId(), oAuthUser.getToken(), 11, oAuthUser.getShowName(), "");
            }

            @Override
            public void onFilure(String msg) {
                LoginManager.getInstance().loginFail("microsoft login onFilure:" + msg);
            }
        });
    }

    /**
     * Small Discord button. Centred when getOtherNum() is 1; takes the left slot at 20 dp when
     * facebook is "0" and getOtherNum() is at least 2, the slot the unattached Facebook button
     * would have used; otherwise the right slot at 203 dp.
     */
    private void setDiscord(RelativeLayout rl) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, act.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77, act.getResources().getDisplayMetrics());

        Button discord_button = new Button(act);
        int paddingTop = NeoData.getInstance().getOpId().equals("2") || (InitManager.getInstance().getSdkInitMap().get("twitter").toString()).equals("1") ? 236 : 222;
        if(InitManager.getInstance().getOtherNum() == 1){
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTop, act.getResources().getDisplayMetrics());
        }else if (InitManager.getInstance().getSdkInitMap().get("facebook").equals("0") && InitManager.getInstance().getOtherNum() >= 2) {
            layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics()));
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTop, act.getResources().getDisplayMetrics());
        } else {
            layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 203, act.getResources().getDisplayMetrics()));
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTop, act.getResources().getDisplayMetrics());
        }
        discord_button.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/discord_small_icon")));
        NeoUtils.setOnTouch(discord_button);
        discord_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NeoUtils.onCheck("discord", act, true)) {
                    ProgressUtil.getInstance().openProgressDialog(act);
                    NeoUtils.logOnClick("dc_neo_sdk_new_login_method",3);
                    discordLogin(act);
                }
            }
        });
        rl.addView(discord_button, layoutParams);
    }

    /**
     * Checks Google Play services before Google login. A result other than SUCCESS shows the
     * library's non-cancelable resolution dialog with request code 2001 and returns false; any
     * Throwable from the check is logged, toasted and also returns false. Only a SUCCESS result
     * returns true.
     */
    private boolean checkGoogle(Activity act) {
        try {
            int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(act);
            if (resultCode != ConnectionResult.SUCCESS) {
                Dialog pDialog = GoogleApiAvailability.getInstance().getErrorDialog(act, resultCode, 2001);
                pDialog.setCancelable(false);
                pDialog.show();
                return false;
            }
        } catch (Throwable e) {
            NeoLog.e("Google environment check error：" + e.getLocalizedMessage());
            ToastHelper.toast(act, "Google Login error:" + e.getLocalizedMessage());
            return false;
        }
        NeoLog.i("There is a Google environment, you can log in");
        return true;
    }

}
