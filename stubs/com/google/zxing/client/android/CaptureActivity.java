/*
 * Stand-in: no package serves com.google.zxing.client.android.CaptureActivity, the scanner that
 * GuiasActivity starts. It hands on to the served scanner of zxing-android-embedded, which returns
 * the scanned text under Intents.Scan.RESULT. Compiled with the app (stubs/ is a source folder).
 */
package com.google.zxing.client.android;

public class CaptureActivity extends com.journeyapps.barcodescanner.CaptureActivity {
}
