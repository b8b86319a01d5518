/*
 * Builds a title bar: XML attributes are read once in init, a fixed child layout is inflated into
 * this RelativeLayout, and each child's visibility, image, text and color are set from those
 * attributes. A top spacer is sized to the status bar height. Clicks forward to the leftClick,
 * rightClick and rightClick2 lambdas. After construction, setTitle, hiddleLeftButton and
 * setAnimation change the same inflated views.
 */
package com.belrador.dorvezo.my.base.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.belrador.dorvezo.R
import com.belrador.dorvezo.utils.DensityUtil
import com.belrador.dorvezo.utils.StatusBarUtils
import kotlinx.android.synthetic.main.my_topbar_layout.view.*

class MyTopBar @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    // These are read at click time, not captured, so assigning them after construction still takes
    // effect; rightClick serves both the right image button and the right text button.
    var leftClick:(()->Unit)?=null
    var rightClick:(()->Unit)?=null
    var rightClick2:(()->Unit)?=null

    private var showLeftButton=true
    private var showLine=true
    private var bgColor=Color.WHITE
    private var rightTextButtonBgColor=Color.WHITE
    private var rightTextButtonColor=Color.WHITE
    private var titleColor=Color.BLACK

    private var leftBackground:Drawable?=null
    private var rightBackground:Drawable?=null
    private var rightBackground2:Drawable?=null
    private var title:String?=null
    private var rightText:String?=null

    var leftButton:ImageView?=null
    // These two stay null when their background attribute is absent, because they are assigned
    // only in the branch that shows the button.
    var navRightButton2:ImageView?=null
    var navRightButton:ImageView?=null

    init {
        // 获取配置文件中配置好的属性
        val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.MyTopBar)
        leftBackground = typedArray.getDrawable(R.styleable.MyTopBar_leftBackground)
        rightBackground = typedArray.getDrawable(R.styleable.MyTopBar_rightBackground)
        rightBackground2 = typedArray.getDrawable(R.styleable.MyTopBar_rightBackground2)
        title = typedArray.getString(R.styleable.MyTopBar_topBarTitle)
        rightText = typedArray.getString(R.styleable.MyTopBar_rightText)
        showLeftButton = typedArray.getBoolean(R.styleable.MyTopBar_showLeftButton,true)
        showLine = typedArray.getBoolean(R.styleable.MyTopBar_showLine,true)
        bgColor = typedArray.getColor(R.styleable.MyTopBar_bgColor,Color.WHITE)
        titleColor = typedArray.getColor(R.styleable.MyTopBar_titleColor,Color.BLACK)
        rightTextButtonColor = typedArray.getColor(R.styleable.MyTopBar_rightTextButtonColor,Color.WHITE)
        rightTextButtonBgColor = typedArray.getColor(R.styleable.MyTopBar_rightTextButtonBgColor,Color.WHITE)
        // All attributes are copied into fields first, since the TypedArray must not be read after
        // recycle.
        typedArray.recycle()
        // 加载XML布局
        View.inflate(context, R.layout.my_topbar_layout,this)

        //获取系统状态栏高度
        val statusHeight = StatusBarUtils.getStatusBarHeight(context);
        // The status bar height in pixels is converted to dip and back to pixels, then applied to
        // the spacer so the bar's content sits below the status bar.
        var dip = DensityUtil.px2dip(context, statusHeight);
        val lp:RelativeLayout.LayoutParams  = topSpace.layoutParams as RelativeLayout.LayoutParams
        lp.height = DensityUtil.dip2px(context, dip)
        topSpace.layoutParams = lp
        //设置颜色
        bgView.setBackgroundColor(bgColor)


        // A missing topBarTitle hides the title view instead of showing empty text.
        if(title!=null){
            nav_title.visibility = View.VISIBLE
            nav_title.text = title
        }else{
            nav_title.visibility = View.GONE
        }

        //设置颜色
        nav_title.setTextColor(titleColor)

        //设置返回按钮
        if(showLeftButton){
            nav_left_button.visibility = View.VISIBLE
        }else{
            nav_left_button.visibility = View.GONE
        }

        if(leftBackground != null){
            nav_left_button.setImageDrawable(leftBackground)
        }
        nav_left_button.setOnClickListener(){
            leftClick?.invoke()
        }
        leftButton = nav_left_button


        // Each right image button is shown only when its drawable attribute is set; otherwise it
        // is GONE and no click listener is attached.
        if(rightBackground2 !=null){
            nav_right_button2.visibility = View.VISIBLE
            nav_right_button2.setImageDrawable(rightBackground2)
            navRightButton2 = nav_right_button2
            nav_right_button2.setOnClickListener(){
                rightClick2?.invoke()
            }
        }else{
            nav_right_button2.visibility = View.GONE
        }

        if(rightBackground !=null){
            nav_right_button.visibility = View.VISIBLE
            nav_right_button.setImageDrawable(rightBackground)
            navRightButton = nav_right_button
            nav_right_button.setOnClickListener(){
                rightClick?.invoke()
            }
        }else{
            nav_right_button.visibility = View.GONE
        }


        if(rightText !=null){
            nav_right_button_textView.visibility = View.VISIBLE
            nav_right_button_textView.text = rightText
            // White is also the attribute default, so a configured white cannot be told from
            // unset: #FF0000 is applied, while #FFFFFF leaves the layout's own background.
            if(rightTextButtonBgColor!=Color.WHITE){
                nav_right_button_textView.setBackgroundColor(rightTextButtonBgColor)
            }
            // With a non-white text color, the right margin is also set to 0 on the existing
            // layout params object.
            if(rightTextButtonColor!=Color.WHITE){
                val lp = nav_right_button_textView.layoutParams as RelativeLayout.LayoutParams
                lp.rightMargin = 0
                nav_right_button_textView.setTextColor(rightTextButtonColor)
            }
            nav_right_button_textView.setOnClickListener(){
                rightClick?.invoke()
            }
        }else{
            nav_right_button_textView.visibility = View.GONE
        }

        nav_line.visibility = if(showLine) View.VISIBLE else View.GONE
    }

    fun setTitle(title:String){
        nav_title.text = title
    }

    fun hiddleLeftButton(){
        nav_left_button.visibility = View.GONE
    }

    // With true, the background becomes transparent, the title and divider hide, and the left and
    // first right buttons are tinted white. With false, these are restored with #FF2C2C2C as the
    // tint. The second right button and the text button are left as they are, and a title hidden
    // in init shows again on false.
    fun setAnimation(transparent:Boolean){
        if(transparent){
            bgView.setBackgroundColor(Color.TRANSPARENT)
            nav_title.visibility = View.GONE
            nav_line.visibility = View.GONE
            nav_left_button.setColorFilter(Color.WHITE)
            nav_right_button.setColorFilter(Color.WHITE)
        }else{
            nav_title.visibility = View.VISIBLE
            nav_line.visibility = View.VISIBLE
            bgView.setBackgroundColor(Color.WHITE)
            nav_left_button.setColorFilter(Color.parseColor("#FF2C2C2C"))
            nav_right_button.setColorFilter(Color.parseColor("#FF2C2C2C"))
        }
    }
}
