// Stand-in for CircleDialog's (com.mylhyl.circledialog) button style: colour and size in pixels.
package com.mylhyl.circledialog.params;

public class ButtonParams {
    public int textColor;
    public int textSize;
}
