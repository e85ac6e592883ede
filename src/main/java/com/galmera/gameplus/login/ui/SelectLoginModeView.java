/*
 * Builds the login entry page inside a LoginDialog and wires each entry to a login flow. init
 * prepares the agreement link text, the prompt dialog shown when the agreement is not accepted,
 * and the tables that map config keys to resources. show then inflates the page and configures it
 * from Config.LOGIN_BUTTONS and Config.LOGIN_ICONS; keys missing from those tables are skipped.
 * Each login entry first checks the agreement checkbox, then dispatches to a third-party login
 * class, weGameLogin, or the SMS login on LoginController. init must run before show, because show
 * reads the tables and relies on the config arrays being non-null.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmera.gameplus.adapter.LoginIconAdapter;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.listener.TextInItemClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.model.LoginIconModel;
import com.galmera.gameplus.login.model.SelectLoginModeConstant;
import com.galmera.gameplus.login.thirdLogin.DaoyuLogin;
import com.galmera.gameplus.login.thirdLogin.QQLogin;
import com.galmera.gameplus.login.thirdLogin.WeGameLogin;
import com.galmera.gameplus.login.thirdLogin.WeiXinLogin;
import com.galmera.gameplus.login.thirdLogin.WeiboLogin;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录方式选择页，按配置动态显示登录按钮和图标
 * 使用的图标对用的释义如下：
 * weixin->微信
 * qq-> QQ
 * weibo->微博
 * wegame->WeGame
 */
public class SelectLoginModeView extends LoginView {
    private ArrayList<String> originIcConfigNames;//初始配置的登录图片名称
    private Map<String, String> originIconNameMap;//初始配置的登录图标名称与图标图片对照表
    private Map<String, String> originIconTextMap;//初始配置的登录图标名称与图标对应文字对照表

    private Map<String, String> originButtonBgResMap;//按钮背景名称
    private Map<String, String> originButtonLeftResMap;//按钮左边图片名称
    private Map<String, String> originButtonName;//按钮显示文字名称
    private Map<String, Integer> originButtonTextColor;//按钮文字颜色

    private ArrayList<String> originBtConfigNames;//初始配置的登录按钮名称
    /**
     * Replaced with a new instance on every tap of either agreement link, so only the most
     * recently opened dialog is referenced.
     */
    private AgreementDialog agreementDialog;

    private CheckBox agreementCb;
    private LinearLayout lLFirstLoginBt;
    private TextView tvFirstLoginBt;
    private LinearLayout lLSecondLoginBt;
    private TextView tvSecondLoginBt;
    private TextView otherLoginTv;
    private ImageView otherLoginLeftIv;
    private ImageView otherLoginRightIv;
    /**
     * Shared by the unchecked-agreement prompt and the page's tv_agreement text view, so both show
     * the same clickable links.
     */
    private MySpannableString agreementSpan;
    /**
     * Shown by every login entry (both buttons and each icon) whenever the agreement checkbox is
     * unchecked, and the login is then abandoned.
     */
    private CommonDialog noCheckDialog;
    private Animation otherLoginLeftAnim;
    private Animation otherLoginRightAnim;
    private Animation otherLoginTextAnim;
    private Animation showLoginModeAnim;
    /**
     * Looked up with the same id as the icon GridView in show, so visibility and enabled changes
     * on it apply to the icon grid itself.
     */
    private View selectOtherLoginView;
    /**
     * The tap target that reveals the icon grid; it is visible only when DISPLAY_THRIDACCOUNT is
     * false and icons are configured (see showOtherLogin).
     */
    private View otherLoginView;

    @Override
    public void init(Activity act, LoginDialog dialog) {
        // The superclass init runs first, which is presumably where ctx used below comes from;
        // both helpers here build objects from it.
        super.init(act, dialog);
        agreementInit();
        loginBtIconInit();
    }


