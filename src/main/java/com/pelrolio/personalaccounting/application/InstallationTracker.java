/*
 * Keeps a static field sID, null until something assigns it, and a file name in INSTALLATION, and
 * turns the bytes BackupFileUtils.readBytes returns for a file into a string using the platform
 * default charset.
 */
package com.pelrolio.personalaccounting.application;

import java.io.File;
import java.io.IOException;

import unnamed.BackupFileUtils;

public class InstallationTracker
{
    private static String sID = null;
    private static final String INSTALLATION = "nivo.sts";

    private static String readInstallationFile(File installation) throws IOException
    {
        byte[] bytes = BackupFileUtils.readBytes(installation);
        return new String(bytes);
    }
}
