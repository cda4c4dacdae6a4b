/*
 * Runs when the auto-backup alarm fires and writes a database backup whose file name is built from
 * the current Persian date and time.
 */
package com.pelrolio.personalaccounting.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrolio.personalaccounting.application.common.BackupHelper;

import persian.calendar.PersianCalendar;

import unnamed.BackupFileUtils;
import unnamed.DateTextFormatter;

public class AutoBackupAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PersianCalendar pc = new PersianCalendar();
        pc.setTimeInMillis(System.currentTimeMillis());
        pc.getPersianShortDate("_");
        // Builds a name like AutoBackup_<date with / as _>-<hour>_<minute>_<second>.bak.nivo. The
        // fields are not zero-padded, so 9:05:03 becomes -9_5_3. normalize covers only the text up
        // to the minute.
        String filename = BackupFileUtils.normalize("AutoBackup_" + pc.getPersianShortDate().replace("/", "_").replace("\\", "") + "-" + pc.get(PersianCalendar.HOUR_OF_DAY) + "_" + pc.get(PersianCalendar.MINUTE)) + "_" + pc.get(PersianCalendar.SECOND) + ".bak.nivo";

        filename = DateTextFormatter.format(filename);
        BackupHelper.backupDB(context,null,filename,false);
    }
}
