/*
 * Drives the push demo activity button by button under Robolectric and checks the toast each
 * button leaves. click presses a view, drains the main looper and reads the latest toast; enter
 * does the same, then types into the EditText of the alert dialog the button opened and confirms
 * it. keptTags reads the push client's static tag set by reflection, and passThroughShown starts
 * GPushService with pass-through messages and counts the notifications posted. The single test
 * depends on its order: the alias, tags, push state and log switch set by earlier steps are what
 * later steps read back.
 */
package com.belvatro.sdgpushnotificationservice;

import static android.os.Looper.getMainLooper;
import static com.belvatro.RunAndRun.SdkTestBase.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbelio.pushnotificationservice.GPushInterface;
import com.ralbelio.pushnotificationservice.GPushOppoPushClientWrap;
import com.ralbelio.pushnotificationservice.GPushService;
import com.taptap.sdk.R;

import java.lang.reflect.Field;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GPushActivityTest {
    /**
     * Assigned at the start of the test; every helper reads it, so none may run before the
     * activity is built.
     */
    private GPushActivity act;

    /**
     * Idling the main looper lets work the click posted run before the toast is read; a button
     * that shows no new toast returns the previous toast's text.
     */
    private String click(int id) {
        act.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private String enter(int id, String input) {
        click(id);
        // The dialog's custom view must be the EditText itself, or the cast fails.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(input);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The tags the push client keeps (locally, as setAliasAndTags keeps them). */
    @SuppressWarnings("unchecked")
    private static Set<String> keptTags() {
        try {
            // The field is static, so get(null) reads it with no instance.
            Field tags = GPushOppoPushClientWrap.class.getDeclaredField("m_setLastTags");
            tags.setAccessible(true);
            return (Set<String>) tags.get(null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field turns into a test failure rather than a skipped check.
            throw new AssertionError(e);
        }
    }

    private int passThroughShown(String... titles) {
        for (String title : titles) {
            // Each title starts the service again with startId 1; the title is pasted into the
            // JSON text, so a title holding a quote would make msg_extra invalid.
            Robolectric.buildService(GPushService.class, new Intent().putExtra("msg_type", "transparent_transmission_msg")
                    .putExtra("msg_state", "msg_received").putExtra("msg_extra", "{\"title\":\"" + title + "\"}"))
                    .create().startCommand(0, 1);
        }
        // Counts every notification the manager holds, not only those just posted, so calling it
        // with no titles counts what is left.
        return shadowOf((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void eachButtonDoesItsJob() {
        // The package is registered before the activity is built; the log checks below then expect
        // the FCM token and topic lines.
        install("com.google.android.gms");
        act = Robolectric.buildActivity(GPushActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Token is :"));
        String log = ShadowLog.getLogsForTag("GPush-Log").toString();
        assertTrue(log.contains("FCM token:") && log.contains("subscribeToTopic:true") && log.contains("dismiss"));

        // The log has to be on here, or the import at the end would not find the setAliasAndTags
        // entry.
        assertEquals("恭喜打开日志成功，请重启APP使得设置生效。", click(R.id.gpush_open_log));
        assertEquals("恭喜设置别名user1成功。", enter(R.id.gpush_set_alias, "user1"));
        assertEquals("当前所设置别名为：user1", click(R.id.gpush_show_alias));
        assertEquals("恭喜注销别名user1成功。", click(R.id.gpush_cancel_alias));
        assertEquals("当前还未订阅别名。", click(R.id.gpush_show_alias));
        assertEquals("恭喜设置标签a;b成功。", enter(R.id.gpush_set_tags, "a;b"));
        assertEquals("当前所设置标签为：a;b", click(R.id.gpush_show_tags));
        assertEquals("恭喜注销标签a;b成功。", click(R.id.gpush_cancel_tags));
        // Text that is not JSON is refused before a JSON array is accepted.
        assertEquals("json格式错误，请重试", enter(R.id.gpush_set_complex_tags, "x"));
        assertEquals("设置组合标签[\"a\"]成功", enter(R.id.gpush_set_complex_tags, "[\"a\"]"));
        assertEquals("当前组合标签为：[\"a\"]", click(R.id.gpush_show_complex_tags));
        // The client keeps the complex tags locally: {"a"} after setting, empty after cancelling.
        assertEquals(Set.of("a"), keptTags());
        assertEquals("注销组合标签标签[\"a\"]成功", click(R.id.gpush_cancel_complex_tags));
        assertEquals(Set.of(), keptTags());

        assertEquals("恭喜关闭推送成功", click(R.id.gpush_stop_push));
        // With push stopped a pass-through message posts nothing, and a second stop reports that
        // push is already off.
        assertEquals(0, passThroughShown("stopped"));
        assertEquals("当前推送已经处于关闭状态。", click(R.id.gpush_stop_push));
        assertEquals("恭喜重启推送成功", click(R.id.gpush_resume_push));
        // 0 is refused; with 2 accepted, three messages leave exactly two notifications.
        assertEquals("最大条数不允许设置为负数或者0。", enter(R.id.gpush_set_max_number, "0"));
        assertEquals("恭喜设置最大条数2成功。", enter(R.id.gpush_set_max_number, "2"));
        assertEquals(2, passThroughShown("1", "2", "3"));
        assertEquals("清除所有通知成功。", click(R.id.gpush_clear_notifications));
        assertEquals(0, passThroughShown());

        // The device id is put in td_tv and on the clipboard; both must equal
        // GPushInterface.getDeviceID.
        click(R.id.gpush_copy_device_id);
        String id = ((TextView) act.findViewById(R.id.td_tv)).getText().toString();
        assertEquals(GPushInterface.getDeviceID(act), id);
        assertEquals(id, ((ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        assertEquals("导入本地日志成功。", click(R.id.gpush_import_log));
        TextView message = act.findViewById(R.id.td_tv_message);
        assertTrue(message.getText().toString().contains("setAliasAndTags alias: user1"));
        assertEquals("删除本地日志成功。", click(R.id.gpush_delete_log));
        assertEquals("", message.getText().toString());
        // After logging is closed, setting another alias leaves no local log, so the import
        // reports none.
        assertEquals("恭喜关闭日志成功，请重启APP使得设置生效。", click(R.id.gpush_close_log));
        enter(R.id.gpush_set_alias, "user2");
        assertEquals("本地不存在日志，可能没打开日志，或设置未生效。", click(R.id.gpush_import_log));
    }
}
