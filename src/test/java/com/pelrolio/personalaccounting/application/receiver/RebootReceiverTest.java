package com.pelrolio.personalaccounting.application.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.application.GlobalParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** J48: after a reboot the app re-arms its daily reminder and auto-backup alarms. */
@RunWith(RobolectricTestRunner.class)
public class RebootReceiverTest {

    @Test
    public void bootCompletedReArmsTheDailyAndBackupAlarms() {
        Application app = RuntimeEnvironment.getApplication();
        Fixtures.activatedUserWithWallet("Home");
        GlobalParams.setSettingAutoBackup(7L);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(0, alarms.getScheduledAlarms().size());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> receivers = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertEquals(receivers.toString(), 2, receivers.size());
        assertEquals(true, receivers.contains(DailySubmitTransactionReminderAlarmReceiver.class.getName()));
        assertEquals(true, receivers.contains(AutoBackupAlarmReceiver.class.getName()));
    }
}
