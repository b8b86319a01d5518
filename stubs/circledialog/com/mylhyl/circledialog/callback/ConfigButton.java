// Stand-in for CircleDialog's (com.mylhyl.circledialog) button styling callback.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ButtonParams;

public interface ConfigButton {
    void onConfig(ButtonParams params);
}
