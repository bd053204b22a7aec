// Stand-in for the Facebook SDK's app events (com.facebook.appevents.AppEventsLogger): the events
// a game logs are kept in memory, in order, instead of going to Facebook.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        events.add("fb_mobile_activate_app");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        events.add(eventName + " " + valueToSum + " " + parameters);
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        events.add("fb_mobile_purchase " + purchaseAmount + " " + currency + " " + parameters);
    }

    /** The events logged so far, each as "name [value] parameters". */
    public static List<String> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
