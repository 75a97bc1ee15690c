package com.albeza.albeza_shop.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {
  private String TAG = "CashierInputFilter";
  Pattern mPattern;    
  private static final String POINTER = ".";    
  private static final String ZERO = "0";    
  private static final int POINTER_LENGTH = 2;    
  private static final int MAX_VALUE = Integer.MAX_VALUE;     
  
  public CashierInputFilter() {
    // Accepts only digits and points; the empty string also matches.
    mPattern = Pattern.compile("([0-9]|\\.)*");    
  }    
  @Override  
  /**
   * source 输入的字符
   * start 输入字符的开始位置
   * end   输入字符的结束位置
   * dest  需要显示的内容 
   * dstart 输入开始位置
   * dend  输入结束位置
   */
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {  
    String sourceText = source.toString();  
    String destText = dest.toString();  
    
    Log.i(TAG, "start:"+start+" end:"+end+"dest: "+dest+"dstart :"+dstart+" dend:"+dend);
    Log.i(TAG, "sourceText:"+sourceText+" destText:"+destText);
    // 如果非空，做如下处理。
    if (TextUtils.isEmpty(sourceText)) {  
        return "";  
    }    
    
    //验证非法字符  
    Matcher matcher = mPattern.matcher(source);    
    //已经存在小数点的情况下，只能输入数字    
    if (destText.contains(POINTER)){                
      if(!matcher.matches()){                
        return "";            
      }else{                
        if(sourceText.contains(POINTER)){     //只能输入一个小数点                    
          return "";                
        }                
        //验证小数点精度，保证小数点后只能输入两位                
        int index = destText.indexOf(POINTER);                
        // Counts the digits after the point once the edit is made: those of dest, less the
        // replaced ones, plus the inserted ones. For dest "12.34" (point at 2) with the cursor at
        // 5 this gives 3, which is more than 2, so the input is refused. Edits before the point
        // are not counted.
        int length = destText.length() - index - 1 - (dend - dstart) + sourceText.length();                
        if (dstart > index && length > POINTER_LENGTH){                    
          return dest.subSequence(dstart,dend);                
        }            
      }        
    } else{            
      // At most one point may come in.
      if(!matcher.matches() || sourceText.indexOf(POINTER) != sourceText.lastIndexOf(POINTER)){                
        return "";            
      } else{                
        //首位为0的时候 第二位只能是 .
        //为空时 不允许以.开始。
        if(dstart == 1){
            Log.i(TAG, "destText.indexOf(ZERO):"+destText.indexOf(ZERO));
            Log.i(TAG, "destText.charAt(0):"+destText.charAt(0) +" TF:"+ZERO.equals(destText.substring(0)));
        }
        
            // A lone "0" may only be followed by a point, so "05" is refused and "0." allowed.
            if(dstart==1 && ZERO.equals(destText.substring(0))){
                if(!POINTER.equals(source)){
                    return "";
                }
            }
            // A point cannot start an empty field.
            if(POINTER.equals(source) && TextUtils.isEmpty(destText)){
                
                return "";
            }
                
            }            
        }            
        //验证输入金额的大小    
        double sumText = Double.parseDouble(destText + sourceText);    
        if(sumText > MAX_VALUE) {      
          return dest.subSequence(dstart,dend);
        }   
        // The input replaces the selected dest characters, if any.
        return sourceText;    
 }    
}
