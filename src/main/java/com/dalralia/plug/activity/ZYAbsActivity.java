/*
 * Base entry activity that routes its starting intent down one of three paths. An ACTION_VIEW
 * launch makes sure the plugin is installed through PluginManager and then launches it. A
 * KEY_ACTION extra of 300 broadcasts a launcher shortcut that points back at the concrete
 * subclass. A KEY_ACTION of 301 hands control to onAccountAuthorize. Subclasses customise it
 * through getShortcutInfo, prepareIntent and onAccountAuthorize, and finishWithToken returns a uid
 * and token to the calling activity.
 */
package com.dalralia.plug.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import plugin.host.core.error.PluginErrors;
import plugin.host.core.log.PluginLog;
import plugin.host.core.manager.PluginManager;

/**
 * 入口activity基类
 */
public abstract class ZYAbsActivity extends Activity {
    /**
     * Only the action is compared on launch; installShortcut puts this same action on shortcut
     * intents so that tapping a shortcut takes the plugin path.
     */
    public static final String VALUE_FROM_LAUNCH = Intent.ACTION_VIEW;
    public static final String VALUE_CATEGORY_LAUNCH = Intent.CATEGORY_LAUNCHER;

    /**
     * Values read from the int extra "KEY_ACTION"; a missing extra reads as 0 and matches neither.
     */
    public static final int ACTION_CREATE_SHORTCUT = 300;// 创建快捷方式
    public static final int ACTION_ACCOUNT_AUTHORIZE = 301;// 给第三方账号授权

    /**
     * The category is ignored, so any intent with ACTION_VIEW counts as a launch; a null intent
     * returns false.
     */
    private boolean isFromLaunch(Intent intent) {
        if (intent == null)
            return false;
        String action = intent.getAction();
        PluginLog.log("plugin2", "isFromLaunch action: " + action);
        return TextUtils.equals(VALUE_FROM_LAUNCH, action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAction();
    }

    /**
     * Example: KEY_ACTION 300 creates the shortcut and then reaches finish(); 301 returns early
     * and leaves the activity open; 0 finishes at once. The launch path also returns early,
     * because checkAndLaunchPlugin decides when to finish.
     */
    private void initAction() {
        Intent intent = getIntent();
        PluginLog.log("plugin2", "initAction intent null: " + (intent == null));
        if (intent == null) {
            finish();
        }
        if (isFromLaunch(intent)) {// 从桌面等启动
            checkAndLaunchPlugin();
            return;
        }
        int action = intent.getIntExtra("KEY_ACTION", 0);
        switch (action) {
            case ACTION_CREATE_SHORTCUT:
                createShortCut();
                break;
            case ACTION_ACCOUNT_AUTHORIZE:
                onAccountAuthorize();
                // return rather than break, so the shared finish() below is skipped and the
                // subclass stays responsible for closing.
                return;
        }
        finish();
    }

    /**
     * 带上绑定token返回
     */
    protected void finishWithToken(String uid, String token) {
        // The platform extra is always the fixed string "hanju", whatever the subclass passes in.
        Intent result = new Intent();
        result.putExtra("uid", uid);
        result.putExtra("token", token);
        result.putExtra("platform", "hanju");

        // setResult must come before finish() for the caller's onActivityResult to receive these
        // extras.
        setResult(RESULT_OK, result);

        finish();
    }

    /**
     * 第三方账号授权，由子类实现，且需由子类负责结束activity
     */
    protected void onAccountAuthorize() {
    }

    /**
     * Protected entry point that lets subclasses close the activity from their callbacks.
     */
    protected void exitActivity() {
        finish();
    }

    /**
     * When the plugin is already installed, it launches and finishes immediately. Otherwise
     * installation runs through callbacks, and the activity stays open until one of them finishes
     * it.
     */
    private void checkAndLaunchPlugin() {
        if (PluginManager.isPluginInstalled()) {
            PluginLog.log("plugin2", "zyactivity checkAndLaunchPlugin plugin installed");
            launchPlugin();
            finish();
        } else {
            PluginLog.log("plugin2", "zyactivity checkAndLaunchPlugin plugin not installed, so install now");
            installPlugin();
        }
    }

    /**
     * 创建快捷方式
     */
    private void createShortCut() {
        // A null ShortcutInfo (the default) skips the broadcast, so the caller only finishes.
        ShortcutInfo info = getShortcutInfo();
        if (info != null) {
            String shortCutName = info.getShortName();
            // getClass() yields the runtime subclass, so the shortcut reopens the concrete entry
            // activity and not this abstract base.
            String className = getClass().getName();
            int iconResId = info.getIconResId();
            PluginLog.log("plugin2", "createShortCut shortCutName: " + shortCutName + " className: " + className);
            installShortcut(this, shortCutName, className, iconResId);
        }
    }

    /**
     * Uses the launcher INSTALL_SHORTCUT broadcast; the embedded intent carries ACTION_VIEW plus
     * the LAUNCHER category so the next start passes isFromLaunch.
     */
    protected void installShortcut(Context context, String shortCutName, String className, int iconId) {
        Intent shortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, iconId);
        Intent launchIntent = new Intent();
        launchIntent.setClassName(context, className);
        launchIntent.setAction(VALUE_FROM_LAUNCH);
        launchIntent.addCategory(VALUE_CATEGORY_LAUNCH);
        shortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);
        shortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        shortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

        context.sendBroadcast(shortCut);
    }

    /**
     * onError and onHasNoPluginFile both close the activity; onInstall launches and finishes only
     * when isDone is true, and a false value leaves it waiting for a later call.
     */
    private void installPlugin() {
        PluginManager.installPlugin(this, new PluginManager.InstallCallback() {
            @Override
            public void onError(int code, String message) {
                PluginLog.log("plugin2", "zyactivity installPlugin onError code: " + code + " msg: " + PluginErrors.getMessage(code));
                ZYAbsActivity.this.finish();
            }

            @Override
            public void onHasNoPluginFile() {
                PluginLog.log("plugin2", "zyactivity installPlugin onHasNoPluginFile");
                finish();
            }

            @Override
            public void onInstall(boolean isDone) {
                PluginLog.log("plugin2", "zyactivity installPlugin onInstall isDone: " + isDone);
                if (isDone) {
                    launchPlugin();
                    ZYAbsActivity.this.finish();
                }
            }
        });
    }

    /**
     * An empty options array and empty start/finish hooks are passed, so only onPrepareIntent
     * changes the launch.
     */
    private void launchPlugin() {
        PluginManager.launchPlugin(this, new PluginManager.LaunchCallback() {

            @Override
            public int[] getLaunchOptions() {
                return new int[0];
            }

            @Override
            public void onLaunchStarted() {

            }

            @Override
            public void onLaunchFinished() {

            }

            @Override
            public void onPrepareIntent(Intent intent) {
                prepareIntent(intent);
                // Put after prepareIntent, so "from"="desktop" overwrites any "from" extra a
                // subclass added.
                intent.putExtra("from", "desktop");
            }
        });
    }

    protected void prepareIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only requestCode and grantResults reach PluginManager; permission names are dropped.
        PluginManager.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * 返回值为null时，不创建快捷方式
     */
    protected ShortcutInfo getShortcutInfo() {
        return null;
    }

    /**
     * Name and icon resource id used for the shortcut broadcast.
     */
    public interface ShortcutInfo {

        String getShortName();

        int getIconResId();
    }
}
