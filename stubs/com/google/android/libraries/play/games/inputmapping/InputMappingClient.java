// Stand-in for the Play Games Input SDK (com.google.android.libraries.play.games.inputmapping): holds what the game registered. There is no
// Play Games PC host here, so nothing ever reads the map or remaps it.
package com.google.android.libraries.play.games.inputmapping;

import com.google.android.libraries.play.games.inputmapping.datamodel.InputContext;

public class InputMappingClient {
    private InputMappingProvider provider;
    private InputRemappingListener listener;
    private InputContext context;

    InputMappingClient() {
    }

    public synchronized void setInputMappingProvider(InputMappingProvider provider) {
        this.provider = provider;
    }

    public synchronized void clearInputMappingProvider() {
        provider = null;
    }

    public synchronized void registerRemappingListener(InputRemappingListener listener) {
        this.listener = listener;
    }

    public synchronized void clearRemappingListener() {
        listener = null;
    }

    public synchronized void setInputContext(InputContext context) {
        this.context = context;
    }
}
