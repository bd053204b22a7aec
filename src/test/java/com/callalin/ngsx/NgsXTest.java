package com.callalin.ngsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.callalin.ngsx.blackvari.BlackVariDouble;
import com.callalin.ngsx.blackvari.BlackVariInt32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** NGS-X as NPNgsx drives it, over the native stand-in (one test class: one library load). */
@RunWith(RobolectricTestRunner.class)
public class NgsXTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void lifecycleHandsTicketAndExtraInfoToNativeInOrder() {
        List<NgsX.Result> results = new ArrayList<>();
        NgsX.getInst().Init(activity, 1001, results::add);
        NgsX.getInst().Run("ticket", "extra", results::add);
        NgsX.getInst().Switch(1002, "extra2", "ticket2", results::add);

        assertEquals(3, results.size());
        for (NgsX.Result result : results) {
            assertTrue(result.IsOK());
        }
        assertEquals("NgsXNativeInit 1001 0\nNgsXNativeRun ticket extra\nNgsXNativeSwitch 1002 ticket2 extra2\n",
                NgsXNative.takeCalls());
    }

    @Test
    public void runWithoutATicketAsksToLogInAgain() {
        List<NgsX.Result> results = new ArrayList<>();
        NgsX.getInst().Init(activity, 1001, results::add);
        NgsX.getInst().Run("ticket", "extra", results::add);
        NgsX.getInst().Run(null, "extra", results::add);
        NgsXNative.takeCalls();

        assertEquals(200, results.get(2).Code());
        assertFalse(results.get(2).IsOK());
    }

    @Test
    public void protectedValuesKeepTheirValue() {
        BlackVariInt32 gold = new BlackVariInt32();
        gold.setData(40);
        gold.addData(5);
        gold.subData(3);
        assertEquals(Integer.valueOf(42), gold.getData());

        BlackVariDouble speed = new BlackVariDouble();
        speed.setData(1.5);
        speed.addData(0.25);
        assertEquals(1.75, speed.getData(), 0);
        gold.releaseData();
    }

    @Test
    public void touchOnTheWindowReachesNative() {
        NgsX.getInst().Init(activity, 1001, result -> { });
        NgsXNative.takeCalls();

        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 20f, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(down);

        assertEquals("NgsXNativeSetTouchPosition 10.0 20.0\n", NgsXNative.takeCalls());
    }
}
