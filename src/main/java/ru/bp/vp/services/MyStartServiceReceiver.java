/*
 * Receiver that starts InfoService on every broadcast it receives, so each broadcast triggers one
 * server poll attempt.
 */
package ru.bp.vp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyStartServiceReceiver extends BroadcastReceiver

{
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	Intent serviceIntent = new Intent(context, InfoService.class);
    	context.startService(serviceIntent);
    }

}
