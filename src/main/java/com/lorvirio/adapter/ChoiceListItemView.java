/*
 * A list row that inflates a name label and a check box into itself. It exposes the check box
 * state through Checkable, so a list view in choice mode can check and uncheck the row.
 */
package com.lorvirio.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeye.Wixmeye.R;

/**
 * 自定义ListView item的布局实现Checkable接口
 */
public class ChoiceListItemView extends LinearLayout implements Checkable{  
    private TextView authorText;  
    private CheckBox checkBox;   
    /**
     * Takes an AttributeSet so it can be created from XML. Inflating with this as the attached
     * root puts the layout's children inside this LinearLayout.
     */
    public ChoiceListItemView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        LayoutInflater inflater = LayoutInflater.from(context);  
        View view = inflater.inflate(R.layout.listview_item_layout, this,true);  
        authorText = (TextView) view.findViewById(R.id.author);  
        checkBox = (CheckBox) view.findViewById(R.id.radio); 
    }  
      
    @Override  
    public boolean isChecked() {  
        return checkBox.isChecked(); 
    }  
  
    @Override  
    public void setChecked(boolean checked) {//设置item布局状态,ListView item的状态改变时被调用  
    	// Sets the check box state first, then swaps its background between the checked drawable
    	// and the ptz_up drawable.
    	checkBox.setChecked(checked);  
    	//设置checkBox背景
        if(checked)
        	checkBox.setBackgroundResource(R.drawable.checkbox_checked);
        else
        	checkBox.setBackgroundResource(R.drawable.ptz_up);
    }  
  
    @Override  
    public void toggle() {  
    	// Only flips the check box state; the background drawable changes only through setChecked.
    	checkBox.toggle();  
    }  
  
    public void setName(String name)
    {  
        authorText.setText(name);  
    }  
}
