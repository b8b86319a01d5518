/*
 * Groups a card number typed into an EditText into blocks of four characters separated by single
 * spaces. An instance holds the EditText and a pending cursor position, and createWatcher binds a
 * CardNumberWatcher to it for that field. hasMisplacedSpaces decides whether the text already has
 * the grouped layout. groupSize and invalid are static, so every formatter instance shares them.
 */
package com.dallanex.creditcard.android.util;

import android.text.TextWatcher;
import android.widget.EditText;

/** 
 * 卡号分组格式化辅助类
 */
public final class CardNumberFormatter
{

    /** 
     * 卡号输入框
     */
    EditText editText;
    
    /** 
     * 每组位数
     */
    static int groupSize = 4;
    
    /** 
     * 当前空格位置是否不正确
     */
    static boolean invalid;
    
    /** 
     * 光标位置
     */
    int cursorPos;
    
    /** 
     * 是否需要重新设置光标
     */
    boolean pendingCursor = false;
    
    /** 
     * @param editText 卡号输入框
     */
    public CardNumberFormatter(EditText editText)
    {
        this.editText = editText;
    }

    /*
     * 检查空格位置是否不合理:
     * 数组依次存储每个空格相对上一个空格之后的位置，不存在为-1；
     * 空格个数超过数组长度，或某处应有空格却没有，或空格不在分组边界时返回true
     */
    static boolean hasMisplacedSpaces(String text)
    {
        //空格位置数组
        int spaceLength[] = new int[text.length()/4 + 1];
        
        // -1 marks a slot where no space was found.
        for(int i=0;i<spaceLength.length;i++)
        	spaceLength[i] = -1;
        
        //用于接收当前文本
        String tempStr = new String(text);
        
        //空格数计数器
        int countSpace = 0;
        // Each pass cuts the text after the found space, so each stored index is a distance from
        // the previous space. For example, "1234 5678 9" stores 4 and 4 and leaves the third slot
        // at -1.
        while(true)
        {
        	int index = tempStr.indexOf(" ");
        	if(index == -1)
        		break;
        	// More spaces than slots counts as misplaced, and this also keeps the array index in
        	// range.
        	if(countSpace >= spaceLength.length)
        		return true;
        	spaceLength[countSpace] = index;
        	tempStr = tempStr.substring(index+1);
        	countSpace++;
        }
        
        for(int i=0;i<spaceLength.length;i++)
        {
        	// A missing space is wrong only once the text is long enough to need it. "12345" has
        	// length 5, which is at least (0+1)*5, so it returns true; "1234" returns false.
        	if(spaceLength[i] == -1 
                         && text.length() >= (i+1)*(groupSize+1))
        		return true;
        	// "1 234" stores 1 in the first slot, which is not 4, so it is misplaced.
        	if(spaceLength[i] != -1 && spaceLength[i] != groupSize)
        		return true;
        }
        return false;
    }

    /**
     * Each call makes a new watcher, but all of them share this formatter's cursor state.
     */
    public final TextWatcher createWatcher()
    {
        return new CardNumberWatcher(this);
    }
}
