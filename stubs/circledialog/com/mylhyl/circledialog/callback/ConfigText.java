// Stand-in for CircleDialog's (com.mylhyl.circledialog) text styling callback.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.TextParams;

public interface ConfigText {
    void onConfig(TextParams params);
}