    /**
     * Builds the agreement span once per init and the prompt dialog that reuses it; these objects
     * outlive each show call.
     */
    private void agreementInit() {
        agreementSpan = new MySpannableString(ResourceFinder.getString(ctx, "gl_agreement"));
        // Both link phrases are given as literals, and the same two literals are passed to
        // setTextStyle below, so a wording change must be made in all three places.
        agreementSpan.setTextClick("服务协议", new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementDialog = new AgreementDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"));
                agreementDialog.setContentUrl(Config.AGREEMENT_URL_SERVICE);
                agreementDialog.show();
            }
        });

        agreementSpan.setTextClick("隐私政策", new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementDialog = new AgreementDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"));
                agreementDialog.setContentUrl(Config.AGREEMENT_URL_PRIVACY);
                agreementDialog.show();
            }
        });

        // Colors both link phrases with the gl_span_blue_text color resource, resolved through
        // ColorHelper.
        agreementSpan.setTextStyle(ColorHelper.getColor(ctx, ResourceFinder.getColorId(ctx, "gl_span_blue_text")), new String[]{"服务协议", "隐私政策"});
        // The prompt repeats the agreement links via setDescribe2; the transparent highlight
        // avoids a colored flash when a link in it is tapped.
        noCheckDialog = new CommonDialog.Builder(ctx)
                .setDescribe1(ResourceFinder.getString(ctx, "gl_read_agreement"))
                .setDescribe2(agreementSpan)
                .setHighlightColor(Color.TRANSPARENT)
                .setConfirmStr(ResourceFinder.getString(ctx, "gl_check"))
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Accepting stores true and ticks the box; no login is started here, so
                        // the user has to tap the login entry again.
                        SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_checkbox_selected", true);
                        agreementCb.setChecked(true);
                    }
                }).setCancelStr(ResourceFinder.getString(ctx, "gl_refuse"))
                .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Refusing stores false without touching the checkbox, then closes the
                        // prompt.
                        SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_checkbox_selected", false);
                        dialog.cancel();
                    }
                }).isCustomAlertDialog(true)
                .create();
    }

    /**
     * Fills the lookup tables that turn config keys into display data; buttons use the keys
     * "official", "daoyu" and "wegame", and icons use "wegame", "qq", "weibo" and "weixin".
     */
    private void loginBtIconInit() {
        //未读取配表时候，默认按钮配置（如果按钮配置配置的范围不再内，则跳过）
        originBtConfigNames = new ArrayList<>();
        // Membership in this list is the gate used in show: a button key outside it is never
        // styled. Each of the three keys also appears in every button map below, so lookups after
        // the contains check return non-null.
        originBtConfigNames.add("official");
        originBtConfigNames.add("daoyu");
        originBtConfigNames.add("wegame");

        //未读取配表时候，默认图标配置（如果按钮配置配置的范围不再内，则跳过）
        originIcConfigNames = new ArrayList<>();
        // Only configured icon keys found in this list produce grid entries; the list order itself
        // does not set the display order.
        originIcConfigNames.add("wegame");
        originIcConfigNames.add("qq");
        originIcConfigNames.add("weibo");
        originIcConfigNames.add("weixin");

        originIconNameMap = new HashMap<>(SelectLoginModeConstant.MODE_ICON_MODE_NUM);
        originIconNameMap.put("weixin", "gl_weixin");
        originIconNameMap.put("qq", "gl_qq");
        originIconNameMap.put("weibo", "gl_sina");
        originIconNameMap.put("wegame", "gl_wegame");

        originIconTextMap = new HashMap<>(SelectLoginModeConstant.MODE_ICON_MODE_NUM);
        // These display texts are also what the grid click callback receives and compares against
        // in show, so a text changed here must be changed there too.
        originIconTextMap.put("weixin", "微信");
        originIconTextMap.put("qq", "QQ");
        originIconTextMap.put("weibo", "微博");
        originIconTextMap.put("wegame", "WeGame");

        originButtonBgResMap = new HashMap<>(3);
        originButtonBgResMap.put("official", "gl_selector_bt_main");
        originButtonBgResMap.put("daoyu", "gl_selector_bt_dy");
        originButtonBgResMap.put("wegame", "gl_selector_bt_wg");

        originButtonLeftResMap = new HashMap<>(3);
        // An empty string means no left image; show treats null and "" alike and clears the
        // compound drawables.
        originButtonLeftResMap.put("official", "");
        originButtonLeftResMap.put("daoyu", "gl_daoyu_land");
        originButtonLeftResMap.put("wegame", "gl_wegame_land");

        originButtonName = new HashMap<>(3);
        originButtonName.put("official", "手机号登录");
        originButtonName.put("daoyu", "叨鱼登录");
        originButtonName.put("wegame", "WeGame登录");

        originButtonTextColor = new HashMap<>(3);
        // Color.WHITE and Color.BLACK are ints, autoboxed into the map; show null-checks before
        // unboxing.
        originButtonTextColor.put("official", Color.WHITE);
        originButtonTextColor.put("daoyu", Color.BLACK);
        originButtonTextColor.put("wegame", Color.BLACK);

        // Replacing null with empty arrays lets show and showOtherLogin read .length without null
        // checks. It writes to the shared Config static, so other readers see empty arrays from
        // then on.
        if (Config.LOGIN_ICONS == null) {
            Config.LOGIN_ICONS = new String[0];
        }
        if (Config.LOGIN_BUTTONS == null) {
            Config.LOGIN_BUTTONS = new String[0];
        }
    }

    @Override
    public void show() {
        super.show();
        // Must come first: every findViewById below looks up views in the layout inflated here.
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_select_login_mode"));
        // The transparent selector removes the grid's default pressed highlight on icon cells.
        GridView gridLoginIcons = (GridView) loginDialog.findViewById(ResourceFinder.getId(ctx, "view_select_other_login"));
        gridLoginIcons.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ArrayList<LoginIconModel> iconList = new ArrayList<LoginIconModel>();
        lLFirstLoginBt = (LinearLayout) loginDialog.findViewById(ResourceFinder.getId(ctx, "ll_login_mode_first"));
        tvFirstLoginBt = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_first"));
        // The id passed here differs from the pattern of the first button's lookup; it must match
        // the second button container's id in the layout.
        lLSecondLoginBt = (LinearLayout) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_second"));
        tvSecondLoginBt = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_second"));
        otherLoginTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_other"));
        agreementCb = (CheckBox) loginDialog.findViewById(ResourceFinder.getId(ctx, "cb_login_agreement"));

        otherLoginLeftAnim = AnimationUtils.loadAnimation(ctx, ResourceFinder.getAnimId(ctx, "gl_select_login_mode_left"));
        otherLoginRightAnim = AnimationUtils.loadAnimation(ctx, ResourceFinder.getAnimId(ctx, "gl_select_login_mode_right"));
        otherLoginTextAnim = AnimationUtils.loadAnimation(ctx, ResourceFinder.getAnimId(ctx, "gl_select_login_mode_text_scale"));
        showLoginModeAnim = AnimationUtils.loadAnimation(ctx, ResourceFinder.getAnimId(ctx, "gl_show_select_login_mode"));

        otherLoginLeftIv = (ImageView) loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_other_login_left"));
        otherLoginRightIv = (ImageView) loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_other_login_right"));
        selectOtherLoginView = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_select_other_login"));
        otherLoginView = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_other_login"));
        TextView versionTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "gl_version"));
        // Hard-coded label shown in the page's version text view.
        versionTv.setText("V8.5.5.0");
        // Hidden at first, but showOtherLogin at the end of show sets it to VISIBLE or INVISIBLE,
        // which overrides this GONE.
        selectOtherLoginView.setVisibility(View.GONE);
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {

            @Override
            public void onNoFastClick(View v) {
                // NoFastClickListener is used for all taps here, so its onNoFastClick runs instead
                // of a plain onClick.
                LoginController.getInstance().doClose();
            }
        });

        lLFirstLoginBt.setOnClickListener(new NoFastClickListener() {

            @Override
            public void onNoFastClick(View v) {
                // Agreement gate: with the box unchecked the prompt opens and nothing else
                // happens.
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                    return;
                }
                // Routes by the first configured key: "daoyu" and "wegame" have their own flows,
                // and any other key, including "official" or an unknown one, falls back to SMS
                // login. An empty config also goes to SMS, matching showDefaultOfficial.
                if (Config.LOGIN_BUTTONS.length >= 1) {
                    if (Config.LOGIN_BUTTONS[0].equals("daoyu")) {
                        new DaoyuLogin(ctx).startLogin();
                    } else if (Config.LOGIN_BUTTONS[0].equals("wegame")) {
                        weGameLogin();
                    } else {
                        //默认走手机号登录
                        LoginController.getInstance().doClickSmsLogin("");
                    }
                } else {
                    //默认走手机号登录
                    LoginController.getInstance().doClickSmsLogin("");
                }
            }
        });

        lLSecondLoginBt.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                    return;
                }
                // With fewer than two configured keys this tap does nothing after the gate; in
                // those cases the button is hidden anyway.
                if (Config.LOGIN_BUTTONS.length >= 2) {
                    if (Config.LOGIN_BUTTONS[1].equals("daoyu")) {
                        new DaoyuLogin(ctx).startLogin();
                    } else if (Config.LOGIN_BUTTONS[1].equals("wegame")) {
                        weGameLogin();
                    } else {
                        //默认走手机号登录
                        LoginController.getInstance().doClickSmsLogin("");
                    }
                }
            }
        });


        otherLoginView.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Disabling the reveal entry stops repeat taps from restarting the animations;
                // nothing in this class enables it again.
                otherLoginView.setEnabled(false);
                otherLoginLeftIv.startAnimation(otherLoginLeftAnim);
                otherLoginRightIv.startAnimation(otherLoginRightAnim);
                otherLoginTv.startAnimation(otherLoginTextAnim);
                selectOtherLoginView.setVisibility(View.VISIBLE);
                selectOtherLoginView.setEnabled(false);
                // Keeps the icon grid disabled for 1000 ms after it appears, so taps during the
                // reveal animation are ignored. The Runnable runs on the main looper because it
                // touches a view.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectOtherLoginView.setEnabled(true);
                    }
                }, 1000);
                // The reveal animation starts in the same tap that makes the grid visible.
                selectOtherLoginView.startAnimation(showLoginModeAnim);
            }
        });

        //按钮显示的控制
        if (Config.LOGIN_BUTTONS.length == 2) {
            //第一个登录按钮
            if (originBtConfigNames.contains(Config.LOGIN_BUTTONS[0])) {
                // If the first key is not in originBtConfigNames, this branch is skipped and the
                // first button keeps its layout visibility and look.
                lLFirstLoginBt.setVisibility(View.VISIBLE);
                //设置背景
                if (originButtonBgResMap.get(Config.LOGIN_BUTTONS[0]) != null) {
                    Drawable background = ctx.getResources().getDrawable(ResourceFinder.getDrawableId(ctx, originButtonBgResMap.get(Config.LOGIN_BUTTONS[0])));
                    lLFirstLoginBt.setBackground(background);
                }
                //设置文字
                tvFirstLoginBt.setText(originButtonName.get(Config.LOGIN_BUTTONS[0]));
                //设置文字颜色
                if (originButtonTextColor.get(Config.LOGIN_BUTTONS[0]) != null) {
                    tvFirstLoginBt.setTextColor(originButtonTextColor.get(Config.LOGIN_BUTTONS[0]));
                }
                if (originButtonLeftResMap.get(Config.LOGIN_BUTTONS[0]) != null && !originButtonLeftResMap.get(Config.LOGIN_BUTTONS[0]).equals("")) {
                    // setCompoundDrawables uses the drawable's own bounds, so the bounds of the
                    // layout's existing left drawable are copied to give the new image the same
                    // size.
                    Drawable leftIv = ctx.getResources().getDrawable(ResourceFinder.getDrawableId(ctx, originButtonLeftResMap.get(Config.LOGIN_BUTTONS[0])));
                    Drawable[] drawables = tvFirstLoginBt.getCompoundDrawables();
                    if (drawables[0] != null) {
                        leftIv.setBounds(drawables[0].getBounds());
                    }
                    tvFirstLoginBt.setCompoundDrawables(leftIv, null, null, null);
                } else {
                    tvFirstLoginBt.setCompoundDrawables(null, null, null, null);
                }
            }
            //第二个登录按钮
            if (originBtConfigNames.contains(Config.LOGIN_BUTTONS[1])) {
                // Unlike the first button, an unknown second key hides the button explicitly.
                lLSecondLoginBt.setVisibility(View.VISIBLE);
                //设置背景
                if (originButtonBgResMap.get(Config.LOGIN_BUTTONS[1]) != null) {
                    Drawable background = ctx.getResources().getDrawable(ResourceFinder.getDrawableId(ctx, originButtonBgResMap.get(Config.LOGIN_BUTTONS[1])));
                    lLSecondLoginBt.setBackground(background);
                }
                //设置文字
                tvSecondLoginBt.setText(originButtonName.get(Config.LOGIN_BUTTONS[1]));
                //设置文字颜色
                if (originButtonTextColor.get(Config.LOGIN_BUTTONS[1]) != null) {
                    tvSecondLoginBt.setTextColor(originButtonTextColor.get(Config.LOGIN_BUTTONS[1]));
                }
                if (originButtonLeftResMap.get(Config.LOGIN_BUTTONS[1]) != null && !originButtonLeftResMap.get(Config.LOGIN_BUTTONS[1]).equals("")) {
                    Drawable leftIv = ctx.getResources().getDrawable(ResourceFinder.getDrawableId(ctx, originButtonLeftResMap.get(Config.LOGIN_BUTTONS[1])));
                    Drawable[] drawablesSecond = tvSecondLoginBt.getCompoundDrawables();
                    if (drawablesSecond[0] != null) {
                        leftIv.setBounds(drawablesSecond[0].getBounds());
                    }
                    tvSecondLoginBt.setCompoundDrawables(leftIv, null, null, null);
                } else {
                    tvSecondLoginBt.setCompoundDrawables(null, null, null, null);
                }

            } else {
                lLSecondLoginBt.setVisibility(View.GONE);
            }

        } else if (Config.LOGIN_BUTTONS.length == 1) {
            //第一个登录按钮
            if (originBtConfigNames.contains(Config.LOGIN_BUTTONS[0])) {
                lLFirstLoginBt.setVisibility(View.VISIBLE);
                //设置文字
                tvFirstLoginBt.setText(originButtonName.get(Config.LOGIN_BUTTONS[0]));
                //设置文字颜色
                if (originButtonTextColor.get(Config.LOGIN_BUTTONS[0]) != null) {
                    tvFirstLoginBt.setTextColor(originButtonTextColor.get(Config.LOGIN_BUTTONS[0]));
                }
                //设置背景
                Drawable background = ctx.getResources().getDrawable(ResourceFinder.getDrawableId(ctx, originButtonBgResMap.get(Config.LOGIN_BUTTONS[0])));
                lLFirstLoginBt.setBackground(background);
                if (originButtonLeftResMap.get(Config.LOGIN_BUTTONS[0]) != null && !originButtonLeftResMap.get(Config.LOGIN_BUTTONS[0]).equals("")) {

                    Drawable leftIv = ctx.getResources().getDrawable(ResourceFinder.getDrawableId(ctx, originButtonLeftResMap.get(Config.LOGIN_BUTTONS[0])));
                    Drawable[] drawables = tvFirstLoginBt.getCompoundDrawables();
                    if (drawables[0] != null) {
                        leftIv.setBounds(drawables[0].getBounds());
                    }
                    tvFirstLoginBt.setCompoundDrawables(leftIv, null, null, null);
                } else {
                    tvFirstLoginBt.setCompoundDrawables(null, null, null, null);
                }
            }
            //第二个登录按钮
            lLSecondLoginBt.setVisibility(View.GONE);
        } else if (Config.LOGIN_BUTTONS.length == 0) {
            // An empty button config falls back to one phone-number button; its tap takes the SMS
            // path in the first button's handler.
            showDefaultOfficial();
        }

        // Grid entries follow the order of Config.LOGIN_ICONS, filtered to known keys; a key
        // listed twice yields two entries. For example {"qq","x","weixin"} gives 2 entries, and
        // the grid gets 2 columns so they share one row.
        if (Config.LOGIN_ICONS != null && Config.LOGIN_ICONS.length > 0) {
            for (String string : Config.LOGIN_ICONS) {
                if (originIcConfigNames.contains(string)) {
                    iconList.add(new LoginIconModel(originIconTextMap.get(string), originIconNameMap.get(string)));
                }
            }
            gridLoginIcons.setNumColumns(iconList.size());
        }
        // The adapter reports taps through TextInItemClickListener with the tapped item's display
        // text, not its key or position.
        gridLoginIcons.setAdapter(new LoginIconAdapter(ctx, iconList, new TextInItemClickListener() {
            @Override
            public void onTextClick(String positionStr) {
                if (positionStr != null) {
                    // Each branch repeats the agreement gate before starting its login; the
                    // compared texts must equal the values in originIconTextMap.
                    if (positionStr.equals("微博")) {
                        if (!agreementCb.isChecked()) {
                            noCheckDialog.show();
                            return;
                        }
                        WeiboLogin weiboLogin = new WeiboLogin(ctx, LoginController.getInstance());
                        weiboLogin.startLogin();
                    } else if (positionStr.equals("微信")) {
                        if (!agreementCb.isChecked()) {
                            noCheckDialog.show();
                            return;
                        }
                        WeiXinLogin weiXinLogin = new WeiXinLogin(ctx, LoginController.getInstance());
                        weiXinLogin.login();
                    } else if (positionStr.equals("QQ")) {
                        if (!agreementCb.isChecked()) {
                            noCheckDialog.show();
                            return;
                        }
                        // QQLogin is obtained through getIntance, unlike the other flows here,
                        // which construct a new object on every tap.
                        QQLogin qqLogin = QQLogin.getIntance(ctx, LoginController.getInstance());
                        qqLogin.login();
                    } else if (positionStr.equals("WeGame")) {
                        if (!agreementCb.isChecked()) {
                            noCheckDialog.show();
                            return;
                        }
                        weGameLogin();
                    }
                }
            }
        }));

        // Uses the same span as the prompt dialog; LinkMovementMethod is required for clickable
        // spans in a TextView to receive taps.
        TextView gTV = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_agreement"));
        gTV.setText(agreementSpan);
        gTV.setMovementMethod(LinkMovementMethod.getInstance());
        gTV.setHighlightColor(Color.TRANSPARENT);

        // Every change of the checkbox, including setChecked(true) from the prompt's confirm
        // button, is written to "agreement_checkbox_selected".
        agreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_checkbox_selected", isChecked);
            }
        });

        // Runs last, so its visibility choices override the earlier GONE on the icon grid.
        showOtherLogin();
    }

    /**
     * Shows the single phone-number button; the color comes from the "official" table entry so it
     * stays in step with the configured official button.
     */
    private void showDefaultOfficial() {
        lLFirstLoginBt.setVisibility(View.VISIBLE);
        Drawable background = ctx.getResources().getDrawable(ResourceFinder.getDrawableId(ctx, "gl_selector_bt_main"));
        lLFirstLoginBt.setBackground(background);
        tvFirstLoginBt.setCompoundDrawables(null, null, null, null);
        tvFirstLoginBt.setText("手机号登录");
        tvFirstLoginBt.setTextColor(originButtonTextColor.get("official"));
        lLSecondLoginBt.setVisibility(View.GONE);
    }

    /**
     * Shared by both buttons and the icon grid; it opens the WeGame login dialog using the
     * gl_custom_dialog_fullScreen style.
     */
    private void weGameLogin() {
        int themeId = ResourceFinder.getStyleId(ctx, "gl_custom_dialog_fullScreen");
        WeGameLogin weGameLogin = new WeGameLogin(ctx, themeId);
        weGameLogin.show();
    }


    @Override
    public void onClickAndroidBack() {

    }

    @Override
    public String getPageName() {
        return "登录首页";
    }

    /**
     * Four cases: DISPLAY_THRIDACCOUNT true with icons shows the grid directly; false with icons
     * shows only the reveal entry, which shows the grid when tapped; with no icons both stay
     * invisible. INVISIBLE rather than GONE keeps their space in the layout.
     */
    private void showOtherLogin() {
        if (Config.DISPLAY_THRIDACCOUNT) {
            if (Config.LOGIN_ICONS.length > 0) {
                selectOtherLoginView.setVisibility(View.VISIBLE);
                otherLoginView.setVisibility(View.INVISIBLE);
            } else {
                selectOtherLoginView.setVisibility(View.INVISIBLE);
                otherLoginView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (Config.LOGIN_ICONS.length > 0) {
                selectOtherLoginView.setVisibility(View.INVISIBLE);
                otherLoginView.setVisibility(View.VISIBLE);
            } else {
                selectOtherLoginView.setVisibility(View.INVISIBLE);
                otherLoginView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
