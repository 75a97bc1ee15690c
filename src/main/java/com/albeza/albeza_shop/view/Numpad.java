/*
 * Turns key presses on an on-screen number pad into a price expression such as 12.5x2+3, and shows
 * the expression and its running total in the two TextViews passed to setTextView. The constructor
 * inflates the keys, onFinishInflate gives each key a numeric id from its tag, and onClick maps
 * those ids to keyPressed. keyPressed checks each character against the current state before
 * appending it. stringBuffer holds the whole expression, tempSb the number being typed, point its
 * decimal count, and isInputPrice whether that number is a price or a quantity. keyPressed,
 * delete, calculate and setEmpty all read and update this shared state.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop_hnyhf.R;

public class Numpad extends LinearLayout implements View.OnClickListener {
    private   TextView resultTv, expressionTv;// 显示结果和表达式的两个TextView
    /**
     * Whole expression as typed, e.g. "12.5x2+3"; it starts as "0", and setEmpty and delete put it
     * back to "0" rather than leaving it empty.
     */
    StringBuffer stringBuffer = new StringBuffer("0");
    /**
     * Text after the last '+' or 'x' in stringBuffer; keyPressed clears it on those operators and
     * delete rebuilds it from stringBuffer.
     */
    StringBuffer tempSb = new StringBuffer("0");// 当前正在输入的数字
    /**
     * Digits typed after the '.' in tempSb; keyPressed caps it at 2 and delete recounts it.
     */
    int point = 0;                              //判断是否是小数或者已经输入几位小数了
    /**
     * calculate sets this after every change: it is false when the last 'x' comes after the last
     * '+'.
     */
    boolean isInputPrice = true;                //是否正在输入单价或数量 单价 true 数量 false

    public Numpad(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot true adds the keys as children of this layout, so
        // eventOnClick can find them by walking its children.
        LayoutInflater.from(context).inflate(R.layout.view_numpad, this, true);
    }

    public Numpad(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        // Android calls this after inflating the Numpad from XML, and by then the constructor has
        // already added the key views.
        eventOnClick(this);
        super.onFinishInflate();
    }

    /**
     * Walks nested LinearLayouts depth first and treats each Button or RelativeLayout as a key:
     * its tag must parse as an int, becomes its view id and routes clicks to onClick.
     * RelativeLayouts are taken as keys and not searched.
     */
    private void eventOnClick(ViewGroup view) {
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = view.getChildAt(i);
            // LinearLayout  递归
            if (childView instanceof LinearLayout) {
                eventOnClick((ViewGroup) childView);
            }
            // item，tag 作为按键 id
            else if (childView instanceof Button || childView instanceof RelativeLayout) {
                int id = Integer.parseInt(childView.getTag().toString());
                childView.setId(id);
                childView.setOnClickListener(this);
            }
        }
    }

    /**
     * 将点击时要显示的TextView传进来，一个显示最终结果，一个显示表达式
     * */
    public void setTextView(TextView resultTv, TextView expressionTv) {
        // Call this before the first key press, because keyPressed, delete and setEmpty all write
        // to both views.
        this.resultTv = resultTv;
        this.expressionTv = expressionTv;
    }

    @Override
    public void onClick(View v) {
        // Ids come from the key tags: 1-9 are digits, 10 is 0, 11 the point, 13 clears, 15 and 16
        // are '+' and 'x', 14 sends '-', which keyPressed treats as backspace, and 12 only shows a
        // toast.
        switch (v.getId()) {
            case 1:
                keyPressed("1");
                break;
            case 2:
                keyPressed("2");
                break;
            case 3:
                keyPressed("3");
                break;
            case 4:
                keyPressed("4");
                break;
            case 5:
                keyPressed("5");
                break;
            case 6:
                keyPressed("6");
                break;
            case 7:
                keyPressed("7");
                break;
            case 8:
                keyPressed("8");
                break;
            case 9:
                keyPressed("9");
                break;
            case 10:
                keyPressed("0");
                break;

            case 11:
                keyPressed(".");
                break;
            case 12:
                Toast.makeText(getContext(), "敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case 13:
                setEmpty();
                break;

            case 14:
                keyPressed("-");
                break;

            case 15:
                keyPressed("+");
                break;

            case 16:
                keyPressed("x");
                break;
        }
    }

    private void keyPressed(String ch) {
        if (ch.equals("-")) {
            delete();
        } else {
            // From the initial "0", a digit replaces the zero, so "0" then "5" gives "5", while
            // "." keeps it and gives "0.".
            if (stringBuffer.toString().equals("0") && !isSymbol(ch)) {       // 0开头后面不能加上数字
                stringBuffer.delete(0, 1);
                tempSb.delete(0, 1);
            }
            // A number that is only "0" can be followed by '.' but not by '+' or 'x'.
            if (tempSb.toString().equals("0")&&isSymbol(ch)&&!".".equals(ch)) {
                return;
            }
            // E.g. "5+0" followed by "0" is rejected.
            if (tempSb.toString().equals("0")&&"0".equals(ch)) {    // 0开头后面不能加0
                return;
            }
            // flag is the expression's last character; it stays empty for a one-character
            // expression, so "5" may be followed by a symbol.
            String flag ="";
            if(stringBuffer.toString().length()>1){
                flag = stringBuffer.toString().substring(stringBuffer.length()-1,stringBuffer.length());
            }
            // Rejects two symbols in a row, e.g. "5+" followed by 'x' or '.'.
            if (isSymbol(ch) && isSymbol(flag)) {
                return;
            }
            if("x".equals(flag)&&"0".equals(ch)){
                return;
            }
            if(!isInputPrice&&"x".equals(ch)){//输入数量时不能再输入 x
                return;
            }
            //"+"覆盖之前"+"之前的"x",重新计算单价
            if (ch.equals("+")) {
                point = 0;
                if(tempSb.length()>0){
                    tempSb.delete(0, tempSb.length());
                }
            }
            //"x"覆盖掉之前"x"   重新计算单价
            else if (ch.equals("x")) {
                point = 0;
                if(tempSb.length()>0){
                    tempSb.delete(0, tempSb.length());
                }
            } else if (ch.equals(".")) {
                if(!isInputPrice){//没有在输入单价，输入数量，数量不能输入小数
                    return;
                }
                if (tempSb.toString().contains(".")) {  //不能有多个“.”
                    return;
                }
                tempSb.append(ch);
            } else {
                //限制单价（含小数点或不含）和数量的输入长度
                if(isInputPrice&&tempSb.toString().contains(".")){
                    // Length caps on tempSb: a price with a point can have 9 characters, e.g.
                    // "123456.78", a price without one 6 digits, and a quantity 4 digits.
                    if (tempSb.length() > 8) {
                        return;
                    }
                }else if(isInputPrice&&!tempSb.toString().contains(".")){
                    if (tempSb.length() > 5) {
                        return;
                    }
                }else{
                    if (tempSb.length() > 3) {
                        return;
                    }
                }
                if (tempSb.toString().contains(".")) {
                    // At most two digits may follow the point: after "3.14" a further digit is
                    // rejected.
                    if (point < 2) {
                        point++;
                    } else {
                        return;
                    }
                }

                tempSb.append(ch);
            }
            // calculate runs after the append and sets isInputPrice for the next key.
            stringBuffer.append(ch);
            resultTv.setText(calculate(stringBuffer.toString()));
            expressionTv.setText(stringBuffer.toString());
        }
    }

    private void delete() {
        if (stringBuffer.length() == 0||stringBuffer.length()<=0) {
            return;
        }
        stringBuffer.delete(stringBuffer.length() -1, stringBuffer.length());
        if(stringBuffer.length()<=0){
            // Removing the only character restores the "0" state.
            setEmpty();
        }else {
            // Rebuilds tempSb from the text after whichever comes later, the last '+' or the last
            // 'x'. With neither present both indexes are -1 and the whole expression is used. E.g.
            // "12x3+4.5" minus its last character gives tempSb "4.".
            if(stringBuffer.lastIndexOf("+") < stringBuffer.lastIndexOf("x")){
                tempSb.delete(0, tempSb.length());
                tempSb.append(stringBuffer.toString().substring(stringBuffer.lastIndexOf("x")+1, stringBuffer.length()));
            }else if(stringBuffer.lastIndexOf("+") > stringBuffer.lastIndexOf("x")){
                tempSb.delete(0, tempSb.length());
                tempSb.append(stringBuffer.toString().substring(stringBuffer.lastIndexOf("+")+1, stringBuffer.length()));
            }else{
                tempSb.delete(0, tempSb.length());
                tempSb.append(stringBuffer);
            }
        }

        // Recounts decimals, e.g. "12.3" gives 4 - 2 - 1 = 1; when tempSb is empty, as after
        // deleting back to "5+", point keeps its old value.
        if (tempSb.length() > 0) {
            if (tempSb.toString().contains(".")) {
                point = tempSb.length() - tempSb.indexOf(".") - 1;
            }else{
                point = 0;
            }
        }

        // calculate also resets isInputPrice here, so deleting an 'x' switches input back to a
        // price.
        resultTv.setText(calculate(stringBuffer.toString()));
        expressionTv.setText(stringBuffer.toString());
    }

    /**
     * Returns to the initial "0" state, a price with no decimals, and shows a zero total.
     */
    private void setEmpty() {
        stringBuffer.delete(0, stringBuffer.length());
        tempSb.delete(0, tempSb.length());
        point = 0;
        isInputPrice = true;
        stringBuffer.append("0");
        tempSb.append("0");
        expressionTv.setText(stringBuffer.toString());
        // This total is written directly, not through calculate, which is why isInputPrice is
        // reset explicitly above.
        resultTv.setText("￥0.00");
    }

    /**
     * Splits on '+' and adds the terms, multiplying price by the integer quantity where a term
     * holds 'x'. E.g. "12.5x2+3" gives 12.5*2 + 3 = 28.0. Unfinished terms still parse: "3x"
     * counts as 3, "5." as 5.0, and split drops the empty trailing term of "12+".
     */
    private String calculate(String arg) {
        double resultTemp = 0.0;
        String[] arr = arg.split("\\+");
        for (String temp : arr) {
            if(TextUtils.isEmpty(temp)){
                continue;
            }
            if(temp.contains("x")){
                String[] number = temp.split("x");
                if(number.length == 1){
                    resultTemp += Double.parseDouble(number[0]);
                }else {
                    resultTemp += Double.parseDouble(number[0]) * Integer.parseInt(number[1]);
                }
            }else {
                resultTemp += Double.parseDouble(temp);
            }
        }
        //最后一个"x"在最后一个"+"之后时正在输入数量，否则正在输入单价
        if(arg.lastIndexOf("+")<arg.lastIndexOf("x")){
            isInputPrice= false;//false正在输入数量
        }else{
            isInputPrice= true;//true正在输入单价
        }
        // The sum is formatted by MathUtil.twoNumber and prefixed with '￥'.
        return  "￥"+MathUtil.twoNumber(resultTemp);
    }

    /**
     * '.' counts as a symbol here, which is why some checks in keyPressed exclude it explicitly.
     */
    private boolean isSymbol(String ch) {
        return (ch.equals("+") || ch.equals("x") || ch.equals("."));
    }
}
