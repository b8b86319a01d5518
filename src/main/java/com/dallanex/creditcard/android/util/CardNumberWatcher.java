/*
 * Reformats the card number field whenever its spacing is off. For an edit, onTextChanged runs
 * first and records in the owning formatter where the cursor should go after an insert at a group
 * boundary. afterTextChanged then checks the text, and only when spaces are misplaced does it
 * rebuild the text, write it back and apply the recorded cursor. Writing back fires the watchers
 * again, but the rebuilt text passes the check, so the nested pass leaves it alone.
 */
package com.dallanex.creditcard.android.util;

import android.text.Editable;
import android.text.TextWatcher;

/** 
 * 卡号分组监听辅助类
 */
final class CardNumberWatcher
    implements TextWatcher
{

    final CardNumberFormatter owner;

    CardNumberWatcher(CardNumberFormatter cardNumberFormatter)
    {
        owner = cardNumberFormatter;
    }

    public final void afterTextChanged(Editable editable)
    {
        editable.length();
        
        String text = new String(editable.toString()); //先将文本转化为标准字符串
        
        //空格位置是否不合理
        CardNumberFormatter.invalid = CardNumberFormatter.hasMisplacedSpaces(text);

        //如果空格位置不合理，则手动格式化
        if( CardNumberFormatter.invalid )
        {
        	//去除所有空格
        	text = text.replaceAll(" ", "");
        	
        	//构造新的text
        	char[] tempChar = text.toCharArray();
        	StringBuffer newText = new StringBuffer();

        	// The guard keeps tempChar[0] from being read when the text was empty or held only
        	// spaces.
        	if(text.length() > 0)
        	{	            		        	
        		newText.append(tempChar[0]);
        		for(int i=1;i<text.length();i++)
                {
        			// A space goes before indexes 4, 8, 12 and so on. "123456789" becomes "1234
        			// 5678 9", and "1 2345" becomes "1234 5".
        			if(i % CardNumberFormatter.groupSize == 0)
        				newText.append(" ");
                    newText.append(tempChar[i]);
                }            	
            }
        	
        	//用新的text文本替换展示文本框中的内容            	
        	editable.replace(0, editable.length(), newText.toString());
        	
        	//重新设置光标
	        if(owner.pendingCursor)
	        {
	        	// The position is applied only if it is inside the new text, and the pending flag
	        	// is cleared either way. Typing X before the space in "1234 5678" records 6, the
	        	// text becomes "1234 X567 8", and the cursor lands right after X.
	        	if(owner.cursorPos < editable.length())
	        		owner.editText.setSelection(owner.cursorPos);
	        	owner.pendingCursor = false;
	        }
                
        }        
        
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Removes one space for each full group of five characters before i, giving the index
        // among the grouped characters. For i=9 in "1234 5678" this gives 9-1=8.
        int groupIndex = i - i / (CardNumberFormatter.groupSize+1);

        /*
         * 在分组边界处插入字符时，记录光标需跳到的位置
         */
        if(j == 0 && i > 0 && groupIndex%CardNumberFormatter.groupSize==0)
        {
            owner.cursorPos = i + k + 1;
            owner.pendingCursor = true;
        }
    }
}
