package com.pelrolio.personalaccounting.application.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that exposes the Authenticator of the sync account type.
 */
public class AuthenticatorService extends Service
{
    private Authenticator authenticator;

    @Override
    public void onCreate()
    {
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return authenticator.getIBinder();
    }
}
