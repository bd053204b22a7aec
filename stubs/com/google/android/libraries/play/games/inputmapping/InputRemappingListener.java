// Stand-in for the Play Games Input SDK (com.google.android.libraries.play.games.inputmapping): told when the user remaps controls.
package com.google.android.libraries.play.games.inputmapping;

import com.google.android.libraries.play.games.inputmapping.datamodel.InputMap;

public interface InputRemappingListener {
    void onInputMapChanged(InputMap inputMap);
}
