// Stand-in for CircleDialog's (com.mylhyl.circledialog) text style: size in pixels.
package com.mylhyl.circledialog.params;

public class TextParams {
    public int textSize;
}
