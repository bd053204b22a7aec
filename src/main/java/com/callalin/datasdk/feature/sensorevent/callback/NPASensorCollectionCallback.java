package com.callalin.datasdk.feature.sensorevent.callback;

public interface NPASensorCollectionCallback {
    void onFailure(String errorMessage);

    void onSuccess();
}
