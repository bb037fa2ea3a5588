/*
 * Shows a fixed list of four languages and lets the user pick one to send back to the caller.
 * add_data builds the rows, and initView hands them to My_Select_Adapter in a ListView. Tapping a
 * row clears every row's state, marks the tapped one, records its language code in g_language and
 * sets modify. Save returns that code in the "language" extra with RESULT_OK, but only after a
 * tap. Cancel closes with no result.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valvitix.fanggeaitetxl.App;
import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.bean.Country_Language_State_Collect;
import com.valvitix.fanggeaitetxl.ui.adapter.My_Select_Adapter;

import java.util.ArrayList;
import java.util.List;

public class SelectLanguage extends BaseActivity implements View.OnClickListener{
    /**
     * Backing list shared with the adapter; rows are changed in place and then
     * notifyDataSetChanged redraws them.
     */
    private List<Country_Language_State_Collect> mdata;
    private String g_language;
    /**
     * Set only by a row tap, so it decides whether Save reports a result.
     */
    private boolean modify;
    @Override
    public void onClick(View v) {
        Intent m_data=new Intent();
        switch (v.getId()) {
            case R.id.lin_cancel:
                finish();
                break;
            case R.id.lin_save:
                m_data.putExtra("language",g_language);
                // Without any tap, Save closes the screen just like Cancel and the caller gets no
                // result.
                if(modify) {
                    setResult(RESULT_OK, m_data);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHeadVisibility(View.GONE);
        // A null App.LANGUAGE becomes "" so that the equals call in add_data always has a non-null
        // receiver.
        g_language=App.LANGUAGE;
        if(g_language==null){
            g_language="";
        }
        setContentView(R.layout.select_language);
        // Must come after setContentView, because initView looks up views from that layout.
        initView();
        modify=false;
    }
    private void initView(){
        add_data();
        LinearLayout     lin_cancel=(LinearLayout)findViewById(R.id.lin_cancel);
        LinearLayout     lin_save=(LinearLayout)findViewById(R.id.lin_save);
        lin_cancel.setOnClickListener(this);
        lin_save.setOnClickListener(this);
        ListView list_language=(ListView)findViewById(R.id.list_language);
        final My_Select_Adapter adapter =new My_Select_Adapter(this,mdata);
        list_language.setAdapter(adapter);
        list_language.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                modify=true;
                // Clearing every row first keeps the list single-choice, with only the tapped row
                // marked.
                set_all_false();
                // Stores the code rather than the label, e.g. tapping position 3 gives "en".
                g_language = mdata.get(position).getLanuage();
                mdata.get(position).setState(true);
                adapter.notifyDataSetChanged();
            }
        });
    }
    private void set_all_false(){
        for(int i=0;i<mdata.size();i++){
            mdata.get(i).setState(false);
        }
    }
    private void add_data(){
        mdata=new ArrayList<>();
        // Parallel arrays: index i holds a display label in data and its code in m_language;
        // index++ moves only after the code is stored, so both stay aligned.
        String[] data=new String[4];
        String[] m_language=new String[4];
        int index=0;
        data[index]="简体中文"; m_language[index++]="zh";
        data[index]="繁體中文(台灣)";m_language[index++]="zh_TW";
        data[index]="繁體中文(香港)";m_language[index++]="zh_HK";
        data[index]="English"; m_language[index++]="en";
        for(int i=0;i<data.length;i++) {
            Country_Language_State_Collect collect = new Country_Language_State_Collect(data[i],m_language[i]);
            // A row starts checked only when g_language equals its display label.
            if(g_language.equals(data[i])){
                collect.setState(true);
            }
            mdata.add(collect);
        }
    }
}
