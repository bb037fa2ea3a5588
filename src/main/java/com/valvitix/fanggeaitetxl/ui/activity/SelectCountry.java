/*
 * Shows a list of countries with their international dialling codes and returns the one the user
 * taps to the calling activity. The activity fills an in-memory table from localized string
 * resources, shows it in one list, and swaps in a second, filtered list while the search field
 * holds text. A tap on either list puts "country" and "code" extras in an Intent, sets RESULT_OK
 * and finishes. The back control finishes without a result. The search bar, the search field and
 * the country title change visibility together through the click handler, so their states stay in
 * step.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.bean.Country_Code_State_Collect;
import com.valvitix.fanggeaitetxl.server.utils.downtime.DownTimerListener;
import com.valvitix.fanggeaitetxl.ui.adapter.My_Select_Country_Adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家并返回的界面
 */

public class SelectCountry extends Activity implements View.OnClickListener,
        DownTimerListener {
    // data
    List<Country_Code_State_Collect> m_all_data;
    /**
     * Filtered subset of m_all_data for the current search text. It is created once in add_data
     * and then only cleared and refilled in place. adapter_search is built on this same list
     * object, so replacing it with a new list would leave the filtered view showing stale rows.
     */
    List<Country_Code_State_Collect> m_search_data;
    // view
    LinearLayout lin_search;
    /**
     * Holder for the active search field. It is shown while searching and hidden, not removed,
     * when search is cancelled, so the layout does not jump.
     */
    RelativeLayout rel_search_message;
    EditText edit_txt;
    /**
     * Full country list. It and list_search are swapped with GONE/VISIBLE so that only one of them
     * is on screen at a time; note that this field is bound to the view id list_search.
     */
    ListView listView;
    /**
     * Filtered result list, bound to view id list_search_1. It is shown only while the search
     * field is non-empty.
     */
    ListView list_search;
    /**
     * Kept as a field so the text watcher can call notifyDataSetChanged after it rebuilds
     * m_search_data.
     */
    My_Select_Country_Adapter adapter_search;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.select_country);
        // Builds the data, binds the views and wires every listener before the first frame, so the
        // lists are populated on first display.
        initview();
        super.onCreate(savedInstanceState);

    }

    /**
     * Title text that is hidden while the search field is active and restored when search is
     * cancelled.
     */
    TextView txt_country;

    /**
     * Runs the setup in a fixed order: data first, then view lookups, click listeners, adapters,
     * and finally the text watcher. Both adapters need the lists that add_data creates, so
     * add_data must come before them.
     */
    private void initview() {
        // Must run before either adapter is constructed, because m_all_data and m_search_data are
        // null until add_data assigns them.
        add_data();
        listView = (ListView) findViewById(R.id.list_search);
        list_search = (ListView) findViewById(R.id.list_search_1);
        LinearLayout reg_login = (LinearLayout) findViewById(R.id.reg_login);
        lin_search = (LinearLayout) findViewById(R.id.lin_search);
        rel_search_message = (RelativeLayout) findViewById(R.id.rel_search_message);
        txt_country = (TextView) findViewById(R.id.txt_country);
        LinearLayout lin_btn_cancel = (LinearLayout) findViewById(R.id.lin_btn_cancel);
        // Handles a tap on a filtered row. The row position is used as an index straight into
        // m_search_data, which matches what the list shows only because the watcher refills that
        // list and notifies the adapter together.
        list_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The country value is the localized display name taken from resources, not a
                // fixed identifier, so callers receive different text under different device
                // languages.
                intent.putExtra("country", m_search_data.get(position).getCountry());
                intent.putExtra("code", m_search_data.get(position).getCode());
                // RESULT_OK plus the two extras is the whole contract with the caller. finish()
                // returns control to the caller immediately, so nothing after this point in the
                // listener runs on a live screen.
                SelectCountry.this.setResult(RESULT_OK, intent);
                SelectCountry.this.finish();
            }
        });
        // All three controls share onClick in this class, which dispatches on the view id.
        lin_btn_cancel.setOnClickListener(this);
        reg_login.setOnClickListener(this);
        lin_search.setOnClickListener(this);
        // This adapter is local, because the full list never changes after add_data and so never
        // needs a refresh.
        My_Select_Country_Adapter adapter = new My_Select_Country_Adapter(
                this, m_all_data);
        listView.setAdapter(adapter);


        // This adapter wraps the same m_search_data instance that the watcher mutates. It is empty
        // until the first non-empty search.
        adapter_search = new My_Select_Country_Adapter(this, m_search_data);
        list_search.setAdapter(adapter_search);


        // Handles a tap on the full list. The position maps one-to-one onto m_all_data, because
        // this adapter was given that list unchanged; for example, position 0 returns the Angola
        // resource name with code "244".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("country", m_all_data.get(position).getCountry());
                intent.putExtra("code", m_all_data.get(position).getCode());
                SelectCountry.this.setResult(RESULT_OK, intent);
                SelectCountry.this.finish();
            }
        });
        // The field is looked up here, after the list setup. onClick also reads it, so it must be
        // assigned before any click can arrive.
        edit_txt = (EditText) findViewById(R.id.edit_txt);
        // Only afterTextChanged does any work. The other two callbacks are required by TextWatcher
        // and are left empty.
        edit_txt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The non-empty branch rebuilds the filter on every keystroke. The empty branch
                // only swaps the lists back, leaving the previous matches in m_search_data, where
                // they are hidden.
                if (!s.toString().isEmpty()) {
                    // Clearing first means results never accumulate across keystrokes. Without it,
                    // typing "a" and then "an" would show the matches for both.
                    m_search_data.clear();
                    listView.setVisibility(View.GONE);
                    list_search.setVisibility(View.VISIBLE);
                    // A linear scan over all 190 entries, which is cheap at this size and keeps
                    // the original order of the table in the results.
                    for (int i = 0; i < m_all_data.size(); i++) {
                        // The match is a case-insensitive substring test: both sides are
                        // upper-cased with the default locale. For example, typing "chi" becomes
                        // "CHI", which matches "CHINA" and "CHILE" anywhere in the name, not just
                        // at the start.
                        if (m_all_data.get(i).getCountry().toUpperCase()
                                .contains(s.toString().toUpperCase())) {
                            // Each match is added as a new object holding the same country and
                            // code, so changes to m_search_data never touch the entries in
                            // m_all_data.
                            m_search_data.add(new Country_Code_State_Collect(m_all_data.get(i).getCountry(),
                                    m_all_data.get(i).getCode()));
                        }

                    }
                    // Needed because the list was changed in place. Without this call, the
                    // ListView keeps drawing the previous row count and could index past the new
                    // end of the list.
                    adapter_search.notifyDataSetChanged();
                } else {
                    // An empty field, whether the user deleted the text or lin_btn_cancel called
                    // setText(""), brings back the full list.
                    list_search.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three registered controls by view id. Clicks from any other view fall
        // through with no effect.
        switch (v.getId()) {

            case R.id.reg_login:
                // Closes the soft keyboard before leaving, so it does not stay over the previous
                // screen. No result is set, so the caller sees RESULT_CANCELED and no extras.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_txt.getWindowToken(), 0);
                finish();
                break;
            case R.id.lin_btn_cancel:
                // Clearing the text fires the watcher's empty branch, which already swaps the
                // lists. The explicit visibility calls that follow also reset the search bar, the
                // field holder and the title, which the watcher does not touch.
                edit_txt.setText("");
                lin_search.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the space of the field holder reserved,
                // matching how lin_search is hidden in the opposite case.
                rel_search_message.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
                list_search.setVisibility(View.GONE);
                txt_country.setVisibility(View.VISIBLE);
                break;
            case R.id.lin_search:
                // Enters search mode. This is the mirror image of the lin_btn_cancel case: the
                // search bar and title are hidden and the field holder is shown.
                lin_search.setVisibility(View.INVISIBLE);
                rel_search_message.setVisibility(View.VISIBLE);
                txt_country.setVisibility(View.INVISIBLE);
                // Focusability is set on every entry into search mode before focus is requested.
                // requestFocus has no effect on a view that cannot take focus, and without focus
                // the keyboard would not attach to this field.
                edit_txt.setFocusable(true);
                edit_txt.setFocusableInTouchMode(true);
                edit_txt.requestFocus();
                // showSoftInput is called after requestFocus, because the input method targets the
                // focused view; calling it first could open no keyboard at all.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit_txt, 0);

                break;


        }

    }


    /**
     * Both timer callbacks are required by DownTimerListener, and this activity takes no action on
     * either of them.
     */
    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {

    }

    /**
     * Builds the country table from parallel arrays. data[i] holds a localized name read through
     * getString and code[i] holds the dialling code without a plus sign. The pairs are then copied
     * into m_all_data in array order, and this method also creates the empty m_search_data.
     */
    private void add_data() {
        // The capacity of 190 exactly matches the number of entries written below: 22 up to
        // Bermuda and 168 from Bolivia through Zambia. Adding or removing a country means changing
        // both array sizes, or the final loop will meet null slots or overflow the array.
        String[] data = new String[190];
        String[] code = new String[190];
        // Advanced after each pair, so the next entry is written one slot further on; the position
        // in the list depends only on the order of these blocks.
        int index = 0;
        Resources resources = SelectCountry.this.getResources();
        data[index] = resources.getString(R.string.Angola);
        code[index] = "244";
        index++;
        data[index] = resources.getString(R.string.Afghanistan);
        code[index] = "93";
        index++;
        data[index] = resources.getString(R.string.Albania);
        code[index] = "355";
        index++;
        data[index] = resources.getString(R.string.Algeria);
        code[index] = "213";
        index++;
        data[index] = resources.getString(R.string.Andorra);
        code[index] = "376";
        index++;
        data[index] = resources.getString(R.string.Anguilla);
        code[index] = "1264";
        index++;
        data[index] = resources.getString(R.string.Antigua_and_Barbuda);
        code[index] = "1268";
        index++;
        data[index] = resources.getString(R.string.Argentina);
        code[index] = "54";
        index++;
        data[index] = resources.getString(R.string.Armenia);
        code[index] = "374";
        index++;
        data[index] = resources.getString(R.string.Ascension);
        code[index] = "247";
        index++;
        data[index] = resources.getString(R.string.Australia);
        code[index] = "61";
        index++;
        data[index] = resources.getString(R.string.Austria);
        code[index] = "43";
        index++;
        data[index] = resources.getString(R.string.Azerbaijan);
        code[index] = "994";
        index++;
        data[index] = resources.getString(R.string.Bahamas);
        code[index] = "1242";
        index++;
        data[index] = resources.getString(R.string.Bahrain);
        code[index] = "973";
        index++;
        data[index] = resources.getString(R.string.Bangladesh);
        code[index] = "880";
        index++;
        data[index] = resources.getString(R.string.Barbados);
        code[index] = "1246";
        index++;
        data[index] = resources.getString(R.string.Belarus);
        code[index] = "375";
        index++;
        data[index] = resources.getString(R.string.Belgium);
        code[index] = "32";
        index++;
        data[index] = resources.getString(R.string.Belize);
        code[index] = "501";
        index++;
        data[index] = resources.getString(R.string.Benin);
        code[index] = "229";
        index++;
        data[index] = resources.getString(R.string.Bermuda);
        code[index] = "1441";

        index++;
        data[index] = resources.getString(R.string.bolivia);
        code[index] = "591";
        index++;
        data[index] = resources.getString(R.string.botswana);
        code[index] = "267";
        index++;
        data[index] = resources.getString(R.string.Brazil);
        code[index] = "55";
        index++;
        data[index] = resources.getString(R.string.Brunei);
        code[index] = "673";
        index++;
        data[index] = resources.getString(R.string.Bulgaria);
        code[index] = "359";
        index++;
        data[index] = resources.getString(R.string.burkina_faso);
        code[index] = "226";
        index++;
        data[index] = resources.getString(R.string.Myanmar);
        code[index] = "95";
        index++;
        data[index] = resources.getString(R.string.burundi);
        code[index] = "257";
        index++;
        data[index] = resources.getString(R.string.Cameroon);
        code[index] = "237";
        index++;
        data[index] = resources.getString(R.string.Canada);
        // Codes are not unique: Canada and the USA both use "1", and Kazakhstan and Russia both
        // use "7". A returned code therefore cannot identify a country by itself, which is why the
        // name is returned as well.
        code[index] = "1";
        index++;
        data[index] = resources.getString(R.string.Cayman_Islands);
        code[index] = "1345";
        index++;
        data[index] = resources.getString(R.string.Central_African_Republic);
        code[index] = "236";
        index++;
        data[index] = resources.getString(R.string.Chad);
        code[index] = "235";
        index++;
        data[index] = resources.getString(R.string.Chile);
        code[index] = "56";
        index++;
        data[index] = resources.getString(R.string.China);
        code[index] = "86";
        index++;
        data[index] = resources.getString(R.string.Columbia);
        code[index] = "57";
        index++;
        data[index] = resources.getString(R.string.Congo);
        code[index] = "242";
        index++;
        data[index] = resources.getString(R.string.Cook_Islands);
        code[index] = "682";
        index++;
        data[index] = resources.getString(R.string.Costa_Rica);
        code[index] = "506";
        index++;
        data[index] = resources.getString(R.string.Cuba);
        code[index] = "53";
        index++;
        data[index] = resources.getString(R.string.Cyprus);
        code[index] = "357";
        index++;
        data[index] = resources.getString(R.string.Czech);
        code[index] = "420";
        index++;
        data[index] = resources.getString(R.string.Denmark);
        code[index] = "45";
        index++;
        data[index] = resources.getString(R.string.Djibouti);
        code[index] = "253";
        index++;
        data[index] = resources.getString(R.string.Dominican);
        code[index] = "1809";
        index++;
        data[index] = resources.getString(R.string.Ecuador);
        code[index] = "593";
        index++;
        data[index] = resources.getString(R.string.Egypt);
        code[index] = "20";
        index++;
        data[index] = resources.getString(R.string.Salvatore);
        code[index] = "503";
        index++;
        data[index] = resources.getString(R.string.Estonia);
        code[index] = "372";
        index++;
        data[index] = resources.getString(R.string.Ethiopia);
        code[index] = "251";
        index++;
        data[index] = resources.getString(R.string.Fiji);
        code[index] = "679";
        index++;
        data[index] = resources.getString(R.string.Finland);
        code[index] = "358";
        index++;
        data[index] = resources.getString(R.string.France);
        code[index] = "33";
        index++;
        data[index] = resources.getString(R.string.French_Guiana);
        code[index] = "594";
        index++;
        data[index] = resources.getString(R.string.Gabon);
        code[index] = "241";
        index++;
        data[index] = resources.getString(R.string.Gambia);
        code[index] = "220";
        index++;
        data[index] = resources.getString(R.string.Georgia);
        code[index] = "995";
        index++;
        data[index] = resources.getString(R.string.Germany);
        code[index] = "49";
        index++;
        data[index] = resources.getString(R.string.Ghana);
        code[index] = "233";
        index++;
        data[index] = resources.getString(R.string.Gibraltar);
        code[index] = "350";
        index++;
        data[index] = resources.getString(R.string.Greece);
        code[index] = "30";
        index++;
        data[index] = resources.getString(R.string.Grenada);
        code[index] = "1473";
        index++;
        data[index] = resources.getString(R.string.Guam);
        code[index] = "1671";
        index++;
        data[index] = resources.getString(R.string.Guatemala);
        code[index] = "502";
        index++;
        data[index] = resources.getString(R.string.Guinea);
        code[index] = "224";
        index++;
        data[index] = resources.getString(R.string.Guyana);
        code[index] = "592";
        index++;
        data[index] = resources.getString(R.string.Haiti);
        code[index] = "509";
        index++;
        data[index] = resources.getString(R.string.Honduras);
        code[index] = "504";
        index++;
        data[index] = resources.getString(R.string.Hong_Kong);
        code[index] = "852";
        index++;
        data[index] = resources.getString(R.string.Hungary);
        code[index] = "36";
        index++;
        data[index] = resources.getString(R.string.Iceland);
        code[index] = "354";
        index++;
        data[index] = resources.getString(R.string.India);
        code[index] = "91";
        index++;
        data[index] = resources.getString(R.string.Indonesia);
        code[index] = "62";
        index++;
        data[index] = resources.getString(R.string.Iran);
        code[index] = "98";
        index++;
        data[index] = resources.getString(R.string.Iraq);
        code[index] = "964";
        index++;
        data[index] = resources.getString(R.string.Ireland);
        code[index] = "353";
        index++;
        data[index] = resources.getString(R.string.Israel);
        code[index] = "972";
        index++;
        data[index] = resources.getString(R.string.Italy);
        code[index] = "39";
        index++;
        data[index] = resources.getString(R.string.Cote_dIvoire);
        code[index] = "225";
        index++;
        data[index] = resources.getString(R.string.Jamaica);
        code[index] = "1876";
        index++;
        data[index] = resources.getString(R.string.Japan);
        code[index] = "81";
        index++;
        data[index] = resources.getString(R.string.Jordan);
        code[index] = "962";
        index++;
        data[index] = resources.getString(R.string.Cambodia);
        code[index] = "855";
        index++;
        data[index] = resources.getString(R.string.Kazakhstan);
        // Shares "7" with the Russia entry further down, so a search for either name still returns
        // only its own row, but the code in the result is the same.
        code[index] = "7";
        index++;
        data[index] = resources.getString(R.string.Kenya);
        code[index] = "254";
        index++;
        data[index] = resources.getString(R.string.Korea);
        code[index] = "82";
        index++;
        data[index] = resources.getString(R.string.Kuwait);
        code[index] = "965";
        index++;
        data[index] = resources.getString(R.string.Kyrgyzstan);
        code[index] = "996";
        index++;
        data[index] = resources.getString(R.string.Laos);
        code[index] = "856";
        index++;
        data[index] = resources.getString(R.string.Latvia);
        code[index] = "371";
        index++;
        data[index] = resources.getString(R.string.Lebanon);
        code[index] = "961";
        index++;
        data[index] = resources.getString(R.string.Lesotho);
        code[index] = "266";
        index++;
        data[index] = resources.getString(R.string.Liberia);
        code[index] = "231";
        index++;
        data[index] = resources.getString(R.string.Libya);
        code[index] = "218";
        index++;
        data[index] = resources.getString(R.string.Liechtenstein);
        code[index] = "423";
        index++;
        data[index] = resources.getString(R.string.Lithuania);
        code[index] = "370";
        index++;
        data[index] = resources.getString(R.string.Luxembourg);
        code[index] = "352";
        index++;
        data[index] = resources.getString(R.string.Macao);
        code[index] = "853";
        index++;
        data[index] = resources.getString(R.string.Madagascar);
        code[index] = "261";
        index++;
        data[index] = resources.getString(R.string.Malawi);
        code[index] = "265";
        index++;
        data[index] = resources.getString(R.string.Malaysia);
        code[index] = "60";
        index++;
        data[index] = resources.getString(R.string.Maldives);
        code[index] = "960";
        index++;
        data[index] = resources.getString(R.string.Mali);
        code[index] = "223";
        index++;
        data[index] = resources.getString(R.string.Malta);
        code[index] = "356";
        index++;
        data[index] = resources.getString(R.string.northern_mariana_islands);
        code[index] = "1670";
        index++;
        data[index] = resources.getString(R.string.Martinique);
        code[index] = "596";
        index++;
        data[index] = resources.getString(R.string.Mauritius);
        code[index] = "230";
        index++;
        data[index] = resources.getString(R.string.Mexico);
        code[index] = "52";
        index++;
        data[index] = resources.getString(R.string.Moldova);
        code[index] = "373";
        index++;
        data[index] = resources.getString(R.string.Monaco);
        code[index] = "377";
        index++;
        data[index] = resources.getString(R.string.Mongolia);
        code[index] = "976";
        index++;
        data[index] = resources.getString(R.string.Montserrat);
        code[index] = "1664";
        index++;
        data[index] = resources.getString(R.string.Morocco);
        code[index] = "212";
        index++;
        data[index] = resources.getString(R.string.Mozambique);
        code[index] = "258";
        index++;
        data[index] = resources.getString(R.string.Namibia);
        code[index] = "264";
        index++;
        data[index] = resources.getString(R.string.Nauru);
        code[index] = "674";
        index++;
        data[index] = resources.getString(R.string.Nepal);
        code[index] = "977";
        index++;
        data[index] = resources.getString(R.string.Antilles);
        code[index] = "599";
        index++;
        data[index] = resources.getString(R.string.Netherlands);
        code[index] = "31";
        index++;
        data[index] = resources.getString(R.string.New_Zealand);
        code[index] = "64";
        index++;
        data[index] = resources.getString(R.string.Nicaragua);
        code[index] = "505";
        index++;
        data[index] = resources.getString(R.string.Niger);
        code[index] = "227";
        index++;
        data[index] = resources.getString(R.string.Nigeria);
        code[index] = "234";
        index++;
        data[index] = resources.getString(R.string.North_Korea);
        code[index] = "850";
        index++;
        data[index] = resources.getString(R.string.Norway);
        code[index] = "47";
        index++;
        data[index] = resources.getString(R.string.Oman);
        code[index] = "968";
        index++;
        data[index] = resources.getString(R.string.Pakistan);
        code[index] = "92";
        index++;
        data[index] = resources.getString(R.string.Panama);
        code[index] = "507";
        index++;
        data[index] = resources.getString(R.string.guinea);
        code[index] = "675";
        index++;
        data[index] = resources.getString(R.string.Paraguay);
        code[index] = "595";
        index++;
        data[index] = resources.getString(R.string.Peru);
        code[index] = "51";
        index++;
        data[index] = resources.getString(R.string.Philippines);
        code[index] = "63";
        index++;
        data[index] = resources.getString(R.string.poland);
        code[index] = "48";
        index++;
        data[index] = resources.getString(R.string.French_Polynesia);
        code[index] = "689";
        index++;
        data[index] = resources.getString(R.string.Portugal);
        code[index] = "351";
        index++;
        data[index] = resources.getString(R.string.Puerto_Rico);
        code[index] = "1787";
        index++;
        data[index] = resources.getString(R.string.Qatar);
        code[index] = "974";
        index++;
        data[index] = resources.getString(R.string.Reunion);
        code[index] = "262";
        index++;
        data[index] = resources.getString(R.string.Romania);
        code[index] = "40";
        index++;
        data[index] = resources.getString(R.string.Russia);
        code[index] = "7";
        index++;
        data[index] = resources.getString(R.string.Saint_Lucia);
        code[index] = "1758";
        index++;
        data[index] = resources.getString(R.string.StVincent);
        code[index] = "1784";
        index++;
        data[index] = resources.getString(R.string.Eastern_Samoa);
        code[index] = "1684";
        index++;
        data[index] = resources.getString(R.string.Western_Samoa);
        code[index] = "685";
        index++;
        data[index] = resources.getString(R.string.San_Marino);
        code[index] = "378";
        index++;
        data[index] = resources.getString(R.string.Sao_Tome_and_Principe);
        code[index] = "239";
        index++;
        data[index] = resources.getString(R.string.Saudi_Arabia);
        code[index] = "966";
        index++;
        data[index] = resources.getString(R.string.Senegal);
        code[index] = "221";
        index++;
        data[index] = resources.getString(R.string.Seychelles);
        code[index] = "248";
        index++;
        data[index] = resources.getString(R.string.sierra_leone);
        code[index] = "232";
        index++;
        data[index] = resources.getString(R.string.Singapore);
        code[index] = "65";
        index++;
        data[index] = resources.getString(R.string.Slovakia);
        code[index] = "421";
        index++;
        data[index] = resources.getString(R.string.Slovenia);
        code[index] = "386";
        index++;
        data[index] = resources.getString(R.string.Solomon_Islands);
        code[index] = "677";
        index++;
        data[index] = resources.getString(R.string.Somalia);
        code[index] = "252";
        index++;
        data[index] = resources.getString(R.string.South_Africa);
        code[index] = "27";
        index++;
        data[index] = resources.getString(R.string.Spain);
        code[index] = "34";
        index++;
        data[index] = resources.getString(R.string.Sri_Lanka);
        code[index] = "94";
        index++;
        data[index] = resources.getString(R.string.Sultan);
        code[index] = "249";
        index++;
        data[index] = resources.getString(R.string.Suriname);
        code[index] = "597";
        index++;
        data[index] = resources.getString(R.string.Swaziland);
        code[index] = "268";
        index++;
        data[index] = resources.getString(R.string.Sweden);
        code[index] = "46";
        index++;
        data[index] = resources.getString(R.string.Switzerland);
        code[index] = "41";
        index++;
        data[index] = resources.getString(R.string.Syria);
        code[index] = "963";
        index++;
        data[index] = resources.getString(R.string.Taiwan_Province);
        code[index] = "886";
        index++;
        data[index] = resources.getString(R.string.Tajikistan);
        code[index] = "992";
        index++;
        data[index] = resources.getString(R.string.Tanzania);
        code[index] = "255";
        index++;
        data[index] = resources.getString(R.string.Thailand);
        code[index] = "66";
        index++;
        data[index] = resources.getString(R.string.Togo);
        code[index] = "228";
        index++;
        data[index] = resources.getString(R.string.Tonga);
        code[index] = "676";
        index++;
        data[index] = resources.getString(R.string.Trinidad_and_Tobago);
        code[index] = "1868";
        index++;
        data[index] = resources.getString(R.string.Tunisia);
        code[index] = "216";
        index++;
        data[index] = resources.getString(R.string.Turkey);
        code[index] = "90";
        index++;
        data[index] = resources.getString(R.string.Turkmenistan);
        code[index] = "993";
        index++;
        data[index] = resources.getString(R.string.Uganda);
        code[index] = "256";
        index++;
        data[index] = resources.getString(R.string.Ukraine);
        code[index] = "380";
        index++;
        data[index] = resources.getString(R.string.The_United_Arab_Emirates);
        code[index] = "971";
        index++;
        data[index] = resources.getString(R.string.Britain);
        code[index] = "44";
        index++;
        data[index] = resources.getString(R.string.USA);
        // Second entry with code "1". Selecting either this entry or Canada gives the caller an
        // identical "code" extra.
        code[index] = "1";
        index++;
        data[index] = resources.getString(R.string.Uruguay);
        code[index] = "598";
        index++;
        data[index] = resources.getString(R.string.Uzbekistan);
        code[index] = "998";
        index++;
        data[index] = resources.getString(R.string.Venezuela);
        code[index] = "58";
        index++;
        data[index] = resources.getString(R.string.Vietnam);
        code[index] = "84";
        index++;
        data[index] = resources.getString(R.string.Yemen);
        code[index] = "967";
        index++;
        data[index] = resources.getString(R.string.Yugoslavia);
        code[index] = "381";
        index++;
        data[index] = resources.getString(R.string.zimbabwe);
        code[index] = "263";
        index++;
        data[index] = resources.getString(R.string.zaire);
        code[index] = "243";
        index++;
        data[index] = resources.getString(R.string.Zambia);
        // The last pair fills index 189 and has no increment after it, because nothing else is
        // written to the arrays.
        code[index] = "260";
        // The lists are created after the arrays are filled, but before initview builds the
        // adapters that hold them.
        m_all_data = new ArrayList<Country_Code_State_Collect>();
        m_search_data = new ArrayList<Country_Code_State_Collect>();
        // Iterates over data.length, not index, so the loop relies on every one of the 190 slots
        // having been filled above.
        for (int i = 0; i < data.length; i++) {
            m_all_data.add(new Country_Code_State_Collect(data[i], code[i]));
        }
    }
}
